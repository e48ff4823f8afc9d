/*
 * Parent-side detail adapter that only passes the logged-in user and the context to the shared
 * CircleDetailAdapter, with 0 and null for the remaining arguments.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;

import net.torritra.wisdomtree.core.App;

/**
 * 家长版详情页的动态：只展示，点赞、评论在页面底部
 */
public class CircleDetailAdapter extends net.torritra.wisdomtree.core.adpater.CircleDetailAdapter {

    public CircleDetailAdapter(Context context) {
        super(App.getUserInfo(), context, 0, null);
    }
}
