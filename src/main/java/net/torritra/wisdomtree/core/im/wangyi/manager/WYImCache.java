/*
 * Lazily created singleton that keeps two in-memory maps keyed by session id: session types kept
 * in recency order, and the newest message seen per session. Team lookups and member queries go
 * straight to the NIM TeamService.
 */
package net.torritra.wisdomtree.core.im.wangyi.manager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云信的本地缓存：最近会话 (最新在前) 与各会话的最后一条消息
 */
public class WYImCache {
    private static WYImCache instance;
    /**
     * LinkedHashMap iteration order is the recency order, so the first key is the most recent
     * session.
     */
    private final Map<String, SessionTypeEnum> sessions = new LinkedHashMap<>();
    private final Map<String, IMMessage> lastMessages = new LinkedHashMap<>();

    public static synchronized WYImCache getInstance() {
        if (instance == null) {
            instance = new WYImCache();
        }
        return instance;
    }

    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    /** Moves the session to the front of the recent list. */
    public void updateSession(String sessionId, SessionTypeEnum type) {
        sessions.remove(sessionId);
        // The map is rebuilt with the session put first. For example, with a, b, c, updating b
        // gives b, a, c, and updating a new d gives d, a, b, c.
        LinkedHashMap<String, SessionTypeEnum> reordered = new LinkedHashMap<>();
        reordered.put(sessionId, type);
        reordered.putAll(sessions);
        sessions.clear();
        sessions.putAll(reordered);
    }

    public void handleMessage(IMMessage message) {
        IMMessage last = lastMessages.get(message.getSessionId());
        // A message with an equal time also replaces the stored one, so of two same-time messages
        // the one handled later wins.
        if (last == null || last.getTime() <= message.getTime()) {
            lastMessages.put(message.getSessionId(), message);
        }
    }

    public void queryTeamMembers(String teamId, RequestCallbackWrapper<List<TeamMember>> callback) {
        // The member list arrives through the caller's callback, not as a return value.
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(callback);
    }
}
