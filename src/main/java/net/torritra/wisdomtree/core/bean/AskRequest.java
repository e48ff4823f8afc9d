/*
 * Consultation request; when it carries only the user, childId stays 0 and content null.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 在线问诊提问 (content)；也用于只带用户的请求
 */
public class AskRequest extends BaseRequest {
    public int userId;
    public int childId;
    public String content;
}
