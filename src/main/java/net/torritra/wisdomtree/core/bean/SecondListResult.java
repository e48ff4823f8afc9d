/*
 * Filter options are read by position, so reading results.get(1) on a list with fewer than two
 * groups throws IndexOutOfBoundsException.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * results[0] 为分类，results[1] 为排序
 */
public class SecondListResult extends BaseResultV2 {
    public ArrayList<ArrayList<ResultsBean>> results;

    public static class ResultsBean {
        public int type_code;
        public String type_name;
    }
}
