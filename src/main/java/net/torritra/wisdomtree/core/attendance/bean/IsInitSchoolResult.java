package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所考勤是否已开通：data 为 "true" 或 "false"
 */
public class IsInitSchoolResult extends BaseResultV2 {
    public String data;
}
