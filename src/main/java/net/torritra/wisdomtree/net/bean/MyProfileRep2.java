/*
 * Response carrying one user's profile page data in data.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 个人主页资料
 */
public class MyProfileRep2 extends net.torritra.wisdomtree.net.bean.BaseResult {
    /**
     * ProfileInfo is a non-static inner class, so creating one with new needs an enclosing
     * MyProfileRep2 instance.
     */
    public ProfileInfo data;

    /** 资料：头像、昵称、性别、所在圈子与学校；isFriend 为是否已是好友 */
    public class ProfileInfo {
        public String avatar_url;
        public String nickname;
        public String sex;
        public int user_id;
        /**
         * circle_id is a String here, while every other id in this class is an int.
         */
        public String circle_id;
        public int child_id;
        public int class_id;
        public int school_id;
        public boolean from_my_module;
        public boolean isFriend;
        public int articles_num;
        public int praises_num;
    }
}
