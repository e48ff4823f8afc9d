// Stand-in for NetEase IM's team service: teams and their members from the in-memory cloud.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamService {
    public Team queryTeamBlock(String teamId) {
        return NimCloud.TEAMS.get(teamId);
    }

    /** Members of a team the user is in; 803 (no such team) otherwise. */
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> members = NimCloud.MEMBERS.get(teamId);
        return members == null ? new InvocationFuture<List<TeamMember>>(null, 803)
                : new InvocationFuture<List<TeamMember>>(new ArrayList<>(members), 0);
    }
}
