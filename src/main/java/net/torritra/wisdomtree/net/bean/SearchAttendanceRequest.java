/*
 * Request type whose only member is the nested ClassId, which holds one class_id.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 考勤卡绑定的搜索：在这些班级里找
 */
public class SearchAttendanceRequest extends BaseRequest implements Serializable {

    /**
     * ClassId is non-static, so each ClassId needs an enclosing request instance.
     */
    public class ClassId implements Serializable {
        public int class_id;
    }
}
