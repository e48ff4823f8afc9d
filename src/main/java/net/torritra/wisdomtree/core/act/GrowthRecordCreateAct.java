package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(getIntent().getIntExtra("title", R.string.album)), true);
        final EditText content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(GrowthRecordCreateAct.this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
                bean.localId = String.valueOf(System.currentTimeMillis());
                bean.publishFrom = WeiboPublishLocalBean.PublishFrom.GROWTH;
                bean.user_id = App.getUserInfo().user_id;
                bean.type = getIntent().getIntExtra("type", 1);
                bean.status = text;
                PublishUtils.getInstance().publish(bean);
                finish();
            }
        });
    }
}
