/*
 * Lists the items in the publish queue whose state is FAIL, for either dynamics or growth records
 * as chosen by the from extra. The activity registers itself as a queue callback and rebuilds the
 * list from the queue on every event, success and failure. As a result, a retried item drops out
 * of the list once it leaves the failed state.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.PublishDynamicAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 发送失败的内容：可重发或删除。参数 from：0 动态，1 成长记录
 */
public class PublishFailAct extends BaseFragAct implements PublishUtils.PublishCallback {
    private PublishDynamicAdapter adapter;
    private PublishFrom from;

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_fail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.publish_fail_title), true);
        // Only 1 selects growth records; 0, a missing extra or any other value selects dynamics.
        from = getIntent().getIntExtra("from", 0) == 1 ? PublishFrom.GROWTH : PublishFrom.DYNAMIC;
        ListView listView = (ListView) findViewById(R.id.lv_publish_fail);
        adapter = new PublishDynamicAdapter(this, getSupportFragmentManager(), listView, App.getUserInfo());
        listView.setAdapter(adapter);
        // Registered with the class name as its key.
        PublishUtils.getInstance().registerCallback(PublishFailAct.class.getName(), this);
        refresh();
    }

    private void refresh() {
        // Built fresh on each call, so the adapter always shows a snapshot of the current failed
        // set.
        ArrayList<WeiboPublishLocalBean> failed = new ArrayList<WeiboPublishLocalBean>();
        for (WeiboPublishLocalBean bean : PublishUtils.getInstance().getPublishList(from)) {
            if (bean.state == WeiboPublishLocalBean.PushlishState.FAIL) {
                failed.add(bean);
            }
        }
        adapter.setData(failed);
    }

    @Override
    public void onEvent(PublishEvent event, WeiboPublishLocalBean bean) {
        refresh();
    }

    /**
     * Progress does not change which items have failed, so it triggers no refresh.
     */
    @Override
    public void onProgress(WeiboPublishLocalBean bean, int progress) {
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean bean) {
        refresh();
    }

    @Override
    public void onFail(WeiboPublishLocalBean bean) {
        refresh();
    }
}
