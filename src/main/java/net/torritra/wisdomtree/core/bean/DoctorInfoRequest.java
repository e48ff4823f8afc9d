/*
 * Request for one doctor's profile, keyed by a string doctorId.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DoctorInfoRequest extends BaseRequest {
    public String doctorId;
}
