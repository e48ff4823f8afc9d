/*
 * Request that identifies a user by the int user_id and the string userName.
 */
package net.torritra.wisdomtree.net.bean;

public class TeacherTabMoreRequest extends BaseRequest {
    public int user_id;
    public String userName;
}
