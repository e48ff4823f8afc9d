/*
 * Per-class read summary of one notice: top-level total, read and join counts plus one ClassRead
 * per class with its own counts, while GardenNoticeClassDetailResult lists the users.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 通知在各班的阅读汇总
 */
public class GardenNoticeClassResult extends BaseResultV2 {
    public GardenNoticeClass data;

    public static class GardenNoticeClass {
        /** 1: 通知带报名 */
        public int hasJoin;
        public int total;
        public int read;
        public int join;
        public ArrayList<ClassRead> classList;
    }

    public static class ClassRead {
        public int classId;
        public String className;
        public int total;
        public int read;
        public int join;
    }
}
