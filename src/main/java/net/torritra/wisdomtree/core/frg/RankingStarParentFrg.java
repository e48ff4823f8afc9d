/*
 * Shows a ranking screen whose title and column headers depend on a type passed in through the
 * fragment arguments, and fills its list from the star-parent ranking endpoint. newArguments packs
 * a RankingBundle into the argument bundle, and initData unpacks it and binds the views. It then
 * loads at once, or waits for refreshIfEmpty when the bundle's loadingdata flag is false.
 * loadRanking puts the first ten entries into RankingAdapter and writes a summary line into
 * rankText, chosen from the returned rank and score gap.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.RankingAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingRequest;
import net.torritra.wisdomtree.net.bean.RankingStarParentResult;

public class RankingStarParentFrg extends BaseFrg {

	private ListView listView;
	private RankingAdapter adapter;

	private TextView rankText;

	private TextView nameView;
	private TextView scoreView;

	private static Gson gson = new Gson();
	private RankingBundle rankingBundle;

	private View rankLayout;

	/**
	 * 打开本页面的Bundle
	 */
	public static Bundle newArguments(Context context, RankingBundle bundle) {
		// The RankingBundle is stored under the key gson inside a BundleParamsBean, and the whole
		// bean is serialized into the json_params string; initData reads it back with the same
		// keys, so both sides must change together.
		Bundle arguments = new Bundle();
		BundleParamsBean paramsBean = new BundleParamsBean();
		paramsBean.addParam("gson", bundle);
		arguments.putString("json_params", paramsBean.toString());
		return arguments;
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
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		// Without parameters the method returns before any view or the adapter is set up, so
		// adapter stays null and refreshIfEmpty then does nothing.
		if (paramsBean == null) {
			return;
		}

		rankingBundle = (RankingBundle)paramsBean.getObjectParam("gson", RankingBundle.class);
		if (rankingBundle == null) {
			return;
		}
		
		if (!rankingBundle.showTitle) {
			setTitleBarHidden(true);
		}


		rankLayout = findRootViewById(R.id.rank_layout);
		rankLayout.setVisibility(View.GONE);

		listView = (ListView)findRootViewById(R.id.ranking_listview);

		rankText = (TextView)findRootViewById(R.id.you_rank_and_score);

		adapter = new RankingAdapter(context);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);

		nameView = (TextView)findRootViewById(R.id.rank_name);
		scoreView = (TextView)findRootViewById(R.id.rank_score);

		rankText.setVisibility(View.GONE);

		// Types 1, 2, 3, 5 and 6 each pick a title and may relabel the name or score header; any
		// other value leaves the title unset and the headers as the layout defines them.
		if (rankingBundle.type == 1) {
			setTitleAndLeftButton(R.string.class_star, true);
		} else if (rankingBundle.type == 2) {
			setTitleAndLeftButton(R.string.best_teachers, true);
			nameView.setText(R.string.teacher_name_for_ranking);
		} else if (rankingBundle.type == 3) {
			setTitleAndLeftButton(R.string.class_rank, true);
			nameView.setText(R.string.class_name_for_ranking);
		} else if (rankingBundle.type == 5) {
			setTitleAndLeftButton(R.string.level_rank, true);
			scoreView.setText(R.string.level);
		} else if (rankingBundle.type == 6) {
			setTitleAndLeftButton(R.string.star_parent, true);
			nameView.setText(R.string.parent_name_for_ranking);
			scoreView.setText(getString(R.string.parent_grow_up));
		}
		// When loadingdata is false nothing is fetched here, and the list stays empty until
		// refreshIfEmpty is called.
		if (rankingBundle.loadingdata){
			loadRanking();
		}
	}

	/**
	 * Loads only when initData created the adapter and the list holds no rows, so a call after a
	 * load that returned rows does not fetch again.
	 */
	public void refreshIfEmpty(){
		if (adapter != null && adapter.getCount() == 0){
			loadRanking();
		}
	}
	
	private void loadRanking() {
		// If the login check fails the method returns before the spinner shows, and no request is
		// sent.
		if (LoginChecker.getInstance().checkLogin(context)) {
			showLoading(STATE_LOADING_TITLE);
		} else {
			return;
		}
		RankingRequest request = new RankingRequest();
		request.class_id = App.getUserInfo().class_id;
		request.user_id = App.getUserInfo().user_id;
		// The request always asks for the first page of ten rows.
		request.page = 1;
		request.page_size = 10;
		NetManager.getInstance().request(context,
				ApiUrls.STAR_PARENT_RANKING,
				request,
				RankingStarParentResult.class,
				new ResponseCallback<RankingStarParentResult>() {

					@Override
					public void onSuccess(final RankingStarParentResult result) {

						hideLoading();
						adapter.setData(result.list);
						adapter.notifyDataSetChanged();

						// For client type 2 the summary line stays hidden; every other client type
						// shows it.
						if (App.getClientType() == 2) {
							rankText.setVisibility(View.GONE);
						} else {
							rankText.setVisibility(View.VISIBLE);

							// The cases are tried in order: both values zero, both positive, a
							// positive gap with rank zero, then any positive rank with a gap of
							// zero or below. A negative gap with rank zero matches none of them,
							// so the text keeps whatever it held before.
							if (result.score_diff == 0 && result.current_raking == 0) {
								rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type3)));
							} else if (result.score_diff > 0 && result.current_raking > 0) {
								rankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type1),
										result.current_raking, result.score_diff)));
							} else if (result.score_diff > 0 && result.current_raking == 0) {
								rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type4)));
							} else if (result.current_raking > 0) {
								// Rank 1, ranks 2 and 3, and ranks above 3 each use a different
								// string, and only ranks above 3 get a clickable link.
								if (result.current_raking == 1) {
									rankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type5))));
								} else if (result.current_raking <= 3) {
									rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type7,
											result.current_raking)));
								} else {
									// The formatted HTML is flattened to plain text so that a
									// ClickableSpan can be placed over it by character index.
									String htmlString = Html.fromHtml(String.format(
											getString(R.string.my_ranking_type6), result.current_raking)).toString();
									int startIndex = -1;
									if (htmlString.indexOf(getString(R.string.become_member)) != -1) {
										// startIndex is the match position plus one, so the span
										// below starts at the match and covers four characters;
										// for a match at 10, startIndex is 11 and the span runs
										// from 10 to 14.
										startIndex = htmlString.indexOf(getString(R.string.become_member)) + 1;
									}
									SpannableString spannableString = new SpannableString(htmlString);
									ClickableSpan clickableSpan = new ClickableSpan() {
										@Override
										public void onClick(View widget) {
											ActivityUtils.start(context, VipNotOpenedFrg.class);
										}

										@Override
										public void updateDrawState(TextPaint ds) {
											super.updateDrawState(ds);
											ds.setColor(getResources().getColor(R.color.color_56ae88)); // 设置文字颜色
											ds.setUnderlineText(true); // 设置下划线
											ds.clearShadowLayer();
										}
									};
									spannableString.setSpan(clickableSpan, startIndex - 1, startIndex + 3,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 给 become_member 文字处的四个字符设置点击
									rankText.setText(spannableString);
									// LinkMovementMethod makes the span respond to taps; without
									// it the text would only be coloured.
									rankText.setMovementMethod(LinkMovementMethod.getInstance());
								}
							}
						}
					}

					@Override
					public void onFailure(int errorCode, Object error) {
						hideLoading();
					}
				});
	}
}
