/*
 * Hosts three message lists (replies, praises and system messages) in a pager under a row of
 * custom tabs. initData reads the unread counts, the starting box type and the circle flag from
 * the arguments, and it shows the badges. It then builds one GeCircleMsgBoxFrgV3 per tab with list
 * type 1, 2 or 3, and opens the tab that the box type names. Tab clicks and page swipes both go
 * through selectTab, which restyles all three tabs, clears the chosen tab's badge and moves the
 * pager. Activity results are passed on to the reply list fragment.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.generalparent.circle.LazyViewPager;
import net.torritra.wisdomtree.core.generalparent.circle.TabPagerAdapter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * 消息页面，包含评论、点赞、系统消息三个选项
 */

public class GeMsgBoxFrgV3 extends BaseFrg {
    private View replyLayout;       // 评论的选项
    private TextView replyText;     // 评论的词
    private ImageView replyIcon;    // 评论的图示(下面有条杠那个图)
    private TextView replyUnread;   // 评论未读数量

    private View praiseLayout;      // 点赞的选项
    private TextView praiseText;    // 点赞的词
    private ImageView praiseIcon;   // 点赞的图示(下面有条杠那个图)
    private TextView praiseUnread;  // 点赞未读数量

    private View sysLayout;         // 系统消息的选项
    private TextView sysText;       // 系统消息的词
    private ImageView sysIcon;      // 系统消息的图示(下面有条杠那个图)
    private TextView sysUnread;     // 系统消息未读数量

    private LazyViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Unread counts from the arguments, each 0 when missing; used only to set the badges once.
     */
    private int replyNum;
    private int praiseNum;
    private int sysNum;

    /**
     * Starting tab: 1 is replies, 2 praises, 3 system; any other value falls back to replies.
     */
    private int boxType = 1;
    /**
     * Passed unchanged to all three list fragments as MSG_IS_CIRCLE.
     */
    private boolean isCircleMsg;

    /**
     * Pager pages in tab order, so a fragment's index here is also its tab index in selectTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_ge_msgbox_v3;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        setTitleAndLeftIcon(R.string.msg_page_title, R.drawable.icon_back_black);
        setTopLineVisible(false);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
        if (paramsBean != null) {
            replyNum = paramsBean.getIntParam("NAME_REPLY_NUM", 0);
            praiseNum = paramsBean.getIntParam("NAME_PRAISE_NUM", 0);
            sysNum = paramsBean.getIntParam("NAME_SYS_NUM", 0);

            boxType = paramsBean.getIntParam("MSG_BOX_TYPE", 1);
            isCircleMsg = paramsBean.getBooleanParam("MSG_IS_CIRCLE");
        }


        replyLayout = findRootViewById(R.id.msg_ll_reply);
        replyText = (TextView) findRootViewById(R.id.msg_tv_reply);
        replyIcon = (ImageView) findRootViewById(R.id.msg_iv_reply);
        replyUnread = (TextView) findRootViewById(R.id.msg_tv_reply_unread);

        praiseLayout = findRootViewById(R.id.msg_ll_praise);
        praiseText = (TextView) findRootViewById(R.id.msg_tv_praise);
        praiseIcon = (ImageView) findRootViewById(R.id.msg_iv_praise);
        praiseUnread = (TextView) findRootViewById(R.id.msg_tv_praise_unread);

        sysLayout = findRootViewById(R.id.msg_ll_sys);
        sysText = (TextView) findRootViewById(R.id.msg_tv_sys);
        sysIcon = (ImageView) findRootViewById(R.id.msg_iv_sys);
        sysUnread = (TextView) findRootViewById(R.id.msg_tv_sys_unread);

        viewPager = (LazyViewPager) findRootViewById(R.id.msg_view_pager);

        // Badges are set before selectTab, which then clears the badge of the tab it opens, e.g.
        // starting on praises hides the praise count at once.
        setUnreadCount(replyUnread, replyNum);
        setUnreadCount(praiseUnread, praiseNum);
        setUnreadCount(sysUnread, sysNum);

        initListener();

        // Pages must exist before selectTab below moves the pager.
        initViewPager();

        if (boxType == 1) {
            selectTab(0);
        } else if (boxType == 2) {
            selectTab(1);
        } else if (boxType == 3) {
            selectTab(2);
        } else {
            selectTab(0);
        }

        // 埋点
        SCHelperUtil.getInstance().track_app_browse(mContext, "圈子消息页","", "", "", "");
    }

    private void initListener() {
        // Tab rows route their clicks to this fragment's onClick.
        replyLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        sysLayout.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping restyles the tabs the same way tapping does.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (fragments != null) {
            // Each list gets its arguments as a json_params string that the child reads back
            // through BundleParamsBean; the list type decides which messages it requests.
            GeCircleMsgBoxFrgV3 replyListFrg = new GeCircleMsgBoxFrgV3();
            Bundle replyBundle = new Bundle();
            BundleParamsBean replyParamsBean = new BundleParamsBean();
            replyParamsBean.addParam("NAME_LIST_TYPE", 1);

            replyParamsBean.addParam("MSG_IS_CIRCLE", isCircleMsg);
            replyBundle.putString("json_params", replyParamsBean.toString());
            replyListFrg.setArguments(replyBundle);
            fragments.add(replyListFrg);

            GeCircleMsgBoxFrgV3 praiseListFrg = new GeCircleMsgBoxFrgV3();
            Bundle praiseBundle = new Bundle();
            BundleParamsBean praiseParamsBean = new BundleParamsBean();
            praiseParamsBean.addParam("NAME_LIST_TYPE", 2);
            praiseParamsBean.addParam("MSG_IS_CIRCLE", isCircleMsg);
            praiseBundle.putString("json_params", praiseParamsBean.toString());
            praiseListFrg.setArguments(praiseBundle);
            fragments.add(praiseListFrg);

            GeCircleMsgBoxFrgV3 sysListFrg = new GeCircleMsgBoxFrgV3();
            Bundle sysBundle = new Bundle();
            BundleParamsBean sysParamsBean = new BundleParamsBean();
            sysParamsBean.addParam("NAME_LIST_TYPE", 3);
            sysParamsBean.addParam("MSG_IS_CIRCLE", isCircleMsg);
            sysBundle.putString("json_params", sysParamsBean.toString());
            sysListFrg.setArguments(sysBundle);
            fragments.add(sysListFrg);
        }

        // Handed over after all three pages are added, in tab order.
        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.msg_ll_reply) {
            selectTab(0);

        } else if (id == R.id.msg_ll_praise) {
            selectTab(1);

        } else if (id == R.id.msg_ll_sys) {
            selectTab(2);
        }

        // Runs for every click after tab handling, so the base fragment still sees the title bar
        // and other clicks.
        super.onClick(v);
    }

    public void selectTab(int index) {
        // Indexes 0, 1 and 2 style one tab as selected and the other two as not; any other index
        // leaves the tab styles alone but still goes to the pager.
        if (index == 0) {
            updateReplyTab(true);
            updatePraiseTab(false);
            updateSysTab(false);
        } else if (index == 1) {
            updateReplyTab(false);
            updatePraiseTab(true);
            updateSysTab(false);
        } else if (index == 2) {
            updateReplyTab(false);
            updatePraiseTab(false);
            updateSysTab(true);
        }
        viewPager.setCurrentItem(index);
    }

    private void updateReplyTab(boolean isSelect) {
        if (isSelect) {
            // Selecting a tab hides its badge; deselecting it later does not bring the badge back.
            setUnreadCount(replyUnread, 0);
        }
        // The selected tab uses color_28d19d text and shows its underline icon; the others use
        // color_666666 and hide the icon while keeping its space.
        replyText.setTextColor(getResources().getColor(isSelect ? R.color.color_28d19d : R.color.color_666666));
        replyIcon.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    private void updatePraiseTab(boolean isSelect) {
        if (isSelect) {
            setUnreadCount(praiseUnread, 0);
        }
        praiseText.setTextColor(getResources().getColor(isSelect ? R.color.color_28d19d : R.color.color_666666));
        praiseIcon.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateSysTab(boolean isSelect) {
        if (isSelect) {
            setUnreadCount(sysUnread, 0);
        }
        sysText.setTextColor(getResources().getColor(isSelect ? R.color.color_28d19d : R.color.color_666666));
        sysIcon.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置未读的数量,不小于100时显示最大未读数的提示文字
     *
     * @param textView 放置未读数量的view
     * @param unread   未读的数量
     */
    public void setUnreadCount(TextView textView, int unread) {
        // A null view is skipped, so a badge missing from the layout does nothing.
        if (textView == null) {
            return;
        }

        // Zero or less hides the badge and 1 to 99 shows the number, e.g. 42 shows 42; 100 or more
        // shows the msg_max_unread_num text instead.
        if (unread <= 0) {
            textView.setVisibility(View.INVISIBLE);
        } else if (unread < 100) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(unread + "");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getActivity().getResources().getString(R.string.msg_max_unread_num));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first page, the reply list, receives results; it forwards them to its comment
        // dialog and refreshes on request code 100.
        if (ListUtils.size(fragments) > 0) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }
}
