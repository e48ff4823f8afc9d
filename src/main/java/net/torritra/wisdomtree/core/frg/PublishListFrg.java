/*
 * Shows the dynamic-origin publish queue from PublishUtils and keeps rows in step with upload
 * callbacks registered under the DYNAMIC name. Rows are found through positionIndex, a
 * localId-to-position map rebuilt after rows are inserted, removed or reloaded, and each lookup is
 * checked against the adapter count. Callbacks refresh a tappable layout that opens PublishFailAct
 * and is shown while more than one dynamic entry is counted. For client type 1 the divider line
 * sits opposite that layout and alternate tips text is used; for other client types the divider is
 * hidden at start.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.adpater.PublishDynamicAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishCallback;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishCallback.PublishEvent;

/**
 * 发布中的列表
 */
public class PublishListFrg extends BaseFrg implements PublishCallback {

    /**
     * Shown or hidden opposite the fail layout, but only when the client type is 1.
     */
    private View dividerLine;
    private RelativeLayout failLayout; // 发送失败
    private InternalListView failListView; // 发送失败列表
    private TextView tipsText; // 发布失败提示
    private PublishDynamicAdapter adapter;
    /**
     * Maps each entry's localId to its adapter row; a duplicate localId keeps only its last row.
     */
    private HashMap<String, Integer> positionIndex = new HashMap<String, Integer>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_publish_list;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        dividerLine = findRootViewById(R.id.view_line);
        failLayout = (RelativeLayout) findRootViewById(R.id.rl_publish_fail);
        failListView = (InternalListView) findRootViewById(R.id.ilv_publish_fail);
        tipsText = (TextView) findRootViewById(R.id.tv_publish_fail_tips);
        adapter = new PublishDynamicAdapter(context, getFragmentManager(), failListView,
                App.getUserInfo());
        failListView.setAdapter(adapter);
        // The adapter is filled before rebuildIndex, which reads its items, and registration
        // follows so callbacks can find rows already shown.
        adapter.setData(PublishUtils.getInstance()
                .getPublishList(PublishFrom.DYNAMIC));
        rebuildIndex();
        PublishUtils.getInstance().registerCallback(
                PublishFrom.DYNAMIC.name(), this);
        // The starting visibility comes from the layout, and this call only acts if it is GONE or
        // VISIBLE.
        updateFailLayoutVisibility();
        failLayout.setOnClickListener(this);
        // For other client types the divider is hidden here and updateFailLayoutVisibility never
        // shows it again.
        if (App.getClientType() != 1) {
            dividerLine.setVisibility(View.GONE);
        } else {
            tipsText.setText(R.string.publish_fail_tips_2);
        }

    }

    public void updateFailLayoutVisibility() {
        int count = PublishUtils.getInstance().getPublishCount(
                PublishFrom.DYNAMIC);
        // Visibility changes only on a transition: a count of 2 shows a GONE layout, a count of 1
        // or 0 hides a VISIBLE one, and a layout already in the right state, or in any other
        // state, is left alone.
        if (count > 1 && failLayout.getVisibility() == View.GONE) {
            failLayout.setVisibility(View.VISIBLE);
            if (App.getClientType() == 1) {
                dividerLine.setVisibility(View.GONE);
            }
        } else if (count <= 1 && failLayout.getVisibility() == View.VISIBLE) {
            failLayout.setVisibility(View.GONE);
            if (App.getClientType() == 1) {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_publish_fail) {
            context.startActivity(new Intent(context, PublishFailAct.class).putExtra("from", 0));
        }
        super.onClick(v);
    }

    @Override
    public void onEvent(PublishEvent event, WeiboPublishLocalBean bean) {
        // REFRESH is tested first and never reads bean; it reloads the whole dynamic list and
        // reindexes it.
        if (event == PublishEvent.REFRESH) {
            updateFailLayoutVisibility();
            adapter.setData(PublishUtils.getInstance()
                    .getPublishList(PublishFrom.DYNAMIC));
            rebuildIndex();
        } else if (bean.publishFrom != PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
            return;
        } else if (event == PublishEvent.Add) { // 加入发布队列
            // Inserting at row 0 pushes every existing row down one, so the index must be rebuilt.
            adapter.add(0, bean);
            rebuildIndex();
        } else if (event == PublishEvent.DELETE) { // 删除发布队列
            updateFailLayoutVisibility();
            Integer position = positionIndex.get(bean.localId);
            // Guards against a missing position or one that no longer fits the adapter.
            if (position == null || position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            // Removal shifts later rows up, so deleting row 1 of three moves the last entry from 2
            // to 1 before the index is rebuilt.
            adapter.remove(position);
            rebuildIndex();
        } else if (event == PublishEvent.RETRY) { // 从发布队列中重新发布
            updateFailLayoutVisibility();
            Integer position = positionIndex.get(bean.localId);
            if (position == null || position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            // The stored item takes the new state, then updateState redraws the row with progress
            // 0.
            bean2.state = bean.state;
            adapter.updateState(position, bean.state, 0);
        }
    }

    @Override
    public void onProgress(WeiboPublishLocalBean bean, int progress) {// 处理进度显示问题
        // Progress is not filtered by origin; only localIds already in this list's index are
        // updated, each tick marking the row as in progress.
        if (positionIndex.containsKey(bean.localId)) {
            int position = positionIndex.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            bean2.state = WeiboPublishLocalBean.PushlishState.INPROGRESS;
            adapter.updateState(position,
                    WeiboPublishLocalBean.PushlishState.INPROGRESS, progress);
        }
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean bean) {
        if (bean.publishFrom != PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
            return;
        }

        if (positionIndex.containsKey(bean.localId)) {
            int position = positionIndex.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            bean2.state = WeiboPublishLocalBean.PushlishState.SUC;
            adapter.updateState(position, WeiboPublishLocalBean.PushlishState.SUC, 0);
            // The index is rebuilt after a successful state change, while onFail does not rebuild
            // it.
            rebuildIndex();
        }
        updateFailLayoutVisibility();
    }

    @Override
    public void onFail(WeiboPublishLocalBean bean) {
        if (bean.publishFrom != PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
            return;
        }
        if (positionIndex.containsKey(bean.localId)) {
            int position = positionIndex.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            bean2.state = WeiboPublishLocalBean.PushlishState.FAIL;
            adapter.updateState(position, WeiboPublishLocalBean.PushlishState.FAIL, 0);
        }
        updateFailLayoutVisibility();
    }

    /**
     * 重建索引
     */
    public void rebuildIndex() {
        int count = adapter.getCount();
        // Clearing first drops entries for rows that no longer exist; values are 0-based adapter
        // rows.
        positionIndex.clear();
        for (int i = 0; i < count; i++) {
            positionIndex.put(
                    adapter.getItem(i).localId, i);
        }
    }
}
