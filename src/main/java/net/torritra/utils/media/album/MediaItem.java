/*
 * Serializable so a selected file path can travel in an Intent or Bundle.
 */
package net.torritra.utils.media.album;

import java.io.Serializable;

/**
 * 选中的一个媒体文件
 */
public class MediaItem implements Serializable {
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }
}
