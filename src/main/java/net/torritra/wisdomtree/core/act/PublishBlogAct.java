package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;

/**
 * 发表动态：写文字发到某个圈，成功后返回 RESULT_OK
 */
public class PublishBlogAct extends BaseFragAct {
    private int publishId;

    public static void start(int publishId, int requestCode, int titleRes, Fragment fragment, int userType) {
        Intent intent = new Intent(fragment.getActivity(), PublishBlogAct.class);
        intent.putExtra("publish_id", publishId);
        intent.putExtra("title", titleRes);
        intent.putExtra("user_type", userType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_blog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishId = getIntent().getIntExtra("publish_id", 0);
        initTitleBar(getString(getIntent().getIntExtra("title", R.string.circle_parent)), true);
        final EditText content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(PublishBlogAct.this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                publish(text);
            }
        });
    }

    private void publish(String text) {
        WeiboPublishRequest request = new WeiboPublishRequest();
        request.user_id = App.getUserInfo().user_id;
        request.class_id = App.getUserInfo().class_id;
        request.type = publishId;
        request.content = text;
        NetManager.getInstance().request(this, ApiUrls.WEIBO_PUBLISH, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
