/*
 * Searches the recommendation list already cached under pgc_grow_list, with no network call.
 * Clicking the search button filters the cached items whose title contains the trimmed keyword,
 * shows them in the list and toggles an empty notice. Tapping a result opens its link in
 * WebViewDetailAct.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.GrowListAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.GrowListResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 学习推荐流的搜索：在已加载的推荐流 (缓存 pgc_grow_list) 中按标题查找，点击打开其网页
 */
public class PgcSearchAct extends BaseFragAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchView;
    private TextView emptyView;
    private GrowListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_pgc_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.pgc_search), true);
        searchView = (EditText) findViewById(R.id.et_search);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_result);
        adapter = new GrowListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyword is trimmed, so one made only of spaces counts as empty and is rejected with
        // a toast.
        String keyword = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.pgc_search_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<GrowListResult.ReData.Recomment> found = new ArrayList<>();
        // A missing cache, or a cache with no data or no list, yields no matches rather than an
        // error.
        GrowListResult cached = CacheUtils.getObject(this, "pgc_grow_list", GrowListResult.class);
        if (cached != null && cached.data != null && cached.data.list != null) {
            for (GrowListResult.ReData.Recomment item : cached.data.list) {
                // Case-sensitive substring match; items without a title are skipped. For example,
                // the keyword sleep matches the title Good sleep habits.
                if (item.title != null && item.title.contains(keyword)) {
                    found.add(item);
                }
            }
        }
        // Each search replaces the previous results, so old matches never linger.
        adapter.setData(found);
        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly onto the adapter's latest search results.
        GrowListResult.ReData.Recomment item = adapter.getItem(position);
        BundleParamsBean param = new BundleParamsBean();
        // Passes the item's link and title under the web_url and web_title keys.
        param.addParam("web_url", item.linkUrl);
        param.addParam("web_title", item.title);
        ActivityUtils.start(this, WebViewDetailAct.class, param);
    }
}
