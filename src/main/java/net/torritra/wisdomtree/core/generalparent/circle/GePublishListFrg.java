/*
 * Shows the user's locally stored DYNAMIC posts, whose publish state is tracked as in progress,
 * succeeded or failed, and keeps that list in step with PublishUtils. initData loads the DYNAMIC
 * publish list into the adapter, maps each item's localId to its row position and registers this
 * fragment as PublishUtils' callback under the DYNAMIC name. Each callback finds its row through
 * that map and then adds, removes or restates the row; the map is rebuilt after inserts and
 * removals so positions match the adapter. A fail banner is shown or hidden from PublishUtils'
 * count, and tapping it opens PublishFailAct.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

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
import net.torritra.wisdomtree.core.utils.PublishUtils;

public class GePublishListFrg extends BaseFrg implements PublishUtils.PublishCallback {
    private View divider;
    private RelativeLayout failLayout;
    private InternalListView failListView;
    private TextView failTipsTv;
    private PublishDynamicAdapter adapter;
    /**
     * Maps localId to adapter position. Positions shift when a row is inserted at the top or
     * removed: after an Add at 0, the item that was at 2 sits at 3. The map must therefore be
     * rebuilt after such changes, or lookups hit the wrong row.
     */
    private HashMap<String, Integer> localIdIndexMap = new HashMap<>();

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
        divider = findRootViewById(R.id.view_line);
        failLayout = (RelativeLayout) findRootViewById(R.id.rl_publish_fail);
        failListView = (InternalListView) findRootViewById(R.id.ilv_publish_fail);
        failTipsTv = (TextView) findRootViewById(R.id.tv_publish_fail_tips);

        adapter = new PublishDynamicAdapter(context, getFragmentManager(), failListView, App.getUserInfo());
        failListView.setAdapter(adapter);
        adapter.setData(PublishUtils.getInstance().getPublishList(WeiboPublishLocalBean.PublishFrom.DYNAMIC));
        // The map is built before the callback is registered, so any event that arrives can
        // already find the loaded rows.
        rebuildIndexMap();
        PublishUtils.getInstance().registerCallback(WeiboPublishLocalBean.PublishFrom.DYNAMIC.name(), this);
        updateFailLayoutVisibility();

        failLayout.setOnClickListener(this);

        // For clients other than type 1 the divider is hidden here for good. For client type 1 the
        // second tips text is used, and updateFailLayoutVisibility keeps the divider opposite to
        // the banner.
        if (App.getClientType() != 1) {
            divider.setVisibility(View.GONE);
        } else {
            failTipsTv.setText(R.string.publish_fail_tips_2);
        }
    }

    /**
     * 更新发送失败消息布局可见性
     */
    public void updateFailLayoutVisibility() {
        int failNumber = PublishUtils.getInstance().getPublishCount(WeiboPublishLocalBean.PublishFrom.DYNAMIC);
        // The banner shows only when the count is above one, so counts of 0 and 1 hide it.
        // Visibility changes only on a switch between the two states, and only then is the divider
        // flipped.
        if (failNumber > 1) {
            if (failLayout.getVisibility() == View.GONE) {
                failLayout.setVisibility(View.VISIBLE);
                if (App.getClientType() == 1) {
                    divider.setVisibility(View.GONE);
                }
            }
        } else {
            if (failLayout.getVisibility() == View.VISIBLE) {
                failLayout.setVisibility(View.GONE);
                if (App.getClientType() == 1) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_publish_fail) {
            Intent intent = new Intent(context, PublishFailAct.class);
            // PublishFailAct gets "from" = 0, and super.onClick still runs for every view, the
            // banner included.
            intent.putExtra("from", 0);
            context.startActivity(intent);
        }
        super.onClick(view);
    }

    @Override
    public void onEvent(PublishUtils.PublishCallback.PublishEvent event, WeiboPublishLocalBean item) {
        // REFRESH reloads the whole DYNAMIC list. Items from other sources have no row here, so
        // their events only update the banner.
        if (event == PublishUtils.PublishCallback.PublishEvent.REFRESH) {
            updateFailLayoutVisibility();
            adapter.setData(PublishUtils.getInstance().getPublishList(WeiboPublishLocalBean.PublishFrom.DYNAMIC));
        } else if (item.publishFrom != WeiboPublishLocalBean.PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
        } else {
            if (event == PublishUtils.PublishCallback.PublishEvent.Add) {
                adapter.add(0, item);
                rebuildIndexMap();
            } else if (event == PublishUtils.PublishCallback.PublishEvent.DELETE) {
                updateFailLayoutVisibility();
                // A localId missing from the map yields -1, which fails the range check, so
                // unknown items are ignored. The upper bound also guards against a map that no
                // longer fits the adapter.
                int index = localIdIndexMap.containsKey(item.localId) ? localIdIndexMap.get(item.localId) : -1;
                if (index >= 0 && index <= adapter.getCount() - 1) {
                    adapter.remove(index);
                    rebuildIndexMap();
                }
            } else if (event == PublishUtils.PublishCallback.PublishEvent.RETRY) {
                updateFailLayoutVisibility();
                int index = localIdIndexMap.containsKey(item.localId) ? localIdIndexMap.get(item.localId) : -1;
                if (index >= 0 && index <= adapter.getCount() - 1) {
                    // The retried item's new state is copied into the row's item and the row is
                    // redrawn with progress 0.
                    adapter.getItem(index).state = item.state;
                    adapter.updateState(index, item.state, 0);
                }
            }

        }
    }

    @Override
    public void onProgress(WeiboPublishLocalBean weiboPublishLocalBean, int progress) {
        // Only rows the map knows are updated; each one is marked in progress with the reported
        // progress value.
        if (localIdIndexMap.containsKey(weiboPublishLocalBean.localId)) {
            int index = localIdIndexMap.get(weiboPublishLocalBean.localId);
            if (index >= 0 && index <= adapter.getCount() - 1) {
                adapter.getItem(index).state = WeiboPublishLocalBean.PushlishState.INPROGRESS;
                adapter.updateState(index, WeiboPublishLocalBean.PushlishState.INPROGRESS, progress);
            }
        }
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean item) {
        if (item.publishFrom != WeiboPublishLocalBean.PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
        } else {
            if (localIdIndexMap.containsKey(item.localId)) {
                int index = localIdIndexMap.get(item.localId);
                // An out-of-range position returns early, which also skips the banner update
                // below.
                if (index < 0 || index > adapter.getCount() - 1) {
                    return;
                }
                adapter.getItem(index).state = WeiboPublishLocalBean.PushlishState.SUC;
                adapter.updateState(index, WeiboPublishLocalBean.PushlishState.SUC, 0);
                rebuildIndexMap();
            }
            updateFailLayoutVisibility();
        }
    }

    @Override
    public void onFail(WeiboPublishLocalBean item) {
        if (item.publishFrom != WeiboPublishLocalBean.PublishFrom.DYNAMIC) {
            updateFailLayoutVisibility();
        } else {
            if (localIdIndexMap.containsKey(item.localId)) {
                int index = localIdIndexMap.get(item.localId);
                if (index < 0 || index > adapter.getCount() - 1) {
                    return;
                }
                adapter.getItem(index).state = WeiboPublishLocalBean.PushlishState.FAIL;
                adapter.updateState(index, WeiboPublishLocalBean.PushlishState.FAIL, 0);
            }
            updateFailLayoutVisibility();
        }
    }

    /**
     * 重建localId到列表位置的映射
     */
    public void rebuildIndexMap() {
        int count = adapter.getCount();
        localIdIndexMap.clear();
        for (int i = 0; i < count; i++) {
            // If two items share a localId, the later position overwrites the earlier one.
            localIdIndexMap.put(adapter.getItem(i).localId, i);
        }
    }
}
