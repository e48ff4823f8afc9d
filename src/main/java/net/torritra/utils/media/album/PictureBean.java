/*
 * Serializable holder for a picture's thumbnail and original address strings.
 */
package net.torritra.utils.media.album;

import java.io.Serializable;

/**
 * 一张图片：缩略图与原图地址
 */
public class PictureBean implements Serializable {
    public String thumb_pic;
    public String original_pic;
    public String orig_pic;
}
