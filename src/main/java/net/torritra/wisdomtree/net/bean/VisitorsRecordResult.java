/*
 * Response listing visitors, each with user and child ids, name, call, role type, avatar, star and
 * membership flags, birthday and the visit time as a string.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 成长记录的访客
 */
public class VisitorsRecordResult extends BaseResult {
    public List<Visitor> list;

    public static class Visitor {
        public int user_id;
        public String name;
        public String call;
        /** 1 家长 2 教师 3 园长 */
        public int type;
        public int child_id;
        public String avatar;
        public int is_class_star;
        public int is_member;
        public String birthday;
        /** 访问时间 */
        public String created_at;
    }
}
