/*
 * Shows one user's circle posts under a profile header, built from the author passed in the
 * fragment arguments and refreshed when profile data arrives. initData fills profileInfo before
 * the base setup runs, because getHeadView hands it to the header view. It then registers with
 * BadgeManager so that profile results reach onStarChanged, which decides whether the add-friend
 * or private-chat button is shown. A scroll listener pages in more posts at the bottom of the
 * list. It also switches the title bar between a transparent style with a white icon and a solid
 * white style with a dark icon and the nickname. Edit, friend/chat and some article actions are
 * passed on through CallbackRegistry with action codes 2, 3 and 1.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.widget.statusbar.StatusBarUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.PersonalHomePageHeaderView;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.net.bean.MyProfileRep2;

/**
 * 个人主页（圈子列表）
 */
public class PersonalHomePageFrg extends BaseCircleMainFrg {
    private PersonalHomePageHeaderView headerView;
    /**
     * Kept because the status-bar height is added to the header image and subtracted in the
     * title-bar threshold.
     */
    private int statusBarHeight;
    private RelativeLayout headLayout;
    private TextView editView;
    /**
     * Starts as a copy of the author passed in the arguments and is replaced by full profile data
     * in onStarChanged.
     */
    private MyProfileRep2.ProfileInfo profileInfo;

    /**
     * Any value other than 1 allows the friend/chat button.
     */
    private int circleFromH5 = 0;//为1时不显示加好友/私聊入口


    private LinearLayout userGoLayout;
    private TextView userGoText;

    /**
     * Copied into profileInfo only when true; otherwise the profile's own default is kept.
     */
    private boolean fromMyModule;

    @Override
    public int getLayoutId() {
        return R.layout.frg_personal_home_page;
    }

    @Override
    protected CircleV7BaseHeadView getHeadView() {
        // Builds the header from profileInfo, so it shows whatever profileInfo holds at the time
        // this is called.
        headerView = new PersonalHomePageHeaderView(context, profileInfo);
        headerView.setFragmentManager(this.getChildFragmentManager());
        headerView.setHeaderData(profileInfo);
        return headerView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adjustStatusBar();
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);

        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        // The page cannot work without the arguments bundle or the author entry, so it closes the
        // host activity in either case.
        if (bundleParamsBean == null) {
            getActivity().finish();

            return;
        } else {
            circleId = bundleParamsBean.getStrParam("circle_id");
            emptyTip = bundleParamsBean.getStrParam("no_content_tips");
            circleType = bundleParamsBean.getIntParam("circle_type");
            fromMyModule = bundleParamsBean.getBooleanParam("from_my_module");
            circleFromH5 = bundleParamsBean.getIntParam("circle_from_h5");

            CircleV7Article.Author author = bundleParamsBean.getObjectParam("user_info", CircleV7Article.Author.class);
            if (author == null) {
                getActivity().finish();
                return;
            }
            userId = author.id;
            // ProfileInfo is an inner class, so it needs an enclosing MyProfileRep2 instance to be
            // created.
            profileInfo = new MyProfileRep2().new ProfileInfo();
            profileInfo.avatar_url = author.avatar;
            profileInfo.nickname = author.nick;
            // Sex is stored as a string, so the author's value is turned into text here.
            profileInfo.sex = author.sex + "";
            profileInfo.user_id = userId;
            profileInfo.circle_id = circleId;
            profileInfo.child_id = author.child_id;
            profileInfo.class_id = author.class_id;
            profileInfo.school_id = author.school_id;
            if (fromMyModule) {
                profileInfo.from_my_module = fromMyModule;
            }

            super.initData(savedInstanceState);

            // After registering, results sent under this key call onStarChanged.
            BadgeManager.getInstance().register("circle_v7_personal_home", this);
        }

        editView = (TextView) findRootViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        headLayout = (RelativeLayout) findRootViewById(R.id.rl_head);
        userGoLayout = (LinearLayout) findRootViewById(R.id.ll_user_go);
        userGoText = (TextView) findRootViewById(R.id.tv_user_go);

        if (StatusBarUtil.isSupported()) {
            // With a transparent status bar, the head layout is pushed below the status bar and
            // the header image is made taller by the same amount so it still fills the area behind
            // it.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            params.topMargin = StatusBarUtil.getStatusBarHeight(context);

            View viewImg = headerView.findViewById(R.id.iv_background);
            ViewGroup.LayoutParams lp = viewImg.getLayoutParams();
            lp.height += statusBarHeight;
            viewImg.setLayoutParams(lp);

            View coverImg = headerView.findViewById(R.id.iv_background_cover);
            // The cover reuses the same LayoutParams object, so it always gets the same, already
            // enlarged, height as the background image.
            coverImg.setLayoutParams(lp);
        }

        // The edit button appears only on the user's own page and only for client type 1.
        if (App.getUserInfo() != null && App.getUserInfo().user_id == userId) {
            if (App.getClientType() == 1) {
                editView.setVisibility(View.VISIBLE);
            }
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    //底部
                    if (listView.getLastVisiblePosition() == adapter.getCount() && pullRefreshView.footerState != 4 && pullRefreshView.headerState != 4) {
                        //加载更多
                        pullRefreshView.startFooterRefresh();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first row has scrolled past the top, the solid title style is always
                // used.
                if (firstVisibleItem >= 1) {
                    titleBar2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    if (StatusBarUtil.isSupported()) {
                        findRootViewById(R.id.fake_status_bar).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    }
                    titleView.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));

                    backButton.setImageResource(R.drawable.icon_back_black);
                    titleView.setVisibility(View.VISIBLE);
                    if (profileInfo != null) {
                        titleView.setText(profileInfo.nickname);
                    }
                    editView.setTextColor(getResources().getColor(R.color.color_35b78f));
                } else if (!headLayout.hasWindowFocus() || headLayout.getVisibility() != View.VISIBLE || !headLayout.isShown()) {
                    //nothing
                } else {
                    //获取头部在屏幕中的位置
                    int[] location = new int[2];
                    headLayout.getLocationOnScreen(location);
                    int locationY = location[1];

                    // The bar turns solid once the head has moved up at least its height minus
                    // status bar and title bar; e.g. head 600, status 60, title 120 gives 420, so
                    // a Y of -430 turns it solid and -300 leaves it transparent.
                    if (locationY <= 0 && Math.abs(locationY) >= Math.abs(headLayout.getMeasuredHeight() - statusBarHeight - titleBar2.getMeasuredHeight())) {
                        titleBar2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        if (StatusBarUtil.isSupported()) {
                            findRootViewById(R.id.fake_status_bar).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        }
                        //显示黑色的标题
                        backButton.setImageResource(R.drawable.icon_back_black);
                        titleView.setVisibility(View.VISIBLE);
                        if (profileInfo != null) {
                            titleView.setText(profileInfo.nickname);
                        }
                        editView.setTextColor(getResources().getColor(R.color.color_35b78f));
                    } else {
                        titleBar2.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                        if (StatusBarUtil.isSupported()) {
                            findRootViewById(R.id.fake_status_bar).setBackgroundColor(getResources().getColor(R.color.color_00000000));
                        }
                        //显示白色的标题
                        backButton.setImageResource(R.drawable.icon_back_white);
                        titleView.setVisibility(View.INVISIBLE);
                        editView.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }
                }
            }
        });

    }

    @Override
    public void onStarChanged(int type, Object obj) {
        // Only type 0 is handled, and its obj must be a MyProfileRep2; the user ID is put back
        // because it is stored on the fetched profile too.
        if (type == 0) {
            profileInfo = ((MyProfileRep2) obj).data;
            profileInfo.user_id = userId;

            if (App.getClientType() == 1) {
                // The friend/chat button appears only for client type 1, when circleType is not
                // 99, when a logged-in user views someone else's page, and when circleFromH5 is
                // not 1; every other case hides it and clears its listener.
                if (circleType == 99) {
                    userGoLayout.setVisibility(View.GONE);
                    userGoLayout.setOnClickListener(null);
                } else {
                    //非本人则显示，自己不显示
                    if (App.getUserInfo() != null && userId != App.getUserInfo().user_id) {
                        userGoLayout.setVisibility(View.VISIBLE);
                        userGoLayout.setOnClickListener(this);

                        // Friends get a private-chat button; everyone else gets an add-friend
                        // button.
                        if (profileInfo.isFriend) {
                            //已经是好友，显示私聊
                            userGoText.setText(getString(R.string.circle_friend_chat));
                            userGoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_go_chat, 0, 0, 0);
                        } else {
                            //还不是好友，先加好友
                            userGoText.setText(getString(R.string.circle_add_friend));
                            userGoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_add_frend, 0, 0, 0);
                        }

                        // This check runs after the button has been set up, so an H5 origin hides
                        // it again.
                        if (circleFromH5 == 1) {
                            userGoLayout.setVisibility(View.GONE);
                            userGoLayout.setOnClickListener(null);
                        }

                    } else {
                        userGoLayout.setVisibility(View.GONE);
                        userGoLayout.setOnClickListener(null);
                    }
                }
            } else {
                userGoLayout.setVisibility(View.GONE);
                userGoLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the user's own header is reloaded on resume.
        if (App.getUserInfo() != null && userId == App.getUserInfo().user_id) {
            headerView.refreshData();
        }
    }

    @Override
    public void onArticleItemClick(View view, int pos, int state) {
        CircleV7Article item = adapter.getItem(pos);

        //只处理需要在这里处理的状态
        switch (state) {
            // State 4 is ignored here, and state 13 is only passed to callback 1 for client type 1
            // and articles whose circle_type is not 99; all other states go to the base class.
            case 4:
                break;
            case 13:
                if (App.getClientType() == 1 && item.circle_type != 99) {
                    CallbackRegistry.getInstance().dispatch(context, 1, item);
                }
                break;
            default:
                super.onArticleItemClick(view, pos, state);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit) {
            // Code 2 starts profile editing and code 3 gets the current profileInfo for adding a
            // friend or opening a chat.
            CallbackRegistry.getInstance().dispatch(context, 2, null);
        } else if (id == R.id.ll_user_go) {
            CallbackRegistry.getInstance().dispatch(context, 3, profileInfo);
        } else {
            super.onClick(v);
        }
    }

    protected void adjustStatusBar() {
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTransparent(getActivity());
        }
    }

    @Override
    protected boolean isNeedRequestAdData() {
        // Ad data is requested for every client type except 1.
        return App.getClientType() != 1;
    }
}
