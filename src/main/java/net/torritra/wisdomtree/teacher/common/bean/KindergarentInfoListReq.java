/*
 * Request fields naming a user, a school and a user type, sent as one request object.
 */
package net.torritra.wisdomtree.teacher.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class KindergarentInfoListReq extends BaseRequest {
    public String uid;
    public int userId;
    public int schoolId;
    public int userType;
}
