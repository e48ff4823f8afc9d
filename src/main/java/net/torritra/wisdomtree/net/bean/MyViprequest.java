/*
 * Request that names a single user by user_id and nothing more.
 */
package net.torritra.wisdomtree.net.bean;

public class MyViprequest extends BaseRequest {
    public int user_id;
}
