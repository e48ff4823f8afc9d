/*
 * Request carrying only a schoolId to check attendance setup.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 园所考勤是否已开通
 */
public class IsInitSchoolRequest extends BaseRequest {
    public int schoolId;
}
