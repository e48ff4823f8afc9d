/*
 * Response for the mute call: BaseResultV2 plus a nested data object that holds a single status
 * code.
 */
package net.torritra.wisdomtree.core.im.wangyi.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * data.status 1 为操作成功
 */
public class WyImMuteResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int status;
    }
}
