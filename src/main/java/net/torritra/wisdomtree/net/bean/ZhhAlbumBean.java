/*
 * Plain holder tying an albumId and a wisId to the album title.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 智慧号的专辑
 */
public class ZhhAlbumBean {
    public int albumId;
    public int wisId;
    public String albumTitle;
}
