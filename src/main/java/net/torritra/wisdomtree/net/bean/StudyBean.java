/*
 * Study item that StudyListResult shares, with a playing flag kept only locally.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 学习条目：一首音频或一段视频
 */
public class StudyBean {
    public int study_id;
    public String study_name;
    /** 播放地址，为空时先取详情 */
    public String v_url;
    public int type;
    /** 本地：正在播放 */
    public transient boolean isPlaying;
}
