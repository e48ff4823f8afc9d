/*
 * Base for parent-side circle lists: the shared feed adapter plus a circle id string that
 * setExtraCircleId stores in a protected field.
 */
package net.torritra.wisdomtree.core.adpater.timeline;

import android.content.Context;

import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 家长端圈子列表的基类：带上圈子标识 (如 班级相册 "bjxc")
 */
public class BaseTimelineAdapter extends AdapterBase {
    protected String extraCircleId;

    public BaseTimelineAdapter(UserInfo user, Context context, CircleActionListener listener) {
        super(user, context, listener);
    }

    public void setExtraCircleId(String extraCircleId) {
        this.extraCircleId = extraCircleId;
    }
}
