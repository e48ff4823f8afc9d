/*
 * Reuses the feed post adapter for the detail screen of one post and its comments by putting the
 * shared base into mode 1 when it is built.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 详情列表：动态和它的全部评论
 */
public class WeiboDetailsAdapter extends AdapterBase {

    public WeiboDetailsAdapter(UserInfo user, Context context, CircleActionListener listener) {
        super(user, context, listener);
        setMode(1);
    }
}
