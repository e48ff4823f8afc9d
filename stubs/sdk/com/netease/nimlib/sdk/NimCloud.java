// Stand-in for NetEase IM's cloud, which the real SDK reaches over the network: users, teams, team
// members and messages kept in memory. The app's backend would fill it; tests fill it here.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NimCloud {
    public static final Map<String, NimUserInfo> USERS = new LinkedHashMap<>();
    public static final Map<String, Team> TEAMS = new LinkedHashMap<>();
    public static final Map<String, List<TeamMember>> MEMBERS = new LinkedHashMap<>();
    public static final List<IMMessage> MESSAGES = new ArrayList<>();

    public static void clear() {
        USERS.clear();
        TEAMS.clear();
        MEMBERS.clear();
        MESSAGES.clear();
    }
}
