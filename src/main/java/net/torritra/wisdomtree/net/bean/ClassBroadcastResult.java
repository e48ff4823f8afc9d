/*
 * V2 result with child names and times in list, plus the broadcast's open state.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class ClassBroadcastResult extends BaseResultV2 {
    public ArrayList<ClassInfo> list;
    /** 0 未开启 */
    public int isOpen;

    public static class ClassInfo {
        public String childName;
        public String time;
    }
}
