/*
 * One school with the user's id and token, and its classes as ids and names.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 用户所在的一所幼儿园及其班级
 */
public class KindergarentInfoBean {
    public int schoolId;
    public String schoolName;
    public int userId;
    public String token_id;
    public List<ClassInfo> classList;

    public static class ClassInfo {
        public int classId;
        public String className;
    }
}
