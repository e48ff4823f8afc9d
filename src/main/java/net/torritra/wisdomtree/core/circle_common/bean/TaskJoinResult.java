/*
 * Response shape for task participation: a summary text plus a list of avatar links.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务参与概况
 */
public class TaskJoinResult extends BaseResult {
    public Data data;

    public static class Data {
        public String join_general_situation;
        public ArrayList<String> avatars;
    }
}
