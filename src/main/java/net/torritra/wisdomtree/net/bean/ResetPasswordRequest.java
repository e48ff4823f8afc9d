/*
 * Request that sets new_password for mobile, backed by its verification code.
 */
package net.torritra.wisdomtree.net.bean;

public class ResetPasswordRequest extends BaseRequest {
    public String mobile;
    public String code;
    public String new_password;
}
