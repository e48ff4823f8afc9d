/*
 * One row of a team member's mute state. compareTo orders rows by sortLetter with "#" after every
 * other letter; for example, "#" against "A" returns 1.
 */
package com.torritra.wangyilibrary.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/**
 * 禁言列表的一行：群成员与其禁言状态，按拼音首字母排序 ("#" 在最后)
 */
public class TeamMuteList implements Comparable<TeamMuteList> {
    public String tid;
    public String Account;
    public boolean inTeam;
    public boolean isMute;
    public String teamNick;
    public TeamMemberType team_Type;
    public String headurl;
    public String sortLetter;

    @Override
    public int compareTo(TeamMuteList other) {
        boolean hash = "#".equals(sortLetter);
        boolean otherHash = "#".equals(other.sortLetter);
        if (hash != otherHash) {
            return hash ? 1 : -1;
        }
        // When both or neither are "#", plain string order applies, so "B" sorts after "A".
        return sortLetter.compareTo(other.sortLetter);
    }
}
