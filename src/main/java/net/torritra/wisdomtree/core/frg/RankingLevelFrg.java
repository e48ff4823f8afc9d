/*
 * Shows a level ranking. initData reads a RankingBundle from the JSON arguments, sets the title
 * and column labels by its type, and loads at once when loadingdata is set; otherwise
 * reloadIfEmpty starts the load later. loadRanking always asks the level-ranking endpoint for the
 * first ten entries of the user's class and fills RankingLevelAdapter; the bundle type changes
 * only labels. For clients other than type 2 it also writes a sentence about the user's own rank,
 * with a membership link for ranks of four and below.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.RankingLevelAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingLevelResult;
import net.torritra.wisdomtree.net.bean.RankingRequest;

/**
 * 等级排名Frg
 */
public class RankingLevelFrg extends BaseFrg {
    private ListView rankingListView;
    private RankingLevelAdapter rankingAdapter;
    private TextView youRankAndScore;
    private TextView rankNameView;  // 排名名字说明
    private TextView rankScoreView;

    /**
     * Parsed in initData; loadRanking reads nothing from it, but reloadIfEmpty only works once
     * initData has built the adapter.
     */
    private RankingBundle rankingBundle;

    private static Gson gson = new Gson();
    /**
     * initData decodes this through getParamsBean and getObjectParam under the same "gson" key.
     */
    public static Bundle newArguments(Context context, RankingBundle rankingBundle) {
        Bundle bundle = new Bundle();
        BundleParamsBean pbb = new BundleParamsBean();
        pbb.addParam("gson", rankingBundle);
        bundle.putString("json_params", pbb.toString());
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
        // Without params or a bundle, no view is bound and no load happens.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            rankingBundle = bundleParamsBean.getObjectParam("gson", RankingBundle.class);
            if (rankingBundle != null) {
                if (!rankingBundle.showTitle) {
                    setTitleBarHidden(true);
                }
                rankingListView = (ListView) findRootViewById(R.id.ranking_listview);
                youRankAndScore = (TextView) findRootViewById(R.id.you_rank_and_score);
                rankingAdapter = new RankingLevelAdapter(context);
                rankingListView.setAdapter(rankingAdapter);
                rankingListView.setDividerHeight(0);
                rankNameView = (TextView) findRootViewById(R.id.rank_name);
                rankScoreView = (TextView) findRootViewById(R.id.rank_score);
                // Stays hidden until a successful load chooses whether to show it.
                youRankAndScore.setVisibility(View.GONE);
                // Type 1 sets only the title; type 5 relabels the score column instead of the name
                // column; types not listed keep the layout's defaults.
                if (rankingBundle.type == 1) {
                    setTitleAndLeftButton(R.string.class_star, true);
                } else if (rankingBundle.type == 2) {
                    setTitleAndLeftButton(R.string.best_teachers, true);
                    rankNameView.setText(R.string.teacher_name_for_ranking);
                }else if (rankingBundle.type == 3) {
                    setTitleAndLeftButton(R.string.class_rank, true);
                    rankNameView.setText(R.string.class_name_for_ranking);
                }else if (rankingBundle.type == 5) {
                    setTitleAndLeftButton(R.string.level_rank, true);
                    rankScoreView.setText(R.string.level);
                }else if (rankingBundle.type == 6) {
                    setTitleAndLeftButton(R.string.star_parent, true);
                    rankNameView.setText(R.string.parent_name_for_ranking);
                }
                // With loadingdata false, the load waits for reloadIfEmpty.
                if (rankingBundle.loadingdata) {
                    loadRanking();
                }
            }
        }
    }
    /**
     * Loads only when initData built the adapter and it has no rows, for example after a failed
     * first load.
     */
    public void reloadIfEmpty() {
        if (rankingAdapter != null && rankingAdapter.getCount() == 0) {
            loadRanking();
        }
    }

    private void loadRanking() {
        // If the login check fails, it returns before any loading indicator is shown.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        showLoading(STATE_LOADING_TITLE);
        RankingRequest rankingRequest = new RankingRequest();
        // Always the user's own class; the bundle's class_id is not used, and no school or type is
        // set.
        rankingRequest.class_id = App.getUserInfo().class_id;
        rankingRequest.user_id = App.getUserInfo().user_id;
        rankingRequest.page = 1;
        rankingRequest.page_size = 10;

        NetManager.getInstance().request(context, ApiUrls.LEVEL_RANKING, rankingRequest, RankingLevelResult.class, new ResponseCallback<RankingLevelResult>() {
            @Override
            public void onSuccess(RankingLevelResult rankingResult) {
                hideLoading();
                // A null result only clears the loading indicator and keeps the current rows.
                if (rankingResult != null) {
                    rankingAdapter.setData(rankingResult.list);
                    rankingAdapter.notifyDataSetChanged();

                    // Client type 2 never sees the sentence.
                    if (App.getClientType() == 2) {
                        youRankAndScore.setVisibility(View.GONE);
                    } else {
                        // 自己的排名
                        youRankAndScore.setVisibility(View.VISIBLE);
                        // Branch order matters. Rank 0 with diff 0 gives type3, rank 5 with diff
                        // 12 gives type1 filled with 5 and 12, and rank 0 with diff 12 gives
                        // type4.
                        if (rankingResult.score_diff == 0 && rankingResult.current_raking == 0) {
                            // type3
                            youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type3)));

                        } else if (rankingResult.score_diff > 0 && rankingResult.current_raking > 0) {
                            // type1
                            youRankAndScore.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type1), rankingResult.current_raking,
                                    rankingResult.score_diff)));

                        } else if (rankingResult.score_diff > 0 && rankingResult.current_raking == 0) {
                            // type4
                            youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type4)));

                        } else if (rankingResult.current_raking > 0) {
                            if (rankingResult.current_raking == 1) {
                                // type5
                                youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type5)));
                            } else {
                                // With no teacher-specific branch here, ranks 2 and 3 get type7
                                // and rank 4 and below get type6 for every bundle type.
                                if (rankingResult.current_raking <= 3) {
                                    youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type7,rankingResult.current_raking)));
                                } else {
                                    // type6
                                    int spaceStartIndex = -1;
                                    // Flattened to plain text so that a clickable span can be
                                    // added.
                                    String str = Html.fromHtml(String.format(getString(R.string.my_ranking_type6), rankingResult.current_raking)).toString();

                                    if (str.indexOf(getString(R.string.become_member)) != -1) {
                                        // The index is one past the start of the become_member
                                        // text, so a match at 10 gives a span over characters 10
                                        // to 13.
                                        spaceStartIndex = str.indexOf(getString(R.string.become_member)) + 1;
                                    }

                                    SpannableString ss = new SpannableString(str);
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            ActivityUtils.start(context, VipNotOpenedFrg.class);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            // Same link styling as a default link, but with its
                                            // own colour and a forced underline.
                                            ds.setColor(getResources().getColor(R.color.color_4865B5));
                                            ds.setUnderlineText(true);
                                            ds.clearShadowLayer();
                                        }
                                    };
                                    ss.setSpan(clickableSpan, spaceStartIndex - 1, spaceStartIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    //下面这两行必须有,textView才能真正可点击,而不仅仅是样式
                                    youRankAndScore.setText(ss);
                                    youRankAndScore.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object msgObj) {
                // Failure leaves the adapter unchanged, so an empty one can be reloaded through
                // reloadIfEmpty.
                hideLoading();
            }
        });
    }
}
