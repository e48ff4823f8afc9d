/*
 * A page of likes: each LikeList in statuses pairs a post id with the UserInfo of the users who
 * liked it.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 一条动态的一页点赞
 */
public class LikeListResult extends BaseResult {
    public ArrayList<LikeList> statuses;

    public static class LikeList {
        public int id;
        public ArrayList<UserInfo> praise_user;
    }
}
