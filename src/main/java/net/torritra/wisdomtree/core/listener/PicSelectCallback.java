/*
 * Callbacks for opening the photo picker, removing a picture and receiving picked data.
 */
package net.torritra.wisdomtree.core.listener;

import java.util.ArrayList;

/**
 * 选图格子的回调
 */
public interface PicSelectCallback {
    void openPhotoSelector();

    void onPicRemoved(int position);

    void onDataReceived(ArrayList<Object> datas);
}
