/*
 * Child profile fields and flags, with parents and invited relatives as UserInfo entries.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 孩子个人信息与家长：list 里首位联系人 (is_invite false) 在前，受邀亲属在后
 */
public class ChildInforesult extends BaseResult {
    public String name;
    public String birthday;
    public String avatar_url;
    /** 1 家长已使用 */
    public int is_activation;
    /** 1 可推荐家长安装 */
    public int show_recommend;
    public ArrayList<UserInfo> list;
}
