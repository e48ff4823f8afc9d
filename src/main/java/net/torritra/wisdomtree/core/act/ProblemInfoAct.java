/*
 * Loads one question by the proId extra for the current user and shows its content and the
 * doctor's answer. The request is sent once from onCreate, and the response is parsed into the
 * nested ProblemInfoResult type.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.DeleteProblemRequest;
import net.torritra.wisdomtree.core.bean.ProblemListResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 问题详情：问题 (extra proId) 与医生的回答
 */
public class ProblemInfoAct extends BaseFragAct {

    /** 一个问题 */
    public static class ProblemInfoResult extends BaseResultV2 {
        /**
         * The single question the info endpoint returns, reusing the item type of the list result.
         */
        public ProblemListResult.ResultData.ProblemInfo data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_problem_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.rain_doctor_online_inquiry_title), true);
        DeleteProblemRequest request = new DeleteProblemRequest();
        request.userId = App.getUserInfo().user_id;
        // Defaults to 0 when the extra is missing.
        request.proId = getIntent().getIntExtra("proId", 0);
        NetManager.getInstance().request(this, ApiUrls.PROBLEM_INFO, request, ProblemInfoResult.class, new ResponseCallback<ProblemInfoResult>() {
            // The answer is shown only when problemStatus is 1; any other status shows the waiting
            // text instead.
            @Override
            public void onSuccess(ProblemInfoResult result) {
                ((TextView) findViewById(R.id.tv_content)).setText(result.data.content);
                ((TextView) findViewById(R.id.tv_answer)).setText(result.data.problemStatus == 1
                        ? result.data.answer : getString(R.string.rain_doctor_waiting));
            }

            // A failure leaves the page as laid out, with no message shown.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
