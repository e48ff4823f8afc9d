/*
 * Lists hot topics for the current user and opens a chosen topic's page in WebViewDetailAct. On
 * success the titles fill a simple list, and any topic whose id equals the hot_id extra is opened
 * at once while the list is built. Tapping a row opens that topic's url with its title.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 热点话题：话题列表，点击打开话题网页；extra hot_id 直接打开该话题
 */
public class HotTopicsAct extends BaseFragAct {

    /**
     * Request body: the current user's id.
     */
    public static class HotTopicsRequest extends BaseRequest {
        public int user_id;
    }

    /**
     * Topics in the order the rows are shown; each has an id, a title and a page url.
     */
    public static class HotTopicsResult extends BaseResult {
        public List<Topic> topics;

        public static class Topic {
            public String id;
            public String title;
            public String url;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_hot_topics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.hot_topics_title), true);
        final String hotId = getIntent().getStringExtra("hot_id");
        final ListView listView = (ListView) findViewById(R.id.lv_topics);
        HotTopicsRequest request = new HotTopicsRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(this, ApiUrls.HOT_TOPICS, request, HotTopicsResult.class, new ResponseCallback<HotTopicsResult>() {
            @Override
            public void onSuccess(final HotTopicsResult result) {
                List<String> titles = new ArrayList<>();
                // The loop builds the rows and looks for hot_id at the same time; a null hot_id
                // matches nothing, and several topics with the same id would each open a page.
                for (HotTopicsResult.Topic topic : result.topics) {
                    titles.add(topic.title);
                    if (topic.id.equals(hotId)) {
                        open(topic);
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(HotTopicsAct.this, android.R.layout.simple_list_item_1, titles));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position maps straight onto result.topics because the titles were added
                        // in the same order.
                        open(result.topics.get(position));
                    }
                });
            }

            // On failure the list stays empty and nothing else happens here.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    /**
     * Passes the topic's url and title as web_url and web_title, the parameters WebViewDetailAct
     * screens read.
     */
    private void open(HotTopicsResult.Topic topic) {
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("web_url", topic.url);
        params.addParam("web_title", topic.title);
        ActivityUtils.start(this, WebViewDetailAct.class, params);
    }
}
