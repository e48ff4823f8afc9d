/*
 * Response with three separate UserInfo lists: leader, teacher and users.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 全园通讯录：园领导、老师，以及可点评的幼儿 (users)
 */
public class SchoolContactListResult extends BaseResult {
    public ArrayList<UserInfo> leader;
    public ArrayList<UserInfo> teacher;
    public ArrayList<UserInfo> users;
}
