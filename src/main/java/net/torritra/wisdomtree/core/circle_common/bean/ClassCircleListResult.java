/*
 * Response shape for the class circles visible to the user, reusing CircleInfoResult.CircleInfo
 * for each circle.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 可见的班级圈子
 */
public class ClassCircleListResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<CircleInfoResult.CircleInfo> circles;
    }
}
