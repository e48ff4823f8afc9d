/*
 * Plain request holder: a user's uid and numeric ids, a code, school id, free-text remark and
 * phone. No field is validated here.
 */
package net.torritra.wisdomtree.teacher.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * @Description :辞职 请求参数
 **/
public class DimissionSchoolReq extends BaseRequest {
    public String uid;
    public String code;
    public String schoolId;
    public String remark;
    public int userId;
    public int userType;
    public String phone;
}
