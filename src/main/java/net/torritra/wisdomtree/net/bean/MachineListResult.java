/*
 * Response holding attendance machines grouped by type, one MachineListShow per group.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 园所考勤机，按类型分组
 */
public class MachineListResult extends BaseResultV2 {
    public MachineData data;

    /**
     * Wrapper that data points to; groupList is one MachineListShow per machine type.
     */
    public static class MachineData {
        public List<MachineListShow> groupList;
    }
}
