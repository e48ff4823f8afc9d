/*
 * Subclass of BaseRequest whose three public fields form the request body.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 添加家长账号：姓名、手机号 (username)、班级
 */
public class AddChildRequest extends BaseRequest {
    public String name;
    public String username;
    public int class_id;
}
