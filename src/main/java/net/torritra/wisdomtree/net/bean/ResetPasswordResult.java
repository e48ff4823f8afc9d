/*
 * Response to a password reset; it carries one msg string.
 */
package net.torritra.wisdomtree.net.bean;

public class ResetPasswordResult extends BaseResult {
    public String msg;
}
