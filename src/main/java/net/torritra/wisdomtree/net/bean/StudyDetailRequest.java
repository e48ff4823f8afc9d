/*
 * Request made by study_id, type and user_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某个学习条目：详情、信息或播放次数
 */
public class StudyDetailRequest extends BaseRequest {
    public int study_id;
    public int type;
    public int user_id;
}
