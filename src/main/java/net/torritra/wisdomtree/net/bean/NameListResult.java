/*
 * Response listing contact groups, where each Group wraps a single UserInfo named children.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级通讯录：每组一位联系人 (老师或孩子及其首位联系人)
 */
public class NameListResult extends BaseResult {
    public ArrayList<Group> list;

    /**
     * Java serialization of a Group also needs its UserInfo to be serializable or null.
     */
    public static class Group implements Serializable {
        public UserInfo children;
    }
}
