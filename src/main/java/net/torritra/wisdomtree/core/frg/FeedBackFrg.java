/*
 * A signed-in user writes feedback text and sends it to the server from the done action in the
 * title bar, while the cancel button closes the screen. The warning text below the input carries a
 * clickable span that asks a helper for a URL and opens it in WebViewDetailAct. Both the span and
 * the submit button first record analytics events, chosen by client type and user style.
 * Submitting filters the text, shows a loading state and, on success, shows a toast and finishes
 * the activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.TextFilter;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.MeiQiaHelper;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.FeedBackRequest;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class FeedBackFrg extends BaseFrg {
    private EditText contentInput;
    private TextView warningView;
    /**
     * Any message delivered here toggles the soft keyboard; returning false lets Handler also run
     * its own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.frg_feedback;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Styles the given string so that the part from the last occurrence of R.string.warning_link
     * to the end is a link drawn in color_28d19d without underline.
     */
    public void setWarningText(int resId) {
        String content = getString(resId);
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The event is logged only for client type 1 with a cached user whose style is not
                // 2; the URL request runs in every case.
                if ((App.getUserInfo() != null && App.getClientType() == 1 && App.getUserInfo().style != 2)) {
                    EventTracker.getInstance().onEvent("zP_5.15.5.1");
                }
                MeiQiaHelper.getInstance().requestMeiQiaUrl(context, new MeiQiaHelper.MeiQiaCallback() {
                    @Override
                    public void onResult(MeiQiaResult result) {
                        // A null result or an empty URL leaves the screen unchanged; otherwise the
                        // URL is passed as web_url with type 2.
                        if (result == null)
                            return;
                        if (!TextUtils.isEmpty(result.meiqia_url)) {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("web_url", result.meiqia_url)
                                    .addParam("type", 2);
                            ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
                        }
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_28d19d));
                ds.setUnderlineText(false);
            }
        };
        String warning_link = getString(R.string.warning_link);
        // The span runs from the last occurrence of the link text to the end of the whole string,
        // so anything after that occurrence is clickable too.
        spannableString.setSpan(clickableSpan,
                content.lastIndexOf(warning_link), content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningView.setText(spannableString, TextView.BufferType.SPANNABLE);
        warningView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens, even though the content field takes
        // input.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitleAndIcons(R.string.feedback_title, R.drawable.icon_cancel,
                R.drawable.icon_done);
        contentInput = (EditText) findRootViewById(R.id.feed_back_content);
        warningView = (TextView) findRootViewById(R.id.wanring_tv);
        setWarningText(R.string.warning);
        SCHelperUtil.getInstance().track_app_browse(context, "意见反馈", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_right) {
            // Client type 1 with a cached user logs one event unless the style is 2, and client
            // type 2 logs a different one; submission follows either way.
            if ((App.getUserInfo() != null && App.getClientType() == 1)) {
                if (App.getUserInfo().style != 2) {
                    EventTracker.getInstance().onEvent("zP_5.15.5.2");
                }
            } else if (App.getClientType() == 2) {
                EventTracker.getInstance().trackEvent("Wo-YiJianFanKui-YiJianFanKui-TiJiao", "load");
            }
            submitFeedback();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void submitFeedback() {
        // The text is checked as typed, untrimmed, so input made only of whitespace passes the
        // empty check.
        String content = contentInput.getText() == null ? null : contentInput
                .getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, R.string.feedback_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        content = TextFilter.getInstance().filter(content);
        // Nothing is sent when checkLogin returns false.
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_NORMAL);
            FeedBackRequest feedbackRequest = new FeedBackRequest();
            feedbackRequest.user_id = App.getUserInfo().user_id;
            feedbackRequest.content = content;
            feedbackRequest.init(context);
            NetManager.getInstance().request(context, ApiUrls.FEEDBACK, feedbackRequest, BaseResult.class,
                    new ResponseCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            hideLoading();
                            // The loading state is hidden first; if the fragment has been detached
                            // in the meantime, no toast is shown and nothing is finished.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(context, getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(int errorType, Object error) {
                            // On failure only the loading state is cleared, so the typed text
                            // stays for another attempt.
                            hideLoading();
                        }
                    });
        }
    }

}
