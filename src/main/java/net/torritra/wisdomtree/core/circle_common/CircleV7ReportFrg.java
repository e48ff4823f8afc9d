/*
 * Report screen for an article or a comment: the user picks one reason from a radio group and
 * presses the title's right button to submit. The reason's visible text is sent with the target
 * taken from the fragment arguments. On success a toast shows and the host activity closes; on
 * failure the screen stays open.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ReportRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 举报文章或评论：选一个理由后提交（参数 circle_id、target_id、target_type、create_time）
 */
public class CircleV7ReportFrg extends BaseFrg {
    private RadioGroup reasonGroup;
    private BundleParamsBean params;

    @Override
    public int getLayoutId() {
        return R.layout.frg_circle_v7_report;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightTextButton(R.string.circle_v7_report_title, true, getString(R.string.circle_v7_report_submit));
        // The arguments carry circle_id, target_id, target_type and create_time, which are read
        // only at submit time.
        params = BundleParamsBean.getParamsBean(getArguments());
        reasonGroup = (RadioGroup) findRootViewById(R.id.rg_reasons);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_btn) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        // getCheckedRadioButtonId gives -1 when no reason is picked; a null lookup then shows a
        // toast and nothing is sent.
        RadioButton checked = (RadioButton) findRootViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            Toast.makeText(context, R.string.circle_v7_report_reason_null, Toast.LENGTH_SHORT).show();
            return;
        }
        CircleV7ReportRequest request = new CircleV7ReportRequest();
        request.circle_id = params.getStrParam("circle_id");
        request.target_id = params.getStrParam("target_id");
        request.target_type = params.getIntParam("target_type");
        request.create_time = params.getStrParam("create_time");
        // The label text itself is sent as the reason, so changing the button strings changes what
        // the server receives.
        request.reason = checked.getText().toString();
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_REPORT, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(context, R.string.circle_v7_report_success, Toast.LENGTH_SHORT).show();
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
