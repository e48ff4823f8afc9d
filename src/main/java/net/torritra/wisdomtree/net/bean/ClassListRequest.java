/*
 * Asks for the class list of one user.
 */
package net.torritra.wisdomtree.net.bean;

public class ClassListRequest extends BaseRequest {
    public int user_id;
}
