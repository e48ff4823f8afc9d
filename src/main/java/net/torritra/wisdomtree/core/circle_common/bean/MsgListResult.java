/*
 * Response shape for the message box. Its data is a bare list rather than a wrapper object. Each
 * message carries the sender, the text, a jump target (MsgTo) and an action (MsgType).
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 消息盒子列表
 */
public class MsgListResult extends BaseResult {
    public ArrayList<MsgListResultData> data;

    /** 一条消息：谁发来、内容、点开去哪（msgTo），可带一个动作（msgType：1 确认邀请 2 回复） */
    public static class MsgListResultData {
        public String id;
        public int fromUserId;
        public String fromUserName;
        public String content;
        public String createTime;
        public MsgTo msgTo;
        public MsgType msgType;

        /** 点开消息要去的地方：type 为目标的种类（文章、评论、圈子），id 为目标 */
        public static class MsgTo {
            public String type;
            public String id;
            public String circle_id;
            public String article_id;
        }

        /** 消息带的动作：actionUrl 与参数 actionParam（JSON）；done 为 "1" 时已处理 */
        public static class MsgType {
            public int type;
            public String actionUrl;
            public String actionParam;
            /**
             * done is a String, so any check must compare text and not an int.
             */
            public String done;
        }
    }
}
