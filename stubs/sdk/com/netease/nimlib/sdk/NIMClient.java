// Stand-in for NetEase IM's entry point: hands out the in-memory services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(UserService.class, new UserService());
        SERVICES.put(TeamService.class, new TeamService());
        SERVICES.put(MsgService.class, new MsgService());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        // A service not put above gives null here, unlike the NetEase SDK.
        return (T) SERVICES.get(clazz);
    }
}
