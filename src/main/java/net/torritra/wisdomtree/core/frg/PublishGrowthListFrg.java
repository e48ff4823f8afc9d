/*
 * Shows the growth-origin publish queue held by PublishUtils and keeps each row in step with
 * upload callbacks. initData fills the adapter from the queue, builds a localId-to-position index
 * and registers this fragment under the GROWTH name for onEvent, onProgress, onSuccess and onFail.
 * Each callback finds its row through positionIndex and checks the position against the adapter
 * count before touching it. Callbacks also refresh the badge on the "growth_view" badge view with
 * the current growth count from PublishUtils.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.adpater.PublishGrowthAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishCallback;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishCallback.PublishEvent;

/**
 * 发布中的列表
 */
public class PublishGrowthListFrg extends BaseFrg implements PublishCallback {

    private InternalListView failListView; // 发送失败列表
    private PublishGrowthAdapter adapter;
    /**
     * Maps each entry's localId to its current adapter row; rows added or removed make it stale,
     * so rebuildIndex runs after each such change, and a duplicate localId keeps only its last
     * row.
     */
    private HashMap<String, Integer> positionIndex = new HashMap<String, Integer>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_publish_growth_list;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        failListView = (InternalListView) findRootViewById(R.id.ilv_publish_fail);
        adapter = new PublishGrowthAdapter(context, getFragmentManager(), failListView,
                App.getUserInfo());
        failListView.setAdapter(adapter);
        // The adapter must hold its data before rebuildIndex runs, since the index is read from
        // the adapter's items.
        adapter.setData(PublishUtils.getInstance()
                .getPublishList(PublishFrom.GROWTH));
        rebuildIndex();
        // Registration follows the index build, so callbacks can already find rows that are on
        // screen.
        PublishUtils.getInstance().registerCallback(
                PublishFrom.GROWTH.name(), this);
        updateBadge();
    }

    public void updateBadge() {
        int num = PublishUtils.getInstance().getPublishCount(
                PublishFrom.GROWTH);
        // The view is looked up twice; the null check keeps the second call from failing when
        // nothing is registered under "growth_view".
        if (BadgeManager.getInstance().findBadgeView("growth_view") != null) {
            BadgeManager.getInstance().findBadgeView("growth_view").onBadgeChanged(11, num);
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
        // REFRESH is tested first and never reads bean, reloading the whole list from PublishUtils
        // and reindexing it.
        if (event == PublishEvent.REFRESH) {
            updateBadge();
            adapter.setData(PublishUtils.getInstance()
                    .getPublishList(PublishFrom.GROWTH));
            rebuildIndex();
        } else if (bean.publishFrom != PublishFrom.GROWTH) {
            updateBadge();
            return;
        } else if (event == PublishEvent.Add) { // 加入发布队列
            // Inserting at the top moves every existing row down one, so the entry that was at 0
            // is now at 1 and the index must be rebuilt.
            adapter.add(0, bean);
            rebuildIndex();
        } else if (event == PublishEvent.DELETE) { // 删除发布队列
            updateBadge();
            // If the localId is not indexed or its row lies past the end, the delete is dropped
            // without touching the adapter.
            Integer position = positionIndex.get(bean.localId);
            if (position == null || position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            adapter.remove(position);
            // Rows after the removed one shift up: deleting b from [a, b, c] moves c from 2 to 1.
            rebuildIndex();
        } else if (event == PublishEvent.RETRY) { // 从发布队列中重新发布
            updateBadge();
            Integer position = positionIndex.get(bean.localId);
            if (position == null || position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            // The stored item takes the new state before updateState redraws the row with progress
            // 0.
            bean2.state = bean.state;
            adapter.updateState(position, bean.state, 0);
        }
    }

    @Override
    public void onProgress(WeiboPublishLocalBean bean, int progress) {// 处理进度显示问题
        // Progress is not filtered by origin; only localIds present in this list's index are
        // updated, and each tick marks the row as in progress.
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
        if (bean.publishFrom != PublishFrom.GROWTH) {
            updateBadge();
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
            rebuildIndex();
        }
        updateBadge();
    }

    @Override
    public void onFail(WeiboPublishLocalBean bean) {
        if (bean.publishFrom != PublishFrom.GROWTH) {
            updateBadge();
            return;
        }
        if (positionIndex.containsKey(bean.localId)) {
            int position = positionIndex.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean bean2 = adapter
                    .getItem(position);
            // Unlike onSuccess, no index rebuild follows the state change here.
            bean2.state = WeiboPublishLocalBean.PushlishState.FAIL;
            adapter.updateState(position, WeiboPublishLocalBean.PushlishState.FAIL, 0);
        }
        updateBadge();
    }

    /**
     * 重建索引
     */
    public void rebuildIndex() {
        // Clearing first drops entries for rows that are gone; each value is a 0-based adapter
        // row.
        int count = adapter.getCount();
        positionIndex.clear();
        for (int i = 0; i < count; i++) {
            positionIndex.put(
                    adapter.getItem(i).localId, i);
        }
    }
}
