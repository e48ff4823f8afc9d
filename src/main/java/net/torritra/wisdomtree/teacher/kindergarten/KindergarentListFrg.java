/*
 * Fetches the logged-in teacher's kindergartens from the server and shows them in a RecyclerView,
 * with the current school and any schools already left each placed under a header row. The adapter
 * and the reason dialog are both given this fragment as their observer, and onStarChanged handles
 * two steps in order. Case 1 stores the chosen kindergarten and opens the reason dialog. Case 0
 * takes the typed reason and starts the exit screen with the stored kindergarten's name and ids.
 * Case 0 therefore relies on case 1 having run first.
 */
package net.torritra.wisdomtree.teacher.kindergarten;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.adapter.KindergarentListAdapter;
import net.torritra.wisdomtree.teacher.common.bean.KindergarentInfoListReq;
import net.torritra.wisdomtree.teacher.common.bean.KindergarentInfoRes;
import net.torritra.wisdomtree.teacher.common.dialog.InputExitReasonDialog;
import net.torritra.wisdomtree.teacher.kindergarten.exit.ExitKindergarentFrg;

public class KindergarentListFrg extends BaseFrg implements BadgeManager.ClassStarObserver {

    // 列表
    private RecyclerView recyclerView;
    // 适配器
    private KindergarentListAdapter adapter;

    /**
     * Set only in the case-1 branch of onStarChanged and read in the case-0 branch; it stays null
     * until a kindergarten has been chosen.
     */
    private KindergarentInfoRes.Kindergarent selectedKindergarent;

    @Override
    public int getLayoutId() {
        return R.layout.frg_kindergarent_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.exit_kindergarent_title, true);
        setTopLineVisible(false);

        recyclerView = (RecyclerView) findRootViewById(R.id.rv_list);

        adapter = new KindergarentListAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The list is requested only after the adapter is attached, so the success callback always
        // has an adapter to fill.
        loadKindergarentList();
    }

    private void loadKindergarentList() {
        // When the login check fails, it returns before showing the loading state and the list
        // stays empty.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_LOADING);

        KindergarentInfoListReq req = new KindergarentInfoListReq();
        req.targetUrl = ApiUrls.KINDERGARENT_INFO_LIST;
        // The same user id is sent twice: as text in uid and as a number in userId.
        req.uid = App.getUserInfo().user_id + "";
        req.userId = App.getUserInfo().user_id;
        req.schoolId = App.getUserInfo().school_id;
        req.userType = App.getUserType();
        NetManager.getInstance().request(context, req.targetUrl, req, KindergarentInfoRes.class, new ResponseCallback<KindergarentInfoRes>() {
            @Override
            public void onSuccess(KindergarentInfoRes result) throws Exception {
                hideLoading();
                // Rows mix header entries and real kindergartens, and the adapter gets them as one
                // flat list.
                ArrayList<KindergarentInfoRes.Kindergarent> list = new ArrayList<>();
                if (result.data.currSchool != null) {
                    KindergarentInfoRes.Kindergarent title = new KindergarentInfoRes.Kindergarent();
                    // A schoolId of 0 marks a header row. With a current school and two left
                    // schools, the list becomes header, current, header, left, left: five rows.
                    title.schoolId = 0;// 表示分组标题
                    title.schoolName = "已加入幼儿园";
                    list.add(title);
                    list.add(result.data.currSchool);
                }
                // The second group, header included, is added only when the list of left schools
                // has at least one entry.
                if (ListUtils.size(result.data.dimissionSchoolList) > 0) {
                    KindergarentInfoRes.Kindergarent title = new KindergarentInfoRes.Kindergarent();
                    title.schoolId = 0;// 表示分组标题
                    title.schoolName = "已离职的幼儿园";
                    list.add(title);
                    list.addAll(result.data.dimissionSchoolList);
                }

                adapter.setData(list);
            }

            @Override
            public void onFailure(int statusCode, Object responseObject) {
                // On failure the loading state is cleared and the adapter keeps whatever data it
                // already had.
                hideLoading();

            }
        });
    }

    @Override
    public void onStarChanged(int which, Object result) {
        // Case 1 carries a Kindergarent; case 0 carries the reason String. Any other value is
        // ignored.
        if (which == 1) {
            selectedKindergarent = (KindergarentInfoRes.Kindergarent) result;
            InputExitReasonDialog.newInstance(this).show(getFragmentManager(), "input_reason_dialog");
        } else if (which == 0) {
            String reason = (String) result;
            // 请求退出申请
            BundleParamsBean paramsBean = new BundleParamsBean();
            // These values come from the kindergarten stored in case 1, not from the adapter.
            paramsBean.addParam("schoolName", selectedKindergarent.schoolName);
            paramsBean.addParam("school_id", selectedKindergarent.schoolId);
            paramsBean.addParam("userId", selectedKindergarent.userId);
            paramsBean.addParam("content", reason);
            ActivityUtils.start(context, ExitKindergarentFrg.class, paramsBean);
        }
    }
}
