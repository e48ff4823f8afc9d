/*
 * Picture-grid callbacks for the add button and for removing one picture.
 */
package net.torritra.wisdomtree.core.listener;

/**
 * 发布页的图片格子：点加号添加图片，点删除移除第 index 张
 */
public interface NoticePicCallback {
    void onAddPicClick();

    void onPicRemoved(int index);
}
