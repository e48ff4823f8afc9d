/*
 * type is a String, so values such as "4" are sent as text.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 用户可选的班级，type "4" 为本园全部班级
 */
public class ClassRequest extends BaseRequest {
    public int user_id;
    public String type;
}
