/*
 * Shows a ranking chosen by the type in a RankingBundle, which newArguments packs as JSON into the
 * fragment arguments and initData reads back. initData binds the views, sets the title and the
 * name-column label for that type, and calls loadRanking at once only when the bundle's
 * loadingdata flag is set; otherwise reloadIfEmpty starts the first load later. loadRanking
 * fetches one page of ten entries from the URL that getRankingUrl picks and fills the adapter,
 * moving the first entry into a header on client type 1. It then shows the user's own rank, either
 * in the rank zone through showSelfRank or as a sentence. onClick drives the menu of membership
 * and invite actions, and refreshVipState restyles the user's row on every resume.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.LogUtils2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.VipWebViewAct;
import net.torritra.wisdomtree.core.adpater.RankingAdapter;
import net.torritra.wisdomtree.core.adpater.listHeader.ClassStartListHeader;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.dialog.BaseShadowDialog;
import net.torritra.wisdomtree.core.dialog.RankingDetailShadowDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingRequest;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 排行榜Frg ： 月班星、月最佳老师、小达人Frg的Fragment实现类
 */
public class RankingFrg extends BaseFrg {
    /**
     * Log tag passed to LogUtils2 when the fragment starts and when a load succeeds.
     */
    private final String tag = "RankingFrg";

    /**
     * These views are bound in initData only when a RankingBundle is parsed from the arguments.
     */
    TextView userRank;           // 家长自己的排名
    TextView userScore;          // 家长自己的积分
    AvatarView userAvatar;       // 家长自己的头像
    TextView userName;           // 家长自己的姓名
    TextView userContextTip;     // 家长自己副标题，有文字提示
    /**
     * Each tap on showMenuView toggles menuLayout, and either action button hides menuLayout
     * again.
     */
    TextView showMenuView;
    LinearLayout menuLayout;
    Button purchaseVipButton;    // 开通会员按钮
    Button inviteButton;         // 邀请家人按钮

    /**
     * Hidden until showSelfRank makes it visible.
     */
    View userRankZone;           // 家长自己的排名区块

    /**
     * Created only for client type 1 and null otherwise, so every use checks it for null first.
     */
    private ClassStartListHeader classStartHeader;
    private ListView rankingListView;
    private RankingAdapter rankingAdapter;
    /**
     * Sentence about the user's own rank; hidden for bundle type 4 and when showSelfRank draws the
     * rank zone instead.
     */
    private TextView youRankAndScore;
    private TextView rankNameView;  // 排名名字说明

    /**
     * Set in initData; loadRanking, getRankingUrl and initListView all read it, so they can only
     * run after it is parsed.
     */
    private RankingBundle rankingBundle;
    /**
     * Replaced on each successful load; until it is non-empty, the purchase button does not open a
     * page.
     */
    private String gradeUrl;

    /**
     * initData reads the bundle back through getParamsBean and getObjectParam with the same "gson"
     * key.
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
        return R.layout.fragment_class_star_rank;
    }

    @Override
    public boolean hasTitleBar() {
        // initData can still hide the title bar when the bundle's showTitle is false.
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LogUtils2.log(tag, "RankingFrg start>>>>");
        // If the arguments hold no params or no bundle, no view is bound and nothing loads.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            rankingBundle = bundleParamsBean.getObjectParam("gson", RankingBundle.class);
            if (rankingBundle != null) {
                if (!rankingBundle.showTitle) {
                    setTitleBarHidden(true);
                }

                // Must run after rankingBundle is set, because the adapter is built with its type.
                initListView();
                userRankZone = findRootViewById(R.id.user_rank_show_zone);
                userRank = (TextView) findRootViewById(R.id.user_rank);
                userScore = (TextView) findRootViewById(R.id.user_score);
                userAvatar = (AvatarView) findRootViewById(R.id.user_avatar);
                userName = (TextView) findRootViewById(R.id.user_name);
                userContextTip = (TextView) findRootViewById(R.id.user_context_tip);
                purchaseVipButton = (Button) findRootViewById(R.id.purchase_vip);
                inviteButton = (Button) findRootViewById(R.id.btn_invite);

                showMenuView = (TextView) findRootViewById(R.id.tv_show_menu);
                menuLayout = (LinearLayout) findRootViewById(R.id.ll_menu_layout);

                // All three buttons route to onClick, which dispatches on the view id.
                inviteButton.setOnClickListener(this);
                purchaseVipButton.setOnClickListener(this);
                showMenuView.setOnClickListener(this);

                youRankAndScore = (TextView) findRootViewById(R.id.you_rank_and_score);
                rankNameView = (TextView) findRootViewById(R.id.rank_name);
                // Types 1 and 4 share the class-star title and student-name label, and type 2 uses
                // the teacher labels; other types keep the layout's defaults.
                if (rankingBundle.type == 1 || rankingBundle.type == 4) {
                    setTitleAndLeftButton(R.string.month_class_star, true);
                    rankNameView.setText(R.string.stu_name);

                    // The score-column header is relabelled and also serves as the anchor view for
                    // the guide dialog.
                    TextView moreInfo = (TextView) findRootViewById(R.id.rank_score);
                    moreInfo.setText(R.string.grow_up_v2);
                    //显示蒙板
                    int clientType = App.getClientType();
                    // The guide dialog appears for client type 1 only while hasShown reports false
                    // for the same key that showShadow records.
                    if (clientType == 1 && !BaseShadowDialog.hasShown(context, "gp_shadow_ranking_DETAIL")) {
                        if (moreInfo != null) {
                            RankingDetailShadowDialog dialog = new RankingDetailShadowDialog(context, moreInfo);
                            dialog.showShadow(getFragmentManager(), "gp_shadow_ranking_DETAIL");
                        }
                    }
                } else if (rankingBundle.type == 2) {
                    setTitleAndLeftButton(R.string.best_teachers, true);
                    rankNameView.setText(R.string.teacher_name_for_ranking);
                }

                // With loadingdata false, the first load waits for a call to reloadIfEmpty.
                if (rankingBundle.loadingdata) {
                    loadRanking();
                }
            }
        }
    }

    /**
     * The header is added before setAdapter, which older ListView versions require.
     */
    private void initListView() {
        rankingListView = (ListView) findRootViewById(R.id.ranking_listview);
        int clientType = App.getClientType();
        if (clientType == 1) {
            classStartHeader = new ClassStartListHeader(context);
            classStartHeader.initView();
            rankingListView.addHeaderView(classStartHeader);
        }
        rankingListView.setDividerHeight(0);
        rankingAdapter = new RankingAdapter(context, rankingBundle.type);
        rankingListView.setAdapter(rankingAdapter);
    }

    /**
     * Loads only once initData has built the adapter and it has no rows, so a failed first load
     * can be retried; a result of one entry that went into the header also leaves the adapter at
     * zero.
     */
    public void reloadIfEmpty() {
        if (rankingAdapter != null && rankingAdapter.getCount() == 0) {
            loadRanking();
        }
    }

    private void loadRanking() {
        // If the login check fails, it returns before the loading indicator is shown.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        showLoading(STATE_LOADING_TITLE);
        RankingRequest rankingRequest = new RankingRequest();
        // A bundle class_id of -1 means the user's own class: -1 becomes the user's class_id,
        // while 42 is sent as 42.
        rankingRequest.class_id = (rankingBundle.class_id == -1) ? App.getUserInfo().class_id : rankingBundle.class_id;
        rankingRequest.school_id = App.getUserInfo().school_id;
        // The request type is always 1; the bundle's type chooses only the URL.
        rankingRequest.type = 1;
        rankingRequest.user_id = App.getUserInfo().user_id;
        // Only the first page of ten is requested, and no further pages are fetched here.
        rankingRequest.page = 1;
        rankingRequest.page_size = 10;

        NetManager.getInstance().request(context, getRankingUrl(), rankingRequest, RankingResult.class, new ResponseCallback<RankingResult>() {
            @Override
            public void onSuccess(RankingResult rankingResult) {
                LogUtils2.log(tag, "requestSucceed>>>>" + rankingResult.list.size());
                hideLoading();
                gradeUrl = rankingResult.grade_url;
                // On client type 1 the top entry moves into the header and is removed from the
                // list. For example, ten entries become one header and nine adapter rows.
                if (classStartHeader != null && rankingResult.list.size() > 0) {
                    classStartHeader.setData(rankingResult.list.get(0));
                    classStartHeader.setVisibility(View.VISIBLE);
                    rankingResult.list.remove(0);
                }
                rankingAdapter.setData(rankingResult.list);
                rankingAdapter.notifyDataSetChanged();

                // For type 4 neither the sentence nor the rank zone is shown.
                if (rankingBundle.type == 4) {
                    // 该类型不展示自己的排名
                    youRankAndScore.setVisibility(View.GONE);
                } else {
                    // Client type 1 gets the rank zone; other clients get a sentence chosen from
                    // score_diff and current_raking.
                    if (App.getClientType() == 1) {
                        //展示用户自己的排名，积分，头像信息
                        showSelfRank(rankingResult);
                    } else {
                        // 自己的排名
                        youRankAndScore.setVisibility(View.VISIBLE);
                        // Branch order matters. Rank 0 with diff 0 gives type3, rank 5 with diff
                        // 12 gives type1 filled with 5 and 12, and rank 0 with diff 12 gives
                        // type4. A negative rank with a non-positive diff matches nothing and
                        // leaves the text unchanged.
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
                            // Reached only when the rank is positive and score_diff is not, and
                            // rank 1 gets the type5 text.
                            if (rankingResult.current_raking == 1) {
                                // type5
                                youRankAndScore.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type5))));
                            } else {
                                // A teacher ranking at rank 2 or above always uses type2.
                                if (rankingBundle.type == 2) {
                                    // type2
                                    youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type2, rankingResult.current_raking)));
                                } else {
                                    // Ranks 2 and 3 get type7; rank 4 and below get the type6
                                    // sentence with a link.
                                    if (rankingResult.current_raking <= 3) {
                                        youRankAndScore.setText(Html.fromHtml(getString(R.string.my_ranking_type7, rankingResult.current_raking)));
                                    } else {
                                        // type6
                                        int spaceStartIndex = -1;
                                        // The HTML is flattened to plain text, dropping its
                                        // styling, so that a clickable span can be laid over it.
                                        String str = Html.fromHtml(String.format(getString(R.string.my_ranking_type6), rankingResult.current_raking)).toString();

                                        if (str.indexOf(getString(R.string.become_member)) != -1) {
                                            // The index is set one past the start of the
                                            // become_member text. A match at 10 gives 11, and the
                                            // span then covers characters 10 to 13.
                                            spaceStartIndex = str.indexOf(getString(R.string.become_member)) + 1;
                                        }

                                        SpannableString ss = new SpannableString(str);
                                        ClickableSpan clickableSpan = new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                // Tapping the link opens VipNotOpenedFrg.
                                                ActivityUtils.start(context, VipNotOpenedFrg.class);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                // Keeps the default link drawing, then changes its
                                                // colour, forces an underline and removes the
                                                // shadow.
                                                super.updateDrawState(ds);
                                                ds.setColor(getResources().getColor(R.color.color_56ae88));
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
            }

            @Override
            public void onFailure(int errorType, Object msgObj) {
                // On failure only the loading indicator is cleared; the adapter keeps its rows, so
                // an empty one still lets reloadIfEmpty retry.
                hideLoading();
            }
        });
    }

    /**
     * Maps types 1, 2 and 4 to their endpoints; any other type yields null.
     */
    public String getRankingUrl() {
        if (rankingBundle.type == 1) {
            return ApiUrls.CLASS_STAR_RANKING;
        } else if (rankingBundle.type == 2) {
            return ApiUrls.BEST_TEACHER_RANKING;
        } else if (rankingBundle.type == 4) {
            return ApiUrls.YOUNG_STAR_RANKING;
        }

        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Hides the menu and records two tracking events. It opens VipWebViewAct only with a
        // non-empty gradeUrl, passing the member flag, empty year, month and num, and viptype
        // "privilege".
        if (id == R.id.purchase_vip) {  // 开通会员
            menuLayout.setVisibility(View.GONE);
            EventTracker.getInstance().trackEvent("JZ_DongTai_BJZX_JS", "click");
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "加速-开通会员", "本月排行榜");
            if (!TextUtils.isEmpty(gradeUrl)) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", gradeUrl)
                        .addParam("is_member", App.getUserInfo().is_member)
                        .addParam("year", "")
                        .addParam("month", "")
                        .addParam("num", "")
                        .addParam("viptype", "privilege");
                ActivityUtils.start(context, VipWebViewAct.class, paramsBean);
            }
        } else if (id == R.id.btn_invite) {  // 邀请家人
            menuLayout.setVisibility(View.GONE);
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "加速-邀请家人", "本月排行榜");
            // Hands the invite to CallbackRegistry under id 6 with no data.
            CallbackRegistry.getInstance().dispatch(context, 6, null);
        }else if(id==R.id.tv_show_menu){
            if(menuLayout.getVisibility()==View.GONE){
                menuLayout.setVisibility(View.VISIBLE);
            }else {
                menuLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other id goes to BaseFrg's handler.
            super.onClick(view);
        }
    }

    /**
     * Does nothing without user info. Ranks 1 to 3 show a medal icon above the rank view without
     * setting its text, and any other rank clears the icons and writes the number, so rank 7 shows
     * "7".
     */
    private void showSelfRank(RankingResult rankingResult) {
        if (App.getUserInfo() != null) {
            youRankAndScore.setVisibility(View.GONE);
            userRankZone.setVisibility(View.VISIBLE);
            if (rankingResult.current_raking == 1) { // 第一名
                userRank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_first, 0, 0);
            } else if (rankingResult.current_raking == 2) { // 第二名
                userRank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_second, 0, 0);
            } else if (rankingResult.current_raking == 3) { // 第三名
                userRank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_third, 0, 0);
            } else {
                userRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                userRank.setText("" + rankingResult.current_raking);
            }

            // sex is compared as text, so a value of 2 picks the female default avatar when none
            // is returned; an empty avatar string falls back to the default drawable.
            if (App.getUserInfo() != null && "2".equals(String.valueOf(App.getUserInfo().sex))) {
                if (TextUtils.isEmpty(rankingResult.avatar)) {
                    userAvatar.setImageResource(R.drawable.icon_default_feman_head);
                } else {
                    ImageLoader2.load(rankingResult.avatar, userAvatar, 0);
                }
            } else {
                if (TextUtils.isEmpty(rankingResult.avatar)) {
                    userAvatar.setImageResource(R.drawable.icon_default_man_head);
                } else {
                    ImageLoader2.load(rankingResult.avatar, userAvatar, 0);
                }
            }
            userName.setText(App.getUserInfo().name);
            // Shows the month score from the response, not from the user profile.
            userScore.setText("" + rankingResult.child_month_score);
            refreshVipState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The header exists only on client type 1.
        if (classStartHeader != null) {
            classStartHeader.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies membership styling every time the fragment returns, so a change to is_member
        // is shown.
        refreshVipState();
        if (classStartHeader != null) {
            classStartHeader.resume();
        }
    }

    /**
     * is_member equal to 1 gets the renew label and member name colour; any other value gets the
     * purchase label and the default colour.
     */
    public void refreshVipState() {
        //vip标志，头像展示
        if (App.getUserInfo() != null) {
            userAvatar.setIsMember(App.getUserInfo().is_member);
            if (1 == App.getUserInfo().is_member) {
                purchaseVipButton.setText("续费会员");
                userName.setTextColor(getResources().getColor(R.color.color_ff6666));
            } else {
                userName.setTextColor(getResources().getColor(R.color.color_333333));
                purchaseVipButton.setText("开通会员");
            }
        }
    }
}
