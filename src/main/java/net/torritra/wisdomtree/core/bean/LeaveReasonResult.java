/*
 * Outer holder for TypeBean, an id paired with its type label.
 */
package net.torritra.wisdomtree.core.bean;

/**
 * 原因或菜单项的类型列表
 */
public class LeaveReasonResult {

    public static class TypeBean {
        public int id;
        public String type;
    }
}
