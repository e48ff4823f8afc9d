package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 补签的结果：ret 为 false 时 msg 为原因
 */
public class ReplenishResult extends BaseResultV2 {
    public boolean ret;
}
