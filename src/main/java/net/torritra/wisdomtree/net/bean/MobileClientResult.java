/*
 * Response whose data holds one int flag per role for the mobile number that was asked about.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 手机号拥有的账号角色
 */
public class MobileClientResult extends BaseResult {
    public Data data;

    public static class Data {
        public int is_parent;
        public int is_teacher;
        public int is_president;
    }
}
