/*
 * Request for a class's attendance on current_date; it can also carry child_list entries built
 * through setNoAttendanceChild.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级幼儿考勤：method 为 "update" 时提交在园的孩子，为空时只查询
 */
public class TeAttendanceChildListRequest extends BaseRequest {
    public int user_id;
    public int attendance_type;
    public int class_id;
    public String current_date;
    public String update_time;
    public String method;
    /** 提交的在园孩子 */
    public List<Child> child_list = new ArrayList<>();

    /**
     * Appends a new Child with the given id and name. There is no duplicate check, so two calls
     * with the same id add two entries; it fails if child_list has been set to null.
     */
    public void setNoAttendanceChild(String childId, String name) {
        Child child = new Child();
        child.child_id = childId;
        child.name = name;
        child_list.add(child);
    }

    public static class Child {
        public String child_id;
        public String name;
    }
}
