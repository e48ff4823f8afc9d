/*
 * Serializable class list, initialized empty rather than null.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级列表
 */
public class ClassResult extends BaseResult implements Serializable {
    public ArrayList<Classinfo> list = new ArrayList<Classinfo>();

    /**
     * Non-static inner class, so each Classinfo holds a reference to its outer ClassResult.
     */
    public class Classinfo implements Serializable {
        public int class_id;
        public String class_name;
        public boolean is_check;
    }
}
