/*
 * Data carried by the school live menu item: an AccountInfo with plan id, target app package and
 * activity, status, video account, password, server ip and port, and a PlayerInfo with a lowest
 * version and a download url. All three classes implement Serializable, so the whole object graph
 * can be written by Java serialization.
 */
package net.torritra.wisdomtree.net.bean.video;

import java.io.Serializable;

/**
 * 园所直播菜单项带的数据：播放账号与播放器 (插件) 信息
 */
public class ReturnVideo implements Serializable {
    public AccountInfo accountInfo;
    public PlayerInfo playerInfo;

    public static class AccountInfo implements Serializable {
        /** 1 为内置播放器，其余为 packageName 指的应用 */
        public int planId;
        public String packageName;
        public String activityName;
        public int status;
        public String videoAccount;
        public String videoPwd;
        public String serverIp;
        public int serverPort;
    }

    public static class PlayerInfo implements Serializable {
        public int lowestVersion;
        public String downloadUrl;
    }
}
