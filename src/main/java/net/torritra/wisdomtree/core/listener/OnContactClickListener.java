/*
 * Receives the UserInfo of the contact whose call button was tapped.
 */
package net.torritra.wisdomtree.core.listener;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 通讯录行上的拨号
 */
public interface OnContactClickListener {
    void onCallClick(UserInfo userInfo);
}
