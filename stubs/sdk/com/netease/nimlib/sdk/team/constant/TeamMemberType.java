// Stand-in for NetEase IM's team member roles.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner, Manager
}
