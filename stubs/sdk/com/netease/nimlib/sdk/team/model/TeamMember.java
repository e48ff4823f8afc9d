// Stand-in for NetEase IM's team member.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public class TeamMember {
    private final String tid;
    private final String account;
    private final String teamNick;
    private final TeamMemberType type;
    private boolean mute;

    public TeamMember(String tid, String account, String teamNick, TeamMemberType type, boolean mute) {
        this.tid = tid;
        this.account = account;
        this.teamNick = teamNick;
        this.type = type;
        this.mute = mute;
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Always true here; in NIM a member who has left the team gives false.
     */
    public boolean isInTeam() {
        return true;
    }

    public boolean isMute() {
        return mute;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public TeamMemberType getType() {
        return type;
    }
}
