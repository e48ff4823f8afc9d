/*
 * Shows a ranking screen of two or three tabs, keeping a TabHost, a ViewPager and a row of radio
 * buttons in step with each other. initData reads the "target" argument, wires the radio buttons
 * and builds the tab/page set through FragmentTabAdapter: two pages for target 1, three for target
 * 2 with the third radio button made visible. A radio button turning checked selects its tab; a
 * tab change checks the matching radio button, moves the pager and asks that page's fragment to
 * reload if it is empty. The current tab tag is saved under "tab_StudentArchives" and re-selected
 * once the tabs exist again.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.FragmentTabAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;

public class RankingMainFrg extends BaseFrg implements
		CompoundButton.OnCheckedChangeListener,
		TabHost.OnTabChangeListener {

	/**
	 * Stays null until initData has found the layout and built the tabs; onCheckedChanged tests
	 * this to tell whether setup has run.
	 */
	private TabHost tabHost;
	private RadioButton tab1Button;
	private RadioButton tab2Button;
	private RadioButton tab3Button;
	private FragmentTabAdapter tabPagerAdapter;
	private ViewPager viewPager;
	private ImageButton backButton;

	@Override
	public int getLayoutId() {
		return R.layout.frg_ranking_main;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void onTabChanged(String tabId) {
		try {
			// Tab ids are the enum names passed to newTabSpec, so comparing against name() maps
			// the tag back to its radio button.
			if (tabId.equals(RankingMainTab.TAB1.name())) {
				tab1Button.setChecked(true);
			} else if (tabId.equals(RankingMainTab.TAB2.name())) {
				tab2Button.setChecked(true);
			} else if (tabId.equals(RankingMainTab.TAB3.name())) {
				tab3Button.setChecked(true);
			}
		} catch (Resources.NotFoundException e2) {
			e2.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// Tabs are added in enum order, so the ordinal is also the pager position; an unknown
			// tag makes valueOf throw IllegalArgumentException, which is caught below and leaves
			// the pager where it is.
			int num = RankingMainTab.valueOf(tabId).ordinal();

			viewPager.setCurrentItem(num);
			// The page fragment is looked up by its "android:switcher:<pager id>:<position>" tag;
			// if no fragment is attached yet under that tag, nothing is reloaded.
			Fragment fragment = getChildFragmentManager().findFragmentByTag(
					fragmentTag(viewPager.getId(), num));
			if (fragment != null) {
				if (fragment instanceof RankingFrg) {
					((RankingFrg) fragment).reloadIfEmpty();
				} else if (fragment instanceof RankingClassFrg) {
					((RankingClassFrg) fragment).reloadIfEmpty();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the tag a page fragment is stored under, using the position as the item id; for a
	 * pager id of 100 and position 2 the tag is "android:switcher:100:2".
	 */
	private static String fragmentTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	/**
	 * Does nothing on first creation (null bundle) or before tabHost exists; it must run after the
	 * tabs are added, or the saved tag matches no tab.
	 */
	private void restoreSelectedTab(Bundle savedInstanceState) {
		try {
			// 恢复选中的栏目.
			if (savedInstanceState != null && null != tabHost) {
				tabHost.setCurrentTabByTag(savedInstanceState
						.getString("tab_StudentArchives"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton check, boolean isChecked) {
		// A check event before setup attempts initData(null); that call only builds views when the
		// arguments hold params, so tabHost can still be null afterwards.
		if (tabHost == null) {
			initData(null);
		}
		int uncheckedColor = this.getResources().getColor(
				R.color.color_28d19d), checkedColor = this.getResources()
				.getColor(R.color.white);
		// Only the button becoming checked moves the tab; the button losing its check just gets
		// the unchecked text colour.
		if (isChecked) {
			check.setTextColor(checkedColor);
			int checkId = check.getId();
			if (checkId == R.id.rb_tab1) {
				// The ordinal doubles as the TabHost index because tabs are added in enum order.
				tabHost.setCurrentTab(RankingMainTab.TAB1.ordinal());
			} else if (checkId == R.id.rb_tab2) {
				tabHost.setCurrentTab(RankingMainTab.TAB2.ordinal());
			} else if (checkId == R.id.rb_tab3) {
				tabHost.setCurrentTab(RankingMainTab.TAB3.ordinal());
			}
		} else {
			check.setTextColor(uncheckedColor);

		}
	}

	/**
	 * Names serve as tab tags and indicators; ordinals serve as both TabHost index and ViewPager
	 * position.
	 */
	public static enum RankingMainTab {
		TAB1, TAB2, TAB3
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		BundleParamsBean paramsBean = BundleParamsBean
				.getParamsBean(getArguments());
		if (paramsBean != null) {

			// Target 1 builds two pages and target 2 builds three; any other value adds no tabs,
			// but the listeners are still registered.
			int target = paramsBean.getIntParam("target");

			tab1Button = (RadioButton) findRootViewById(R.id.rb_tab1);
			tab2Button = (RadioButton) findRootViewById(R.id.rb_tab2);
			tab3Button = (RadioButton) findRootViewById(R.id.rb_tab3);
			tab1Button.setOnCheckedChangeListener(this);
			tab2Button.setOnCheckedChangeListener(this);
			tab3Button.setOnCheckedChangeListener(this);
			tabHost = ((TabHost) findRootViewById(android.R.id.tabhost));
			tabHost.setup();
			viewPager = (ViewPager) findRootViewById(R.id.view_pager);
			tabPagerAdapter = new FragmentTabAdapter(context,
					getChildFragmentManager(), tabHost, viewPager);
			if (target == 1) {
				tabPagerAdapter.addTab(
						tabHost.newTabSpec(RankingMainTab.TAB1.name())
								.setIndicator(
										RankingMainTab.TAB1.name()),
						RankingFrg.class, RankingFrg
								.newArguments(context, new RankingBundle(1,
										false)));
				tabPagerAdapter.addTab(
						tabHost.newTabSpec(RankingMainTab.TAB2.name())
								.setIndicator(
										RankingMainTab.TAB2.name()),
						RankingClassFrg.class,
						RankingClassFrg.createArguments(context,
								new RankingBundle(3, false, false)));
				tab1Button.setText(R.string.class_star);
				tab2Button.setText(R.string.class_rank);
			} else if (target == 2) {
				tabPagerAdapter.addTab(
						tabHost.newTabSpec(RankingMainTab.TAB1.name()).setIndicator(RankingMainTab.TAB1.name()),
						RankingFrg.class, RankingFrg
								.newArguments(context, new RankingBundle(2,
										false)));
				tabPagerAdapter.addTab(
						tabHost.newTabSpec(RankingMainTab.TAB2.name()).setIndicator(RankingMainTab.TAB2.name()),
						RankingClassFrg.class,
						RankingClassFrg.createArguments(context,
								new RankingBundle(3, false, false)));
				tabPagerAdapter.addTab(
						tabHost.newTabSpec(RankingMainTab.TAB3.name()).setIndicator(RankingMainTab.TAB1.name()),
						RankingFrg.class, RankingFrg
								.newArguments(context, new RankingBundle(4,
										App.getUserInfo().class_id, false,false)));
				tab1Button.setText(R.string.best_teachers);
				tab2Button.setText(R.string.class_rank);
				tab3Button.setVisibility(View.VISIBLE);
				tab3Button.setText(getString(R.string.class_star));

			}
			// Registered only after the tabs are added, so the first-tab selection done inside
			// addTab does not reach onTabChanged.
			tabHost.setOnTabChangedListener(this);

			// Runs after the listener is set, so a restored tab passes through onTabChanged and
			// also syncs the radio buttons and the pager.
			restoreSelectedTab(savedInstanceState);
			backButton = (ImageButton) findRootViewById(R.id.btn_back);
			backButton.setOnClickListener(this);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tabHost != null) {
			// Uses the same key that restoreSelectedTab reads back.
			outState.putString("tab_StudentArchives", tabHost.getCurrentTabTag());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.btn_back) {
			// The back button closes the whole hosting activity, not just this fragment.
			getActivity().finish();
		}
	}

}
