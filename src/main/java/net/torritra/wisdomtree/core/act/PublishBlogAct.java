/*
 * Posts text and already chosen photos to a circle by handing a local bean to the shared publish
 * queue. It then returns RESULT_OK and closes without waiting for the upload. The screen can be
 * opened through start, which passes an int title resource, or with a TYPE extra and a text title.
 */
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
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 发表动态：文字与照片经发布队列发到某个圈，放进队列后返回 RESULT_OK
 */
public class PublishBlogAct extends BaseFragAct {
    /**
     * The circle type, stored as the bean's type.
     */
    private int publishId;

    /**
     * Launches from a fragment, so the result comes back to that fragment's onActivityResult.
     */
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
        // 班级圈选好照片后打开时带 TYPE 与文字标题
        publishId = getIntent().getIntExtra("publish_id", getIntent().getIntExtra("TYPE", 0));
        String title = getIntent().getStringExtra("title");
        // A String title is used as is. When start passed an int instead, getStringExtra returns
        // null and the int resource is used, falling back to circle_parent.
        initTitleBar(title != null ? title : getString(getIntent().getIntExtra("title", R.string.circle_parent)), true);
        final EditText content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace is rejected.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(PublishBlogAct.this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                publish(text);
            }
        });
    }

    /** 文字与选好的照片 (imageFileList) 放进发布队列 */
    private void publish(String text) {
        WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        // The current time in milliseconds serves as the local id of the queued item.
        bean.localId = String.valueOf(System.currentTimeMillis());
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
        bean.user_id = App.getUserInfo().user_id;
        bean.type = publishId;
        bean.status = text;
        // Null when no imageFileList extra was passed.
        bean.localPicPaths = getIntent().getStringArrayListExtra("imageFileList");
        PublishUtils.getInstance().publish(bean);
        // The result is set once the item is queued, not once it is delivered.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
