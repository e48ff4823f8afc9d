/*
 * Screen where the user writes a text post for a circle, optionally under a topic that is shown as
 * #keyword#. The right title button checks the trimmed text and sends it with the circle id, the
 * topic id and the content type from the launch parameters. On success, the observers registered
 * in BadgeManager under circle_v7 and class_star each get event 0 with the new article, and then
 * the screen closes. On failure the screen stays open and keeps the text.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PublishRequest;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ThemeResult;

/**
 * 在圈子里发表文章（参数 id_key 圈子、circle_name_key、circle_topic 话题、content_type）；发表后以事件 0
 * 通知登记为 "circle_v7" 的列表和 "class_star" 的班级之星卡片
 */
public class CirclePublishAct extends BaseFragAct {
    private EditText contentEdit;
    /**
     * Checked for null at every read, which then falls back to null or 0.
     */
    private BundleParamsBean params;

    @Override
    public int getLayoutId() {
        return R.layout.act_circle_publish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        initTitleBar(getString(R.string.circle_v7_publish_title), R.drawable.icon_back_black, getString(R.string.circle_v7_publish));
        contentEdit = (EditText) findViewById(R.id.et_publish_content);
        ThemeResult.Theme topic = params == null ? null
                : (ThemeResult.Theme) params.getObjectParam("circle_topic", ThemeResult.Theme.class);
        TextView topicText = (TextView) findViewById(R.id.tv_publish_topic);
        // With no topic the label is empty rather than showing ##.
        topicText.setText(topic == null ? "" : "#" + topic.keyword + "#");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right_btn) {
            publish();
        }
    }

    private void publish() {
        // Trimmed, so input of only spaces or newlines counts as empty and is refused.
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.circle_v7_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        CircleV7PublishRequest request = new CircleV7PublishRequest();
        request.circle_id = params == null ? null : params.getStrParam("id_key");
        // The topic is read from the parameters again here rather than kept from onCreate.
        ThemeResult.Theme topic = params == null ? null
                : (ThemeResult.Theme) params.getObjectParam("circle_topic", ThemeResult.Theme.class);
        request.topic_id = topic == null ? null : topic.id;
        request.text = text;
        // content_type is 0 when there are no parameters.
        request.content_type = params == null ? 0 : params.getIntParam("content_type");
        NetManager.getInstance().request(this, ApiUrls.CIRCLE_ARTICLE_PUBLISH, request, CircleV7ArticleResult.class,
                new ResponseCallback<CircleV7ArticleResult>() {
                    @Override
                    public void onSuccess(CircleV7ArticleResult result) {
                        // Each key is looked up on its own. A key with no registered observer is
                        // skipped, and a null result notifies neither observer.
                        for (String key : new String[]{"circle_v7", "class_star"}) {
                            BadgeManager.ClassStarObserver observer = BadgeManager.getInstance().getObserver(key);
                            if (observer != null && result != null) {
                                observer.onStarChanged(0, result.data);
                            }
                        }
                        // Closes only after the observers have the new article.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
