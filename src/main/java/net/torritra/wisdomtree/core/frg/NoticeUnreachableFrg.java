/*
 * Shows the list of notice recipients passed in through the fragment arguments and, when the
 * current user owns the notice, offers a resend button. initData reads the recipient list, the
 * owner id and the notice id from a BundleParamsBean, fills the adapter and puts the list size in
 * the title. The stored notice id and the current user id later form the status request that
 * resendNotice sends when the button is clicked. A successful send closes the hosting activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.NoticeUserAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusRequest;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusResult;

public class NoticeUnreachableFrg extends BaseFrg {

    private ListView listView;
    private NoticeUserAdapter adapter;
    /**
     * Owner of the notice, as passed in the arguments. It stays 0 when no parameters arrive, and
     * initData then leaves the resend row's visibility untouched.
     */
    private int userId;
    /**
     * Notice id sent back in the resend request. It is set only in initData.
     */
    private int noticeId;
    private LinearLayout againSendLayout;
    private Button againSendButton;

    @Override
    public int getLayoutId() {
        return R.layout.frg_notice_unreachable;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        listView = (ListView) findRootViewById(R.id.notice_unreachable_list);
        // The row and the button both use this fragment as click listener, but onClick only acts
        // on the button id. Clicks on the row reach the base handler alone.
        againSendLayout = (LinearLayout) findRootViewById(R.id.again_send_ll);
        againSendLayout.setOnClickListener(this);
        againSendButton = (Button) findRootViewById(R.id.again_send_btn);
        againSendButton.setOnClickListener(this);
        adapter = new NoticeUserAdapter(context);
        listView.setAdapter(adapter);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // The recipient list was serialized with Gson under the "gson" key, so the TypeToken
            // supplies the generic list type needed to rebuild it.
            List<NoticeServiceStatusResult.NoticeUser> noticeUserList = (List<NoticeServiceStatusResult.NoticeUser>) paramsBean.getObjectParam("gson", new TypeToken<List<NoticeServiceStatusResult.NoticeUser>>() {
            }.getType());
            userId = paramsBean.getIntParam("user_id");
            noticeId = paramsBean.getIntParam("id");
            // The title is the unread_notice_family format string filled with the recipient count.
            setTitleAndLeftButton(String.format(getResources().getString(R.string.unread_notice_family), ListUtils.size(noticeUserList)), true);
            adapter.setData(noticeUserList);
            adapter.notifyDataSetChanged();
            int currentUserId = App.getUserInfo().user_id;
            // App.getUserInfo() must be non-null here. Resend is shown only when the notice owner is
            // the current user.
            if (userId == currentUserId) {
                againSendLayout.setVisibility(View.VISIBLE);
            } else {
                againSendLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.again_send_btn) {
            resendNotice();
        }
    }

    protected void resendNotice() {
        // Returns without any request when the login check fails.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_NORMAL);
        int currentUserId = App.getUserInfo().user_id;
        NoticeServiceStatusRequest request = new NoticeServiceStatusRequest();
        request.id = noticeId;
        request.user_id = currentUserId;
        // The request carries the stored notice id and the current user's id, not the owner id
        // read from the arguments, with type fixed at 2.
        request.type = 2;
        NetManager.getInstance().request(getActivity(), ApiUrls.NOTICE_SERVICE_STATUS, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                // On success the hosting activity is finished, so this screen closes. On failure
                // only the loading indicator is hidden and the user stays here.
                getActivity().finish();
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                hideLoading();
            }
        });
    }
}
