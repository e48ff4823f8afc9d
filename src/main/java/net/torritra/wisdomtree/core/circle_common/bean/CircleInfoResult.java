package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleInfoResult extends BaseResult {

    /** 一个圈子（班级）：id 如 CLASS_101 */
    public static class CircleInfo {
        public String id;
        public String name;
    }
}
