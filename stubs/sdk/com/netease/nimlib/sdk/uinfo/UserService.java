// Stand-in for NetEase IM's user service: user profiles from the in-memory cloud.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserService {
    /** The cached profile; an unknown account gives an empty profile (as before it is fetched). */
    public NimUserInfo getUserInfo(String account) {
        NimUserInfo info = NimCloud.USERS.get(account);
        return info != null ? info : new NimUserInfo(account, account, "", null);
    }
}
