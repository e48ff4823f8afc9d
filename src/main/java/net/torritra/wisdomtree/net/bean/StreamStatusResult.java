/*
 * Response whose data holds the checks made before entry, plus both a pullUrl and a playbackUrl.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 进入直播前的状态：result 0 可进入；payType 1 需先付智慧豆；isAnchor 1 为主播本人
 */
public class StreamStatusResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int result;
        /**
         * streamStatus is a String, unlike the int result, payType and isAnchor flags.
         */
        public String streamStatus;
        public int joinPlaybackNum;
        public int payType;
        public int isAttention;
        public int isAnchor;
        public String pullUrl;
        public String playbackUrl;
    }
}
