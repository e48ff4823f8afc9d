/*
 * Hosts a two-page message box in which two radio buttons, a TabHost and a ViewPager are kept
 * pointing at the same page. initData builds everything and must run before the listeners: it
 * registers CircleMsgBoxFrg and ParkMsgBoxFrg as pages through FragmentTabAdapter and prepares the
 * shared underline drawable. Checking a radio button selects the matching tab. Each tab change
 * then checks the matching radio button, moves the pager to that page, and asks the visible child
 * fragment to reload its messages.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.FragmentTabAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;

public class GeMsgBoxFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener,
        TabHost.OnTabChangeListener {
    /**
     * Each constant's name is used as the tab id, and its ordinal is used as the tab and page
     * index, so the enum order must match the order of the addTab calls.
     */
    public enum Tab {
        TAB1, TAB2;
    }
    private ImageView backIv;
    private TabHost tabHost;
    private ViewPager viewPager;
    private RadioButton tab1Button, tab2Button;
    private Drawable indicatorDrawable;
    private FragmentTabAdapter pagerAdapter;

    @Override
    public int getLayoutId() {

        return R.layout.frg_ge_msgbox;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        backIv = (ImageView) findRootViewById(R.id.back_iv);  //退出
        backIv.setOnClickListener(this);

        tab1Button = (RadioButton) findRootViewById(R.id.rb_tab1);
        tab2Button = (RadioButton) findRootViewById(R.id.rb_tab2);
        tab1Button.setOnCheckedChangeListener(this);
        tab2Button.setOnCheckedChangeListener(this);

        //创建TabHost
        tabHost = (TabHost) findRootViewById(android.R.id.tabhost);
        tabHost.setup();
        viewPager = (ViewPager) findRootViewById(R.id.view_pager);
        // The adapter receives the child fragment manager, so the page fragments belong to this
        // fragment.
        pagerAdapter = new FragmentTabAdapter(context, getChildFragmentManager(),
                tabHost, viewPager);
        // 向HostTab中添加Tab标签
        pagerAdapter.addTab(tabHost.newTabSpec(Tab.TAB1.name())
                .setIndicator(Tab.TAB1.name()), CircleMsgBoxFrg.class, null); //圈子信息
        pagerAdapter.addTab(tabHost.newTabSpec(Tab.TAB2.name())
                .setIndicator(Tab.TAB2.name()), ParkMsgBoxFrg.class, null); //幼儿园信息
        tabHost.setOnTabChangedListener(this);

        // The same drawable instance serves as the underline for both buttons, and the checked
        // button is the one that shows it.
        indicatorDrawable = context.getResources().getDrawable(R.drawable.drawable_28d19d);
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the
        // underline would have no size; here it is 76dp wide and 3dp high.
        indicatorDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 76),
        		DensityUtils.dp2px(context, 3));
        tab1Button.setCompoundDrawables(null, null, null, indicatorDrawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {   //退出
            getActivity().finish();
        }
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards against the listener firing before initData has set up tabHost and
        // indicatorDrawable.
        if (tabHost == null) {
            initData(null);
        }
        //设置选项点击后，状态切换成点击或离开状态
        int disableColor = getResources().getColor(R.color.color_666666);
        int enableColor = getResources().getColor(R.color.color_28d19d);

        if (isChecked) {//选中状态
            buttonView.setTextColor(enableColor); //字体颜色
            int id = buttonView.getId();
            if(id == R.id.rb_tab1){  //圈

                // Selecting the tab triggers onTabChanged, which checks this same button again and
                // also moves the ViewPager.
                tabHost.setCurrentTab(GeMsgBoxFrg.Tab.TAB1.ordinal()); //选中对应Tab
            } else if(id == R.id.rb_tab2){
                tabHost.setCurrentTab(GeMsgBoxFrg.Tab.TAB2.ordinal()); //选中对应Tab
            }
            buttonView.setCompoundDrawables(null, null, null, indicatorDrawable);
        } else {
            buttonView.setTextColor(disableColor);
            // An unchecked button loses both its highlight color and its underline.
            buttonView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        try { //RadioButton选中状态改变
            if (tabId.equals(Tab.TAB1.name())) {
                tab1Button.setChecked(true);
            } else if (tabId.equals(Tab.TAB2.name())) {
                tab2Button.setChecked(true);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try { //ViewPager状态改变
            // valueOf throws IllegalArgumentException for an id that is not a Tab name, and the
            // catch below handles it.
            int i = Tab.valueOf(tabId).ordinal();
            viewPager.setCurrentItem(i); //ViewPager显示标识
            // The lookup finds the page only when it was added under the tag built by buildTabTag;
            // a page not yet created returns null and is skipped.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(buildTabTag(viewPager.getId(), i));
            if (fragment != null) {
	            if (fragment instanceof CircleMsgBoxFrg) {
	            	((CircleMsgBoxFrg) fragment).loadMessages(false);
	            } else if (fragment instanceof ParkMsgBoxFrg) {
					((ParkMsgBoxFrg) fragment).loadMessages(false);
				}
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds a tag in the same "android:switcher:<pagerId>:<index>" pattern that
	 * FragmentPagerAdapter uses for the fragments it adds.
	 */
	private static String buildTabTag(int viewPagerId, long i) {
		return "android:switcher:" + viewPagerId + ":" + i;
	}
}
