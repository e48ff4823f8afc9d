/*
 * One queued post: it records where it goes, its text and options, the local image paths to upload
 * and, after upload, pics. Its state is one of INPROGRESS, SUC or FAIL.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 发布队列里的一条：先上传本地图片，再发表；失败的留在队列里可重发或删除
 */
public class WeiboPublishLocalBean {

    /** 发到哪里 */
    public enum PublishFrom {
        DYNAMIC, GROWTH, COOK
    }

    public enum PushlishState {
        INPROGRESS, SUC, FAIL
    }

    /** 本地 id (创建时间) */
    public String localId;
    public PublishFrom publishFrom;
    public PushlishState state;
    /** 文字内容 */
    public String status;
    public boolean isSecret;
    public int user_id;
    public int type;
    public int client_type;
    public String class_id;
    public String keyword;
    /** 上传后的图片地址，逗号分隔 */
    public String pics;
    public int maintype;
    /** 发布范围的说明 */
    public String range;
    public ArrayList<String> localPicPaths;
    public String mongo_timeline_id;
    public String timeline_school_id;
    public String recipe_time;
}
