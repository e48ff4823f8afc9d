/*
 * Lets the logged-in user write a notice title and body and post them to the notice-publish API.
 * The screen starts blank, with an optional custom screen title, or prefilled from a JSON notice
 * passed by the fragment entry point. When prefilled, the original extension, such as sign-up or
 * vote options, is carried over with every vote count reset to zero. The right title-bar button
 * calls publish(). publish() checks both fields, builds the request from the user's ids and closes
 * the screen when the server accepts it.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeMsgDetail;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.notice.bean.NoticeExtend;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发园所通知：标题与正文；再次发布或转发时带入原通知 (含报名或投票)
 */
public class SmPublishNoticeJavaAct extends BaseFragAct {
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Extension taken from the original notice. It stays null for a blank notice and is sent
     * unchanged with the request.
     */
    private NoticeExtend extend;

    /**
     * Body of the publish call, filled in publish() just before sending.
     */
    static class NoticePublishRequest extends BaseRequest {
        int userId;
        int schoolId;
        String title;
        String content;
        NoticeExtend extend;
    }

    /** 再次发布或转发：gson 为原通知 */
    public static void start(String gson, Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SmPublishNoticeJavaAct.class);
        intent.putExtra("notice", gson);
        fragment.startActivity(intent);
    }

    /**
     * Blank notice entry. An empty title falls back to the default publish title in onCreate.
     */
    public static void start(int type, String title, Activity activity) {
        Intent intent = new Intent(activity, SmPublishNoticeJavaAct.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sm_publish_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A non-empty custom title wins, otherwise the default publish title is shown. The right
        // button carries the publish label that triggers publish().
        initTitleBar(TextUtils.isEmpty(title) ? getString(R.string.notice_publish_title) : title, R.drawable.icon_back,
                getString(R.string.notice_publish));
        titleEdit = (EditText) findViewById(R.id.et_notice_title);
        contentEdit = (EditText) findViewById(R.id.et_notice_content);
        String gson = getIntent().getStringExtra("notice");
        if (!TextUtils.isEmpty(gson)) {
            // Only reached when a notice JSON was passed. With an empty extra the form starts
            // blank and extend stays null.
            NoticeMsgDetail notice = new Gson().fromJson(gson, NoticeMsgDetail.class);
            titleEdit.setText(notice.title);
            if (notice.content != null && notice.content.rich != null) {
                // The original body is HTML. It is turned into plain text and trimmed so the
                // editor shows readable text, and any formatting is not kept for the new post.
                contentEdit.setText(Html.fromHtml(notice.content.rich).toString().trim());
            }
            extend = notice.extend;
            // Vote tallies from the original are zeroed so the new notice starts with no votes.
            // The options themselves are kept as they were.
            if (extend != null && extend.options != null) {
                for (NoticeExtend.VoteOption option : extend.options) {
                    option.count = 0;
                }
            }
        }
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
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Both fields are checked after trim, so whitespace-only input counts as empty. For
        // example, a title of three spaces shows the empty-field toast and nothing is sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.notice_publish_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        NoticePublishRequest request = new NoticePublishRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.title = title;
        request.content = content;
        request.extend = extend;
        // The loading indicator is hidden in both callbacks, so it clears whether the request
        // succeeds or fails.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(this, ApiUrls.NOTICE_PUBLISH, request, NewSingleCommentLikeResult.class,
                new ResponseCallback<NewSingleCommentLikeResult>() {
                    @Override
                    public void onSuccess(NewSingleCommentLikeResult result) {
                        hideLoading();
                        Toast.makeText(SmPublishNoticeJavaAct.this, R.string.notice_published, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                    }
                });
    }
}
