/*
 * Shows the complete hot-keyword list passed from KeywordFilterFrg in a three-column grid. The
 * keywords arrive as JSON under the "params" key of the fragment arguments and are parsed back
 * into a list of strings with a Gson TypeToken. The list is handed to the adapter only when
 * parsing yields a list.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.KeywordAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

public class KeywordListFrg extends BaseFrg {

    private RecyclerView recyclerView;
    private KeywordAdapter keywordAdapter;
    /**
     * Starts empty, so the grid stays empty when no arguments are passed.
     */
    private List<String>keywords=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.keyword_list_frg;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.title_keyword_list), true);
        setTopLineVisible(false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            BundleParamsBean bean=BundleParamsBean.getParamsBean(bundle);
            // Reads the JSON written by KeywordFilterFrg under "params"; the TypeToken supplies
            // the List<String> type for parsing.
            keywords=(List<String>)bean.getObjectParam("params",new TypeToken<List<String>>(){}.getType());
        }
        recyclerView=(RecyclerView)findRootViewById(R.id.recycler_view_keyword_list);
        // The grid has three columns, so nine keywords fill three rows.
        GridLayoutManager manager=new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(manager);
        keywordAdapter=new KeywordAdapter(1);
        recyclerView.setAdapter(keywordAdapter);
        // A null result from parsing leaves the adapter without keywords.
        if(keywords!=null){
            keywordAdapter.setKeywords(keywords);
        }
    }
}
