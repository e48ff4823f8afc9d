/*
 * Item of AlbumDetailData.videoList; type and flag come from the server, while isPlaying is set on
 * the client.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 专辑里的一段视频或音频
 */
public class AlbumVideo {
    public int videoId;
    public String title;
    public String url;
    public String coverUrl;
    /** 1 视频 2 音频 */
    public int type;
    /** 2 付费后才能播放 */
    public int flag;
    /** 本地：正在播放 */
    public transient boolean isPlaying;
}
