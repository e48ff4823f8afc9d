/*
 * Response whose data is the teacher list itself, with no wrapper.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 园所老师列表
 */
public class SmSelectTeacherResult extends BaseResultV2 {
    public ArrayList<SmSelectTeacherBean> data;

    public static class SmSelectTeacherBean {
        public int teacherId;
        public String teacherName;
        public String avatar;
        /**
         * It is transient, so the selection mark stays out of serialized form and starts as false.
         */
        public transient boolean isSelect;
    }
}
