/*
 * Recipe publish queue that reuses every row, progress and retry/delete behaviour of
 * PublishDynamicAdapter, passing null for the fragment manager and user. addItem and removeItem
 * simply forward to add and remove, which refresh the list after each change.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.widget.ListView;

import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;

/**
 * 食谱的发布队列 (列表头部)：内容、进度；失败的可重发或删除
 */
public class PublishAdapter extends PublishDynamicAdapter {

    public PublishAdapter(Context context, ListView listView) {
        super(context, null, listView, null);
    }

    public void addItem(int position, WeiboPublishLocalBean bean) {
        add(position, bean);
    }

    public void removeItem(int position) {
        remove(position);
    }
}
