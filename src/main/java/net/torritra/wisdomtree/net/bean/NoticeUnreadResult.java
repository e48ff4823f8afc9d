/*
 * Response whose users list holds the recipients who have not read it, as UserInfo.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 还没看通知的人
 */
public class NoticeUnreadResult extends BaseResult {
    public ArrayList<UserInfo> users;
}
