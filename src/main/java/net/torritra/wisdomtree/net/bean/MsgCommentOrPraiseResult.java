/*
 * Response whose data.remindList holds one MsgCommentOrPraiseBean per reminder.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 评论或赞的提醒列表
 */
public class MsgCommentOrPraiseResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<MsgCommentOrPraiseBean> remindList;
    }

    public static class MsgCommentOrPraiseBean {
        public int id;
        /**
         * This matches the commentId field that MsgSingleCommentRequest sends to fetch one
         * comment.
         */
        public int commentId;
        /** 0 未读 1 已读 */
        public int remindStatus;
        public String userName;
        public String avatar;
        public String content;
        public String articleTitle;
        public String createTime;
    }
}
