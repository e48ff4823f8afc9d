/*
 * Response with another user's profile fields at the top level, plus the classes that user is
 * linked to.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 用户资料：type 2 教师 (带班级)，3 职工；is_activation 1 为已开通
 */
public class OtherInfoResult extends BaseResult {
    public int user_id;
    public String name;
    public String call;
    public String username;
    public String avatar_url;
    public int type;
    public int is_activation;
    /**
     * This starts as an empty list when the object is built with new, so a fresh instance gives no
     * null here.
     */
    public ArrayList<ClassInfo> class_list = new ArrayList<ClassInfo>();

    public static class ClassInfo {
        public int class_id;
        public String class_name;
    }
}
