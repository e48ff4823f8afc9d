/*
 * Thin subclass of AdapterBase. It passes the user, context and listener up, keeps a class id, and
 * puts the base into mode 1 when constructed.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态详情：一条动态和它的全部评论
 */
public class CircleDetailAdapter extends AdapterBase {
    /**
     * Fixed at construction. It is protected so subclasses can read it.
     */
    protected final int classId;

    public CircleDetailAdapter(UserInfo user, Context context, int classId, CircleActionListener listener) {
        super(user, context, listener);
        this.classId = classId;
        // Every instance runs in mode 1. The caller does not choose this value.
        setMode(1);
    }
}
