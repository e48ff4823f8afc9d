/*
 * Response whose data is the page of messages itself. To fetch the next page, send the createTime
 * of the last Reply as ParkMsgBoxRequest.createTime, starting from 0.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class ParkMsgBoxResult extends BaseResultV2 {
    public List<Reply> data;

    public static class Reply {
        public long createTime;
        public String title;
        public String content;
        public boolean read;
        /** 2 为纯通知，不可打开 */
        public int type;
        public String postId;
        /** 0/1 网页，2 热门话题，3 育儿小报 */
        public int parkType;
        public String postAddress;
    }
}
