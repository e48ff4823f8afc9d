/*
 * Channel list in which each Channel is a string id and name pair; CircleV7Article reuses Channel.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 频道列表
 */
public class ChannelListResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public ArrayList<Channel> data;

    /** 频道 */
    public static class Channel {
        public String channel_id;
        public String channel_name;
    }
}
