/*
 * One circle article as the v7 API returns it, used for normal posts and for ads converted into
 * articles. Ordinary posts fill author, content, counts and role; ad entries carry ads, order and
 * the click and close callbacks. Content, Pic and Audio are Serializable, which lets them go into
 * an Intent or Bundle, while the article itself and Author are not.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

/**
 * 圈子（v7）的一篇文章；广告转成的文章带 ads 与回调地址
 */
public class CircleV7Article {
    public String id;
    public String article_id;
    public String circle_id;
    public String circle_name;
    /** 1 为图文 */
    public int content_type;
    public int circle_type;
    public String title;
    public String linkTitle;
    public Author author;
    public Content content;
    public String create_time;
    public String create_time_milli;
    /**
     * praised and praises_num are separate fields, so toggling a like locally must update both to
     * keep them consistent.
     */
    public boolean praised;
    public int praises_num;
    public int comments_num;
    public ArrayList<CircleV7CommentsResult.CircleV7Comment> comments;
    /** 0 普通 1 置顶 2 精华 4 活动 */
    public int is_essence;
    public int user_role;
    /**
     * When the server sends no role, it stays null, so callers must null-check it before reading
     * any permission flag.
     */
    public Role role;
    public boolean isTopic;
    public TopicCircleVo topicCircleVo;
    public ArrayList<Region> regions;
    public ChannelListResult.Channel channel;
    /** 广告在列表中的位置（从 1 起） */
    public int order;
    public ArrayList<BannerAdsNewResult.AdsInfo> ads;
    public String click_callback_url;
    public ArrayList<String> click_callback;
    public String closeCallBack;

    /** 作者 */
    public static class Author {
        public int id;
        public String nick;
        public String avatar;
        public int sex;
        public int type;
        public int is_vip;
        public int child_id;
        public int class_id;
        public int school_id;
    }

    /** 正文：文字、图片、语音 */
    public static class Content implements java.io.Serializable {
        public String text;
        public ArrayList<Pic> pics;
        public Audio audio;
    }

    /** 图片 */
    public static class Pic implements java.io.Serializable {
        public String url;
        public String thumb;
        public String url_with_px;
    }

    /** 语音：地址与时长（秒） */
    public static class Audio implements java.io.Serializable {
        public String url;
        public int duration;
    }

    /** 发布到的区域（圈子） */
    public static class Region {
        public String id;
        public String name;
    }

    /** 当前用户对文章的权限 */
    public static class Role {
        public boolean canShare;
        public boolean canComment;
        public boolean canTop;
        public boolean canTopComment;
        public boolean canDel;
        public boolean canBlock;
    }

    /** 文章所属的话题 */
    public static class TopicCircleVo {
        public String id;
        public String name;
    }
}
