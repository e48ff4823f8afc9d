/*
 * Serializable bundle holding only the invitee's form of address.
 */
package net.torritra.wisdomtree.core.bean.bundle;

import java.io.Serializable;

/**
 * 邀请亲属：被邀请人的称谓
 */
public class InviteFamily implements Serializable {
    public String call;
}
