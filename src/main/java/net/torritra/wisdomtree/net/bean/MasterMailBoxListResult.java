/*
 * One page of MasterMailBox mails, with total_number counting all pages, plus a top-level
 * anonymous flag next to each mail's own anonymous value.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class MasterMailBoxListResult extends BaseResult {
    public ArrayList<mails> mails;
    public int total_number;
    /** 0 可匿名 */
    public int anonymous;

    /**
     * This nested type shares its lowercase name with the mails field; each entry names its sender
     * through user.
     */
    public static class mails {
        public int id;
        public String content;
        public String create_time;
        public int anonymous;
        public int reply_count;
        public User user;
    }

    public static class User {
        public String name;
        public String call;
        public String avatar;
    }
}
