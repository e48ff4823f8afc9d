/*
 * Fetches the user's school ventilation machines, groups them and lists them with pull-down
 * refresh, opening a detail screen when a row is tapped. Both onStart and a header pull call
 * loadMachines, which builds the request from the logged-in user and hands a non-empty result to
 * showMachines. showMachines reorders the data so each class or install position is contiguous,
 * puts class machines before standalone ones and gives the combined list to the adapter. Whether
 * the request succeeds or fails, the loading state and refresh header are ended and
 * updateEmptyView shows or hides the footer placeholder from the adapter's count.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.frg;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.ventilationsystem.bean.VentilationListRequest;
import net.torritra.wisdomtree.teacher.ventilationsystem.bean.VentilationListResult;

public class VentilationListFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private VentilationListAdapter adapter;
    private View emptyView;
    /**
     * Both buckets are reused across loads and cleared at the start of each showMachines call.
     */
    private ArrayList<VentilationListResult.Machine> classMachines = new ArrayList<>();
    private ArrayList<VentilationListResult.Machine> standaloneMachines = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_ventilation_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.title_ventilation_list, true);
        setTopLineVisible(false);

        refreshView = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        refreshView.setRefreshFooterState(false);
        refreshView.setRefreshHeaderState(true);

        listView = (ListView) findRootViewById(R.id.list_view);
        adapter = new VentilationListAdapter(context);
        // The footer must be added before setAdapter, because older Android versions reject
        // addFooterView once an adapter is set.
        addEmptyFooter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadMachines();
            }
        });

        listView.setEmptyView(findRootViewById(R.id.iv_no_content));

        // The loading state stays up until loadMachines, started from onStart, reaches a callback
        // or finds no user.
        showLoading(STATE_LOADING);
    }

    private void addEmptyFooter() {
        FrameLayout footerLayout = new FrameLayout(context);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        // Four fixed dp heights are taken off the screen height so the placeholder fills roughly
        // the space left below the bars, e.g. 25+48+56+50 = 179dp, which at a 3x density is 537px,
        // leaving 1383px on a 1920px screen.
        int marginBottom = DensityUtils.dp2px(context, 25f) + DensityUtils.dp2px(context, 48f) +
                DensityUtils.dp2px(context, 56f) + DensityUtils.dp2px(context, 50f);
        int height = ScreenUtils.getScreenHeight(context) - marginBottom;
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
        ));

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_no_content);
        emptyLayout.addView(iconView);

        TextView tipView = new TextView(context);
        tipView.setText(R.string.tips_empty_ventilation);
        tipView.setPadding(0, DensityUtils.dp2px(context, 20f), 0, 0);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        emptyLayout.addView(tipView);

        footerLayout.addView(emptyLayout);
        // Hidden at first; only updateEmptyView makes it visible, after a response arrives.
        emptyLayout.setVisibility(View.GONE);
        emptyView = emptyLayout;
        listView.addFooterView(footerLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here also refreshes the list on return from the detail screen, not only on
        // first display.
        loadMachines();
    }

    public void loadMachines() {
        // Without a user there is no school id to send, so loading ends here with no request.
        if (App.getUserInfo() == null) {
            hideLoading();
            return;
        }

        VentilationListRequest request = new VentilationListRequest();
        request.sid = App.getUserInfo().school_id;
        // Client type 2 narrows the request to the user's own class; for any other type classId is
        // left unset and the whole school is requested.
        if (App.getClientType() == 2) {
            request.classId = App.getUserInfo().class_id;
        }
        NetManager.getInstance()
                .request(context, ApiUrls.VENTILATION_LIST, request, VentilationListResult.class, new ResponseCallback<VentilationListResult>() {
                    @Override
                    public void onSuccess(VentilationListResult result) throws Exception {
                        hideLoading();
                        refreshView.onHeaderRefreshComplete();
                        // A null or empty result leaves the adapter's previous data in place, so
                        // updateEmptyView only shows the placeholder if nothing was loaded
                        // earlier.
                        if (result != null && ListUtils.size(result.data) > 0) {
                            showMachines(result.data);
                        }
                        updateEmptyView();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                        refreshView.onHeaderRefreshComplete();
                        updateEmptyView();
                    }
                });
    }

    /**
     * groupMachines reorders the caller's list in place before it is split by classId, and the
     * split keeps that grouped order. Example: class 3, position "Hall", class 5, class 3 groups
     * to 3,3,Hall,5 and is listed as 3,3,5,Hall.
     */
    private void showMachines(List<VentilationListResult.Machine> machines) {
        if (ListUtils.size(machines) == 0) return;
        classMachines.clear();
        standaloneMachines.clear();
        groupMachines(machines);
        for (VentilationListResult.Machine machine : machines) {
            if (machine.classId > 0) {
                classMachines.add(machine);
            } else {
                standaloneMachines.add(machine);
            }
        }
        ArrayList<VentilationListResult.Machine> allMachines = new ArrayList<>(classMachines);
        allMachines.addAll(standaloneMachines);
        adapter.setData(allMachines);
    }

    // Reorders the list so machines of the same class (or install position) are adjacent.
    private void groupMachines(List<VentilationListResult.Machine> machines) {
        // Groups follow the order in which each key is first met, because LinkedHashMap keeps
        // insertion order; machines within a group keep their original order.
        if (ListUtils.size(machines) == 0) return;
        LinkedHashMap<String, ArrayList<VentilationListResult.Machine>> map = new LinkedHashMap<>();
        for (int i = 0; i < machines.size(); i++) {
            VentilationListResult.Machine machine = machines.get(i);
            String key = machine.classId <= 0 ? machine.installPosition : String.valueOf(machine.classId);
            if (TextUtils.isEmpty(key)) {
                // Null and empty install positions all fall into one shared group.
                key = "key";
            }
            if (map.get(key) == null) {
                ArrayList<VentilationListResult.Machine> group = new ArrayList<>();
                group.add(machine);
                map.put(key, group);
            } else {
                map.get(key).add(machine);
            }
        }
        // Clearing and refilling the passed list means the caller's list, here result.data, must
        // be mutable and is itself reordered.
        machines.clear();
        for (Map.Entry<String, ArrayList<VentilationListResult.Machine>> entry : map.entrySet()) {
            machines.addAll(entry.getValue());
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a footer attached, parent.getAdapter() is the list's wrapping adapter, and a tap on
        // the footer yields a null item, which the check below skips.
        VentilationListResult.Machine item =
                (VentilationListResult.Machine) parent.getAdapter().getItem(position);

        if (item != null) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The detail screen receives the tapped machine under the "machine" key.
            paramsBean.addParam("machine", item);
            ActivityUtils.start(context, VentilationDetailFrg.class, paramsBean);
        }
    }
}
