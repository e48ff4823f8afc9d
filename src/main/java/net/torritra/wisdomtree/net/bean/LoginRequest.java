/*
 * Login fields for password, code or token modes, with the user, class, client type and version
 * code.
 */
package net.torritra.wisdomtree.net.bean;

public class LoginRequest extends BaseRequest {
    /** 0 密码 2 验证码 3 token */
    public int loginType;
    public String username;
    public String password;
    public String verificationCode;
    public String token_id;
    public int userId;
    public int classId;
    public int client_type;
    public int versionCode;
}
