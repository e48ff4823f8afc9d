/*
 * Replies to one MasterMailBox item, each holding its author name, content and create_time as
 * plain strings.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class MasterMailBoxReplyListResult extends BaseResult {
    public ArrayList<Reply> replies;

    public static class Reply {
        public String name;
        public String content;
        public String create_time;
    }
}
