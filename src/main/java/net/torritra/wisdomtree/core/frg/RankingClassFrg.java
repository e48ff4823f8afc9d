/*
 * Shows a ranking list whose title and header label come from a RankingBundle passed through
 * fragment arguments. createArguments packs the bundle as JSON under "gson"; initData unpacks it,
 * sets up the views and loads at once only when loadingdata is set. reloadIfEmpty lets a host
 * start the load later if the adapter still has no rows. loadRanking runs only after a login
 * check, then fills the adapter and the user's own-rank line from the response.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.RankingClassAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingClassResult;
import net.torritra.wisdomtree.net.bean.RankingRequest;

public class RankingClassFrg extends BaseFrg {

    // listview
    private ListView listView;
    private RankingClassAdapter adapter;
    private RankingBundle rankingBundle;
    private TextView rankNameText;
    private TextView yourRankText;

    public static Bundle createArguments(Context mContext, RankingBundle rankingBundle) {
        Bundle bundle = new Bundle();
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("gson", rankingBundle);
        // The params are stored as a string under "json_params", which initData hands to
        // BundleParamsBean.getParamsBean to read the RankingBundle back.
        bundle.putString("json_params", params.toString());
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_ranking;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            rankingBundle = (RankingBundle) bundleParamsBean.getObjectParam("gson", RankingBundle.class);
            if (rankingBundle != null) {
                // With showTitle false the title bar is hidden, though the title text is still set
                // below.
                if (!rankingBundle.showTitle) {
                    setTitleBarHidden(true);
                }

                listView = (ListView) findRootViewById(R.id.ranking_listview);
                yourRankText = (TextView) findRootViewById(R.id.you_rank_and_score);
                adapter = new RankingClassAdapter(this.context);
                listView.setAdapter(adapter);
                listView.setDividerHeight(0);
                rankNameText = (TextView) findRootViewById(R.id.rank_name);
                // The own-rank line stays hidden until a successful response gives a rank of zero
                // or above.
                yourRankText.setVisibility(View.GONE);
                // Type 1 sets only the title and keeps the layout's rank_name label; types 2 and 3
                // also change that label; any other type changes neither.
                if (rankingBundle.type == 1) {
                    setTitleAndLeftButton(R.string.month_class_star, true);
                } else if (rankingBundle.type == 2) {
                    setTitleAndLeftButton(R.string.best_teachers, true); //明星老师
                    rankNameText.setText(R.string.teacher_name_for_ranking);
                } else if (rankingBundle.type == 3) {
                    setTitleAndLeftButton(R.string.class_rank, true); //班级排名
                    rankNameText.setText(R.string.class_name_for_ranking);
                }

                if (rankingBundle.loadingdata) {
                    loadRanking();
                }
            }
        }
    }

    // 如果无数据则重新加载
    public void reloadIfEmpty() {
        // A null adapter means initData stopped before setting up views, so nothing is loaded.
        if (adapter != null && adapter.getCount() == 0) {
            loadRanking();
        }
    }

    private void loadRanking() {
        // When the login check fails, no request is sent and no loading view is shown.
        if (LoginChecker.getInstance().checkLogin(this.context)) {
            showLoading(STATE_LOADING_TITLE);

            RankingRequest request = new RankingRequest();
            request.class_id = App.getUserInfo().class_id;
            request.school_id = App.getUserInfo().school_id;
            // The request always asks for type 1, page 1 with 10 rows, whatever rankingBundle.type
            // is.
            request.type = 1;
            request.user_id = App.getUserInfo().user_id;
            request.page = 1;
            request.page_size = 10;

            NetManager.getInstance().request(context, ApiUrls.RANKING_CLASS, request, RankingClassResult.class, new ResponseCallback<RankingClassResult>() {
                @Override
                public void onSuccess(RankingClassResult result) {
                    hideLoading();

                    // 刷新数据
                    adapter.setData(result.list);
                    // Replaces all rows with the response list, since only page 1 is ever loaded.
                    adapter.notifyDataSetChanged();
                    // Rank 0 means the user is not on the list; rank 1 uses its own string with no
                    // number; a rank such as 4 is formatted into my_ranking_type2_new; a negative
                    // rank leaves the line unchanged. Html.fromHtml renders markup in these
                    // strings.
                    if (result.current_raking == 0) {
                        // 无排名，不在排行榜内
                        yourRankText.setVisibility(View.VISIBLE);
                        yourRankText.setText(Html.fromHtml(getString(R.string.my_ranking_type3)));
                    } else if (result.current_raking > 0) {
                        yourRankText.setVisibility(View.VISIBLE);
                        // 有排名，显示你的排名
                        if (result.current_raking == 1) {
                            yourRankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type5))));
                        } else {
                            yourRankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type2_new), result.current_raking)));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object msg) {
                    // On failure the list and own-rank line keep whatever they showed before.
                    hideLoading();
                }
            });
        }
    }
}
