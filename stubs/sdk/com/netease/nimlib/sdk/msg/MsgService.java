// Stand-in for NetEase IM's message service: messages kept in the in-memory cloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MsgService {
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // A resent message is not stored again, and every send succeeds here, unlike the NetEase
        // SDK, where sending can fail.
        if (!resend) {
            NimCloud.MESSAGES.add(message);
        }
        return new InvocationFuture<Void>(null, 0);
    }

    /** A session's messages, oldest first. */
    public List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : NimCloud.MESSAGES) {
            if (message.getSessionId().equals(sessionId) && message.getSessionType() == type) {
                list.add(message);
            }
        }
        return list;
    }

    /** One entry a session, with its last message, newest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LinkedHashMap<String, IMMessage> last = new LinkedHashMap<>();
        for (IMMessage message : NimCloud.MESSAGES) {
            String key = message.getSessionType() + "/" + message.getSessionId();
            IMMessage before = last.get(key);
            if (before == null || before.getTime() <= message.getTime()) {
                last.put(key, message);
            }
        }
        List<RecentContact> list = new ArrayList<>();
        for (IMMessage message : last.values()) {
            list.add(new RecentContact(message));
        }
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return new InvocationFuture<List<RecentContact>>(list, 0);
    }
}
