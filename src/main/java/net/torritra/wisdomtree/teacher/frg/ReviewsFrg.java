/*
 * Lets the user write a review of a child and post it with the COMMENT_CHILD request. Unsent text
 * is kept as a draft in CacheUtils under draftKey: initData restores it, onDestroy saves any
 * non-empty text, and a successful submitReply clears both the box and the cached draft before
 * closing the activity.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.CommentChildRequest;
import net.torritra.wisdomtree.net.bean.CommentChildResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;

/**
 * 写点评
 */
@SuppressLint("ValidFragment")
public class ReviewsFrg extends BaseFrg implements TextWatcher, View.OnClickListener {
    private int replyCount = 0;

    /**
     * Holds the child_id argument, or -1 when it is absent, and is sent as to_user_id.
     */
    private int toUserId = -1;

    private EditText contentEdit;

    private String draftKey = "";

    public static final ReviewsFrg newInstance(int childId) {
        ReviewsFrg frag = new ReviewsFrg();
        Bundle args = new Bundle();
        args.putInt("child_id", childId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_write_review;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        contentEdit = (EditText) this.findRootViewById(R.id.input_weibo);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            toUserId = bundle.getInt("child_id", -1);
            contentEdit.addTextChangedListener(this);
            // Joins r, the signed-in user's id and the child id, so user 7 and child 12 give r712,
            // one draft per user and child. This line needs App.getUserInfo to be non-null.
            draftKey = "r" + App.getUserInfo().user_id + toUserId;// 草稿缓存的key
            String draft = CacheUtils.getString(getActivity(), draftKey);
            if (!TextUtils.isEmpty(draft)) {
                contentEdit.setText(draft);
            }

            IntentFilter filter = new IntentFilter();
            filter.setPriority(Integer.MAX_VALUE);

            getRootView().setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
        }

    }

    // 发表
    public void submitReply() {
        // Posts nothing when not logged in. Text is refused when empty or shorter than five by
        // String.length, so four characters are rejected and five are sent.
        if (!LoginChecker.getInstance().checkLogin(this.context)) {
            return;
        }

        String content = this.contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this.context, "请输入点评内容", Toast.LENGTH_SHORT).show();
            return;
        } else if (content.length() < 5) {
            Toast.makeText(this.context, "输入内容不能少于5个字", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(STATE_NORMAL);
        CommentChildRequest request = new CommentChildRequest();
        request.to_user_id = toUserId;
        request.user_id = App.getUserInfo().user_id;

        request.content = content;
        NetManager.getInstance().request(this.context, ApiUrls.COMMENT_CHILD, request, CommentChildResult.class,
                new ResponseCallback<CommentChildResult>() {
                    @Override
                    public void onSuccess(CommentChildResult result) {

                        hideLoading();
                        // The box is emptied before finishing so that onDestroy finds no text and
                        // does not write back the draft just removed. On failure the text stays,
                        // and onDestroy saves it.
                        contentEdit.setText("");
                        CacheUtils.remove(getActivity(), draftKey);// 清除草稿缓存

                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int stateCode, Object obj) {
                        hideLoading();
                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 输入之前回调

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入过程中回调

    }

    @Override
    public void afterTextChanged(Editable s) {// 输入结束后回调
    }

    @Override
    public void onDestroy() {
        // Only non-empty text is saved, so an emptied box leaves any earlier cached draft in
        // place.
        String text = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            CacheUtils.put(getActivity(), draftKey, text);// 缓存一下 文本内容
        }
        super.onDestroy();
    }
}
