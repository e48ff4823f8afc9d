/*
 * Standalone envelope listing pairs of school and class under data.classList.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按手机号查到的可入园班级
 */
public class InParkCkassesResult {
    public int code;
    public String msg;
    public ClassesData data;

    /**
     * Static nested and Serializable, so it can be serialized without the outer result.
     */
    public static class ClassesData implements Serializable {
        public List<ParkClasses> classList;
    }

    public static class ParkClasses implements Serializable {
        public int schoolId;
        public String schoolName;
        public int classId;
        public String className;
    }
}
