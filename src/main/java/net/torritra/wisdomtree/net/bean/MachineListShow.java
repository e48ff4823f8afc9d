package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 一类考勤机 (如 智能考勤机、门闸机) 及其设备
 */
public class MachineListShow {
    public String machineType;
    public List<Machine> machineList;

    public static class Machine {
        public String macId;
        /** 最后连接时间 */
        public String dropTime;
        /** 在线 / 离线 */
        public String lineState;
    }
}
