/*
 * Serializable list of forms of address, initialized empty rather than null.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 称谓列表
 */
public class ChengweiResult extends BaseResult implements Serializable {
    public ArrayList<ChengweiInfo> list = new ArrayList<ChengweiInfo>();

    /**
     * Non-static inner class: each instance keeps a reference to its enclosing ChengweiResult.
     */
    public class ChengweiInfo implements Serializable {
        public int type_id;
        public String call;
        public boolean is_check;
    }
}
