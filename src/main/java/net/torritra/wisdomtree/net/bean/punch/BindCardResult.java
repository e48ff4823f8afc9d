/*
 * Response after binding, with online and offline counts for two kinds of school devices: machines
 * and door machines.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 绑卡结果，带园所设备的在线情况
 */
public class BindCardResult extends BaseResultV2 {
    public BindCardData data;

    public static class BindCardData {
        public int machineOnlineNum;
        public int machineOfflineNum;
        public int doorMachineOnlineNum;
        public int doorMachineOfflineNum;
    }
}
