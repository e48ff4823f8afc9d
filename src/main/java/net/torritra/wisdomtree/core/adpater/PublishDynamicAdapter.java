/*
 * Shows a queue of local posts being published: each row has the post text, a progress bar, a
 * state label and retry/delete buttons. Callers change the list with add and remove and report
 * progress with updateState, and each of these calls notifyDataSetChanged so getView redraws from
 * the beans and the progress map. Percentages are kept apart from the beans, keyed by localId, so
 * they follow a post when its position shifts. Retry and delete clicks go to the PublishUtils
 * singleton with the post's localId.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PushlishState;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 发布队列：内容、进度；失败的可重发或删除
 */
public class PublishDynamicAdapter extends BaseAdapter2<WeiboPublishLocalBean> {
    /**
     * Last reported percent for each post, keyed by localId; updateState is the only writer, and
     * remove leaves the entry in place.
     */
    private final Map<String, Integer> progress = new HashMap<String, Integer>();

    public PublishDynamicAdapter(Context context, FragmentManager fragmentManager, ListView listView, UserInfo user) {
        super(context);
    }

    /**
     * Inserts at the given index and shifts later items down, so the index must lie between 0 and
     * the current size.
     */
    public void add(int position, WeiboPublishLocalBean bean) {
        data.add(position, bean);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Changes the bean's state in place and stores the percent under its localId. For example,
     * updateState(0, INPROGRESS, 40) makes row 0 show a visible bar at 40 after the refresh. The
     * position must refer to an existing item.
     */
    public void updateState(int position, PushlishState state, int percent) {
        WeiboPublishLocalBean bean = getItem(position);
        bean.state = state;
        progress.put(bean.localId, percent);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_publish_dynamic, parent, false);
        }
        final WeiboPublishLocalBean bean = getItem(position);
        ((TextView) view.findViewById(R.id.tv_publish_content)).setText(bean.status);
        // A post with no reported progress gets 0, which also avoids unboxing a null Integer.
        Integer percent = progress.get(bean.localId);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_publish);
        bar.setProgress(percent == null ? 0 : percent);
        // The bar is shown only while the post is INPROGRESS and is hidden for success and
        // failure.
        bar.setVisibility(bean.state == PushlishState.INPROGRESS ? View.VISIBLE : View.GONE);
        // FAIL and SUC get their own labels; every other state, INPROGRESS included, reads as
        // sending.
        int stateText = bean.state == PushlishState.FAIL ? R.string.publish_state_fail
                : bean.state == PushlishState.SUC ? R.string.publish_state_suc : R.string.publish_state_sending;
        ((TextView) view.findViewById(R.id.tv_publish_state)).setText(stateText);
        // Retry and delete share one visibility value: visible only for failed posts.
        int actions = bean.state == PushlishState.FAIL ? View.VISIBLE : View.GONE;
        View retry = view.findViewById(R.id.btn_publish_retry);
        View delete = view.findViewById(R.id.btn_publish_delete);
        retry.setVisibility(actions);
        delete.setVisibility(actions);
        // New listeners are attached on every bind so that a recycled row acts on its current
        // bean's localId. bean is final so that the anonymous classes can capture it.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishUtils.getInstance().retry(bean.localId);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishUtils.getInstance().delete(bean.localId);
            }
        });
        return view;
    }
}
