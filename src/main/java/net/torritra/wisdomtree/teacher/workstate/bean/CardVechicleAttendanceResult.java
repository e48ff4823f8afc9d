/*
 * School bus attendance response whose data counts all buses, buses on time, and children boarding
 * and leaving the buses.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 校车考勤
 *
 */
public class CardVechicleAttendanceResult extends BaseResultV2 {
    public SchoobBusData data;
    public static class SchoobBusData {
        public int totalBus; //校车总数
        public int inTimeBus; //准点校车数
        public int onBusChild; //上车幼儿人数
        public int offBusChild; //下车幼儿人数
    }
}
