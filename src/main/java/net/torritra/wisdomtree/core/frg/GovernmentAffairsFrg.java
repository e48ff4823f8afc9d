/*
 * Lists affairs notices for the current user's school, titled by the "title" argument (empty when
 * there are no arguments). One request by school_id fills the affairs list. Each row shows title,
 * content and creation time on three lines, and an empty-state view appears when nothing is
 * listed. Tapping a row with at least one accessory opens FileDownLoadFrg for that accessory; taps
 * on other rows do nothing.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.GovernmentAffairsResult;

/**
 * 政务通知 (标题参数 title)：列出幼儿园收到的通知；点有附件的一条打开附件下载页
 */
public class GovernmentAffairsFrg extends BaseFrg {
    /**
     * Backs both the displayed rows and the click lookup, so a row position is also an index into
     * this list.
     */
    private final List<GovernmentAffairsResult.Affair> affairs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_only_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        setTitleAndLeftButton(params == null ? "" : params.getStrParam("title"), true);
        ListView listView = (ListView) findRootViewById(R.id.lv_only);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GovernmentAffairsResult.Affair affair = affairs.get(position);
                // Only the first accessory is passed on, even when a notice has several.
                if (ListUtils.size(affair.accessories) > 0) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("accessory", affair.accessories.get(0));
                    ActivityUtils.start(context, FileDownLoadFrg.class, bean);
                }
            }
        });
        AffairsRequest request = new AffairsRequest();
        request.school_id = App.getUserInfo().school_id;
        // The loading state is shown before the request and hidden in both callbacks.
        showLoading(STATE_LOADING);
        NetManager.getInstance().request(context, ApiUrls.GOVERNMENT_AFFAIRS_LIST, request, GovernmentAffairsResult.class,
                new ResponseCallback<GovernmentAffairsResult>() {
                    @Override
                    public void onSuccess(GovernmentAffairsResult result) {
                        hideLoading();
                        show(result.list);
                    }

                    @Override
                    public void onFailure(int statusCode, Object responseObject) {
                        hideLoading();
                        // Failure still calls show, so the empty-state view is updated from
                        // whatever affairs already holds.
                        show(null);
                    }
                });
    }

    /**
     * Appends the new items to affairs, then rebuilds the rows and a new adapter from the whole
     * list. For example, title "A", content "B" and time "T" give the row "A\nB\nT".
     */
    private void show(List<GovernmentAffairsResult.Affair> list) {
        if (list != null) {
            affairs.addAll(list);
        }
        List<String> rows = new ArrayList<>();
        for (GovernmentAffairsResult.Affair affair : affairs) {
            rows.add(affair.title + "\n" + affair.content + "\n" + affair.create_time);
        }
        ((ListView) findRootViewById(R.id.lv_only)).setAdapter(
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        findRootViewById(R.id.no_content_show).setVisibility(affairs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Request body that adds school_id to BaseRequest.
     */
    public static class AffairsRequest extends BaseRequest {
        public int school_id;
    }
}
