package net.torritra.wisdomtree.core.listener;

/**
 * 圈子头部选好了图片
 */
public interface CircleListener {
    /**
     * @param type 1 头像，其它为背景墙
     */
    void onImageSelected(int type, String path);
}
