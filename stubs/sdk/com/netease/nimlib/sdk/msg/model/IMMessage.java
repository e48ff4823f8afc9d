// Stand-in for NetEase IM's message: a text with its session, sender, time and extension.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Built through its constructor here, while in the NetEase SDK IMMessage is an interface made by
 * MessageBuilder.
 */
public class IMMessage implements Serializable {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private final long time;
    private Map<String, Object> remoteExtension;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }
}
