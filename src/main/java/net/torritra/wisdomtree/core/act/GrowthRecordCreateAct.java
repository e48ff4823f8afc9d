/*
 * Compose screen for a growth record or class album post. launch passes the target circle type and
 * a title resource. onCreate sets the title, then runs initParams and initViews, which subclasses
 * may override. The publish button and the right title button both call onPublish, which trims the
 * text and hands it to publish. publish builds a local bean, queues it with PublishUtils and
 * closes the screen.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 发成长记录 / 班级相册：type 为发到的圈，titleRes 为标题；写好的内容放进发布队列
 */
public class GrowthRecordCreateAct extends BaseFragAct {

    public static void launch(int type, int titleRes, Activity activity) {
        Intent intent = new Intent(activity, GrowthRecordCreateAct.class);
        intent.putExtra("type", type);
        intent.putExtra("title", titleRes);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_blog;
    }

    protected EditText contentEdit;
    /** 附加信息与工具栏，子类可隐藏 */
    protected View extraPanel;
    protected View toolPanel;
    /** 内容上方的列表，默认隐藏 */
    protected ListView commentListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the album title when launched without a title resource.
        initTitleBar(getString(getIntent().getIntExtra("title", R.string.album)), true);
        initParams();
        initViews();
    }

    /**
     * Empty hook run before initViews, so values a subclass sets here are ready when its views are
     * built.
     */
    protected void initParams() {
    }

    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        extraPanel = findViewById(R.id.extra_panel);
        toolPanel = findViewById(R.id.tool_panel);
        commentListView = (ListView) findViewById(R.id.lv_comment);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            onPublish();
        }
    }

    protected void onPublish() {
        publish(contentEdit.getText().toString().trim());
    }

    /** 放进发布队列 */
    protected void publish(String text) {
        // Empty or blank text, which trimming in onPublish turns into empty, shows a toast and
        // queues nothing.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(GrowthRecordCreateAct.this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        // Local id is the current time in milliseconds, as text.
        bean.localId = String.valueOf(System.currentTimeMillis());
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.GROWTH;
        bean.user_id = App.getUserInfo().user_id;
        // The circle type falls back to 1 when launched without one.
        bean.type = getIntent().getIntExtra("type", 1);
        bean.status = text;
        PublishUtils.getInstance().publish(bean);
        // Closes once the bean is queued, without waiting for any result from the queue.
        finish();
    }
}
