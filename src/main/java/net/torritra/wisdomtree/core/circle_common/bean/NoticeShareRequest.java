/*
 * Request fields for sharing a notice; unlike the other requests, it does not extend BaseRequest.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

/**
 * 分享一条园所通知
 */
public class NoticeShareRequest {
    public int noticeId;
}
