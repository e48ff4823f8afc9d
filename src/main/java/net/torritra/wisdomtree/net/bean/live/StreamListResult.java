/*
 * Live list response: data holds one page of StreamInfo entries together with the caller's
 * livePermission and wisdomnumber. Each StreamInfo is Serializable and carries the room title,
 * anchor name, status string, pull and playback urls, two counters and an attention flag.
 */
package net.torritra.wisdomtree.net.bean.live;

import java.io.Serializable;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 直播列表；livePermission 1 可以开播，wisdomnumber 为自己的智慧号
 */
public class StreamListResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public List<StreamInfo> streamList;
        public int livePermission;
        public int wisdomnumber;
    }

    /** status: notstarted、living、disconnected、end */
    public static class StreamInfo implements Serializable {
        public String id;
        public String roomTitle;
        public String anchorName;
        public String status;
        public String pullUrl;
        public String playbackUrl;
        public int wisdomQuantity;
        public int joinPlaybackNum;
        public int isAttention;
    }
}
