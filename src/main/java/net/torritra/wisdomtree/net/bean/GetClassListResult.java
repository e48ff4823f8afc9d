/*
 * Classes arrive under data, each an id and a name, in a BaseResult envelope.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 园所班级列表
 */
public class GetClassListResult extends BaseResult {
    public ArrayList<ClassBean> data;

    public static class ClassBean {
        public int classId;
        public String className;
    }
}
