/*
 * Response whose list holds one Visit per visitor.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 我的主页的访客
 */
public class TeacherHomeVisitListResult extends BaseResult {
    public List<Visit> list;

    public static class Visit {
        public int user_id;
        public String name;
        public String call;
        /** 1 家长 2 教师 3 园长 */
        public int type;
        public int child_id;
        public String avatar;
        /**
         * is_class_star and is_member are int flags, while birthday and created_at stay strings.
         */
        public int is_class_star;
        public int is_member;
        public String birthday;
        /** 0 可打开访客的主页 */
        public int skip;
        public String created_at;
    }
}
