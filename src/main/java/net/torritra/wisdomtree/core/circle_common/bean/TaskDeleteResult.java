/*
 * Response shape for deleting a task, where data.result reports the outcome as a boolean.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class TaskDeleteResult extends BaseResult {
    public Data data;

    public static class Data {
        public boolean result;
    }
}
