package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈动态列表 (也用于动态详情)
 */
public class TimeLineResult extends BaseResult {
    public ArrayList<Condition> statuses;

    /** 一条动态；is_essence 0 普通、1 精华、2/3 广告位 */
    public static class Condition {
        public int id;
        public int type;
        public int is_essence;
        public int issecret;
        public int class_id;
        public int child_id;
        public String content;
        public String created_at;
        public UserInfo from_user;
        public ArrayList<Comment> comment_list;
        public int comment_count;
        public ArrayList<UserInfo> praise_user;
        public int praise_count;
        public ArrayList<Pic> pics;
        public String video_name;
        public String bucket;
        public String domain;
        public String mongo_timeline_id;
        public String timeline_school_id;
        public String recipe_time;
        // 广告位
        public String title;
        public String link;
        public String picture;
        public int is_exposure;
        public ArrayList<String> click_callback;
        public ArrayList<String> exposure;
        public String http_method;
        public String exposure_url;
        public String exposure_callback_url;
        public String click_callback_url;
        public ArrayList<Admodel> ads;
    }

    public static class Pic {
        public String pic;
        public String thumb_pic;
    }

    public static class Comment {
        public int comment_id;
        public int user_id;
        /** 评论者的用户类型 */
        public int type;
        public String comment_content;
        public String created_at;
        public UserInfo from_user;
        public UserInfo to_user;
    }

    /** 动态里的广告 */
    public static class Admodel {
        public String id;
        public String link;
        public String picture;
        public int is_exposure;
        public ArrayList<String> click_callback;
        public ArrayList<String> exposure;
        public String keyWord;
        public String point;
        public String ownercode;
        public int countType;
    }
}
