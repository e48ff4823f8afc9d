/*
 * Response listing transaction records, each a title, a signed gold amount and a time string; a
 * record list with nothing inside it arrives as an empty or null list.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 智慧豆交易记录
 */
public class WisdomDouRecordResult extends BaseResult {
    public ArrayList<WisDomDouRecordData> list;

    public static class WisDomDouRecordData {
        public String title;
        /** 收入为正，支出为负 */
        public int gold;
        public String time;
    }
}
