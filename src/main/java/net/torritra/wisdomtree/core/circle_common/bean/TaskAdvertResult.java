/*
 * Response shape for a task advert, holding one picture link and one target url.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class TaskAdvertResult extends BaseResult {
    public Data data;

    public static class Data {
        public String advert_pic;
        public String advert_url;
    }
}
