/*
 * Feed adapter for the class album list; it adds nothing to the base timeline adapter beyond its
 * constructor.
 */
package net.torritra.wisdomtree.core.adpater.timeline;

import android.content.Context;

import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级相册列表
 */
public class AlbumTimelineAdapter extends BaseTimelineAdapter {

    public AlbumTimelineAdapter(UserInfo user, Context context, CircleActionListener listener) {
        super(user, context, listener);
    }
}
