/*
 * Request that updates a teacher's name, username, calltype and class_ids.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 修改教师信息：calltype 称谓 id，username 手机号，class_ids 逗号分隔
 */
public class TeacheInfoUpdateRequest extends BaseRequest {
    public int user_id;
    public String name;
    public String username;
    public int calltype;
    /**
     * For example, classes 3 and 7 are sent as "3,7".
     */
    public String class_ids;
}
