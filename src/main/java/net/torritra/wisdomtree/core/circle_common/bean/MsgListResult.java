package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 消息盒子列表
 */
public class MsgListResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public ArrayList<MsgListResultData> data;

    /** 一条消息 */
    public static class MsgListResultData {
        public String id;
        public int type;
        public boolean done;
        public String content;
        public String create_time;
        public String paramJson;
        public MsgTo msgTo;
        public MsgType msgType;
    }

    /** 消息的对象 */
    public static class MsgTo {
        public String id;
        public String title;
        public String url;
    }

    /** 消息类型 */
    public static class MsgType {
        public int type;
        public String name;
    }
}
