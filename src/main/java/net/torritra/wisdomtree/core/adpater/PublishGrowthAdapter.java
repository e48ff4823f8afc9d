/*
 * Publish queue for growth records. It adds nothing to PublishDynamicAdapter and passes every
 * constructor argument straight through, so rows, progress and retry/delete work the same way.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 成长记录的发布队列
 */
public class PublishGrowthAdapter extends PublishDynamicAdapter {

    public PublishGrowthAdapter(Context context, FragmentManager fragmentManager, ListView listView, UserInfo user) {
        super(context, fragmentManager, listView, user);
    }
}
