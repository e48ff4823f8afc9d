/*
 * Shows the teacher's kindergarten home tab: a grid of function shortcuts plus rows of menu
 * sections, a badge count of new items, and taps that route by numeric type to screens, web pages
 * or an external video player. initTitle paints first from the cached TabMoreResult stored under
 * getPageName(), then calls refreshData, which fetches the same structure and redraws over it.
 * Both passes count items whose is_new is non-zero and report that count to the badge listener. A
 * receiver registered in initData and removed in onDestroy updates the title when the class is
 * switched. The home-page link opens the URL kept from the last successful load.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import net.torritra.utils.ListUtils;
import net.torritra.utils.PackageUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.SchoolStudentAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WeekPlayAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.attendance.bean.IsInitSchoolResult;
import net.torritra.wisdomtree.core.attendance.master.InitSchoolActivity;
import net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity;
import net.torritra.wisdomtree.core.attendance.teacher.TeacherAttendanceActivity;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.IsInitSchoolRequest;
import net.torritra.wisdomtree.core.callback.PluginInstallCallback;
import net.torritra.wisdomtree.core.callback.DownloadCancelCallback;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.BaseShadowDialog;
import net.torritra.wisdomtree.core.dialog.TEKindergratenUpShadowDialog;
import net.torritra.wisdomtree.core.dialog.VideoAppDownDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.AttendanceListFrg;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.GardenNoticeListFrg;
import net.torritra.wisdomtree.core.frg.InParkApplySMTfrg;
import net.torritra.wisdomtree.core.frg.KindergartenFrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.frg.TeacherKindergartenAlbumFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.VideoPluginLauncher;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.utils.ClientKeyUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenReq;
import net.torritra.wisdomtree.net.bean.TabMoreResult;
import net.torritra.wisdomtree.net.bean.video.CopyUserInfo;
import net.torritra.wisdomtree.net.bean.video.ReturnVideo;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.ClassesBroadcastAct;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Works on inherited views and state (adapter, contentLayout, refreshView, newMsgCount,
 * homePageText, functionGrid, context), so the superclass must create them before initTitle or
 * refreshData runs.
 */
public class TeacherKindergartenFrg extends KindergartenFrg {

    /**
     * Set only when a network load succeeds, so it stays null until then, and a home-page click
     * before that passes a null web_url.
     */
    private String homePageUrl;
    /**
     * 切换班级广播接收器
     */
    protected BroadcastReceiver classSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("switch_class")) {
                setTitleByRole();
            }
        }
    };

    /**
     * Returns a constant true, so the superclass always treats this tab as the home page.
     */
    @Override
    protected boolean isHomePageMode() {
        return true;
    }

    /**
     * refreshData posts to whatever this returns, so overriding it changes the endpoint without
     * touching the request or parsing.
     */
    public String getDataUrl() {
        return ApiUrls.KINDERGARTEN_TAB;
    }

    /**
     * Also the cache key initTitle reads the saved TabMoreResult from, so changing it orphans the
     * cached data.
     */
    @Override
    public String getPageName() {
        return "new_kindergarten";
    }

    /**
     * Registers on the hosting activity, not on the fragment, so onDestroy must unregister from
     * the same activity. The label is set only when user info exists; otherwise it keeps its
     * previous text.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("switch_class");
        getActivity().registerReceiver(classSwitchReceiver, intentFilter);
        if (App.getUserInfo() != null) {
            homePageText.setText(App.getUserInfo().school_name + "主页");
        }
    }

    /**
     * Fills the page synchronously from cache so it isn't empty while the request runs.
     * newMsgCount is added to here and not reset; refreshData resets it when fresh data arrives.
     */
    @Override
    protected void initTitle() {
        TabMoreResult result = CacheUtils.getObject(context, getPageName(), TabMoreResult.class);
        if (result != null) {
            adapter.setData(result.transverse);
            // Example: five cached grid items, two with is_new set, raise newMsgCount by two.
            int size = ListUtils.size(result.transverse);
            for (int i = 0; i < size; i++) {
                if (result.transverse.get(i).is_new != 0) {
                    newMsgCount++;
                }
            }
            // Existing section rows are reused by index; when there are fewer children than
            // sections, refreshMenu gets null for the extra indexes.
            if (ListUtils.size(result.list) > 0) {
                for (int i = 0; i < result.list.size(); i++) {
                    LinearLayout layout = null;
                    if (contentLayout.getChildCount() > i) {
                        layout = (LinearLayout) contentLayout.getChildAt(i);
                    }
                    refreshMenu(layout, result.list.get(i));
                }
                // Trims leftover rows: with five children and three sections, removeViews(3, 2)
                // drops the last two.
                if (contentLayout.getChildCount() > ListUtils.size(result.list)) {
                    contentLayout.removeViews(ListUtils.size(result.list), contentLayout.getChildCount() - ListUtils.size(result.list));
                }
                // The badge is reported here only when the cache has at least one section, with 1
                // as the first argument in both passes.
                if (BadgeManager.getInstance().getBadgeListener() != null) {
                    BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, newMsgCount);
                }
            }
        }
        // Always follows the cache pass, even when nothing was cached.
        refreshData();
    }

    @Override
    public void refreshData() {
        // Nothing is requested when the login check fails.
        if (LoginChecker.getInstance().checkLogin(context)) {
            KindergartenReq req = new KindergartenReq();
            req.user_id = App.getUserInfo().user_id;
            NetManager.getInstance().request(context, getDataUrl(), req, TabMoreResult.class, new ResponseCallback<TabMoreResult>() {
                @Override
                public void onSuccess(TabMoreResult result) {
                    // Ends the pull-to-refresh header and the loading state before redrawing.
                    refreshView.onHeaderRefreshComplete("");
                    hideLoading();
                    reportData(result);
                    // Cleared because the cache pass may already have counted items; the count
                    // then reflects only the fresh grid.
                    newMsgCount = 0;
                    adapter.setData(result.transverse);
                    // The guide overlay is shown at most once per key and only when the grid has
                    // more than three items, anchored on functionGrid.
                    if (!BaseShadowDialog.hasShown(context, "te_shadow_kindergarten_review")){
                        if (adapter.getCount()>3){
                            TEKindergratenUpShadowDialog dialoge = new TEKindergratenUpShadowDialog(context, functionGrid);
                            dialoge.showShadow(getFragmentManager(), "te_shadow_kindergarten_review");
                        }
                    }
                    int size = ListUtils.size(result.transverse);
                    for (int i = 0; i < size; i++) {
                        if (result.transverse.get(i).is_new != 0) {
                            newMsgCount++;
                        }
                    }
                    // Same row reuse and trimming as the cache pass, so both paths leave
                    // contentLayout with exactly one child per section.
                    if (ListUtils.size(result.list) > 0) {
                        for (int i = 0; i < result.list.size(); i++) {
                            LinearLayout layout = null;
                            if (contentLayout.getChildCount() > i) {
                                layout = (LinearLayout) contentLayout.getChildAt(i);
                            }
                            refreshMenu(layout, result.list.get(i));
                        }
                        if (contentLayout.getChildCount() > ListUtils.size(result.list)) {
                            contentLayout.removeViews(ListUtils.size(result.list), contentLayout.getChildCount() - ListUtils.size(result.list));
                        }
                    }
                    // Unlike the cache pass, the badge is reported even when there are no
                    // sections, so it can drop to zero.
                    if (BadgeManager.getInstance().getBadgeListener() != null) {
                        BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, newMsgCount);
                    }
                        // Kept for onClick on the home-page link.
                        homePageUrl =result.home_page_url;
                }

                @Override
                public void onFailure(int errorType, Object error) {
                    // On failure only the refresh header is closed; whatever the cache pass drew
                    // stays on screen.
                    refreshView.onHeaderRefreshComplete();
                }
            }, false);
        }
    }

    @Override
    public void onMenuItemClick(final TabMoreResult.BaseInfo info) {
        int type = info.type;
        // Opens info.url under info.title; the tracking event is sent only when info.point is
        // non-empty.
        if(type==2){
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("web_url",info.url);
                params.addParam("web_title",info.title);
                ActivityUtils.start(context, WebViewDetailAct.class, params);
                if(!TextUtils.isEmpty(info.point)){
                    EventTracker.getInstance().trackEvent(info.point, "click");
                }
        } else if (type == 1) {// 通知公告
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-TongZhiGongGao", "click");
            // 首次进入先展示引导页
            boolean isFirst = CacheUtils.getBoolean(context, App.getUserInfo().user_id + "notice_web_page", true);
            if (isFirst) {
                CacheUtils.putBoolean(context, App.getUserInfo().user_id + "notice_web_page", isFirst?false:true);
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("web_url", "http://guide.example/app/informGarden/newGuide.html");
                ActivityUtils.start(context, WebViewCoreAct.class, params);
            } else {
                ActivityUtils.start(context, GardenNoticeListFrg.class);
            }
        } else if (type == 3) {// 优儿点评
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErDianPing", "click");
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("title", getString(R.string.review_record));
            ActivityUtils.start(context, ReviewFrg.class, params);
        } else if (type == 4) {// 优儿作品
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErZuoPin", "click");
            Intent intent = new Intent(context, SchoolStudentAct.class);
            context.startActivity(intent);
        } else if (type == 5) {//管理家长
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-GuanLiJiaZhang", "click");
            ActivityUtils.start(context, ManageParentsFrg.class);
        } else if (type == 6) {
            //教师考勤
            if (LoginChecker.getInstance().checkLogin(context)){
                ((BaseFragAct) context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                // Before opening attendance, asks the server whether the school's attendance is
                // set up; the loading shown just before is hidden in both callbacks.
                IsInitSchoolRequest request = new IsInitSchoolRequest();
                request.schoolId = App.getUserInfo().school_id;
                NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                    @Override
                    public void onSuccess(IsInitSchoolResult result) throws Exception {
                        ((BaseFragAct) context).hideLoading();
                        // Only code "000" leads anywhere; any other code just clears the loading
                        // state. "true" opens teacher attendance, anything else opens school setup
                        // with clickType 4.
                        if ("000".equals(result.code)) {
                            if (result.data.equals("true")) {//已经初始化过
                                EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-DaKaLiShi", "click");
                                TeacherAttendanceActivity.start(getActivity(), 2);
                            } else {//false 未初始化
                                Intent intent= new Intent(context,InitSchoolActivity.class);
                                intent.putExtra("clickType",4);
                                context.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Object result) {
                        ((BaseFragAct) context).hideLoading();
                    }
                }, true);
            }
        }else if (type == 16) {
            //教师考勤
            if (LoginChecker.getInstance().checkLogin(context)){
                ((BaseFragAct) context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                // Same request and routing as type 6, including clickType 4 for the setup screen.
                IsInitSchoolRequest request = new IsInitSchoolRequest();
                request.schoolId = App.getUserInfo().school_id;
                NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                    @Override
                    public void onSuccess(IsInitSchoolResult result) throws Exception {
                        ((BaseFragAct) context).hideLoading();
                        if ("000".equals(result.code)) {
                            if (result.data.equals("true")) {//已经初始化过
                                EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-DaKaLiShi", "click");
                                TeacherAttendanceActivity.start(getActivity(), 2);
                            } else {//false 未初始化
                                Intent intent= new Intent(context,InitSchoolActivity.class);
                                intent.putExtra("clickType",4);
                                context.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Object result) {
                        ((BaseFragAct) context).hideLoading();
                    }
                }, true);
            }
        }else if (type == 7) {
            //考勤
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErKaoQin", "click");
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("red_tag",  info.is_new == 1);

            // Needs user info and a passing login check. An initialized school opens children
            // attendance for the user's current class_id and class_name; otherwise school setup
            // opens with clickType 3.
            if (App.getUserInfo() != null) {
                if (LoginChecker.getInstance().checkLogin(context)){
                    ((BaseFragAct) context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                    IsInitSchoolRequest request = new IsInitSchoolRequest();
                    request.schoolId = App.getUserInfo().school_id;
                    NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                        @Override
                        public void onSuccess(IsInitSchoolResult result) throws Exception {
                            ((BaseFragAct) context).hideLoading();
                            if ("000".equals(result.code)) {
                                if (result.data.equals("true")) {//已经初始化过
                                    ChildrenAttendanceInTeacherActivity.start(getActivity(),App.getUserInfo().class_id, App.getUserInfo().class_name);
                                } else {//false 未初始化
                                    Intent intent= new Intent(context,InitSchoolActivity.class);
                                    intent.putExtra("clickType",3);
                                    context.startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, Object result) {
                            ((BaseFragAct) context).hideLoading();
                        }
                    }, true);
                }
            }
        } else if (type == 8) {
            //本周食谱
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-BenZhouShiPu", "click");
            Intent intent = new Intent(context, CookListFragNew.class);
            Bundle bundle = new Bundle();
            // The date extra is an empty string, not absent.
            bundle.putString("date", "");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (type == 9) {
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-PaiHangBangDan", "click");
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("target", 2);
            ActivityUtils.start(context, RankingSingleFrg.class, params);
        } else if (type == 10) {
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-TongXunLu", "click");
            ActivityUtils.start(context, TeContactMainFrg.class);
        } else if (type == 11) {
            Intent intent = new Intent(context, ClassesBroadcastAct.class);
            context.startActivity(intent);
        } else if (type == 12) {
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("bind_type", 1002);
            params.addParam("title", getString(R.string.self_bind));
            ActivityUtils.start(context, RelationListFrg.class, params);

        }else if (type == 18) {//出勤数据统计
            ActivityUtils.start(context, AttendanceListFrg.class);
        } else if (type == 13) {
            // Proceeds only with return_video and accountInfo present. When either the activity or
            // package name is empty, a short toast appears instead. planId 1 goes through the
            // in-app player; other plans launch the named external app.
            final ReturnVideo return_video = info.return_video;
            if (return_video != null) {
                ReturnVideo.AccountInfo accountInfo = info.return_video.accountInfo;
                if (accountInfo != null) {
                    final String activityName = accountInfo.activityName;
                    final String packageName = accountInfo.packageName;
                    if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(packageName)) {
                        CopyUserInfo copyUser = new CopyUserInfo();
                        copyUser.initCopyUserInfo(App.getUserInfo());
                        Gson gson = new Gson();
                        String userJson = gson.toJson(copyUser);
                        if (accountInfo.planId == 1) {
                            final ReturnVideo.PlayerInfo playerInfo = return_video.playerInfo;
                            // PackageUtils.getVersionCode is treated as 0 when the package isn't
                            // installed; the dialog wording depends on that.
                            final int versionCode = PackageUtils.getVersionCode(context, packageName);
                            // Example: installed 12 with lowestVersion 15 shows the update prompt;
                            // installed 0 shows the install prompt. Without playerInfo the minimum
                            // is 0, so only a missing package blocks. The method returns either
                            // way, and with no download URL nothing is shown.
                            if (versionCode < (playerInfo != null ? playerInfo.lowestVersion : 0) || versionCode==0) {
                                String downloadUrl = playerInfo != null ? playerInfo.downloadUrl : null;
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    showVideoDownDialog(downloadUrl,versionCode);
                                }
                                return;
                            }
                            // The player gets the user object, client key, status, video account,
                            // password, server port and address, and client type.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", copyUser);
                            bundle.putString("key", ClientKeyUtils.getClientKey(context));
                            bundle.putInt("status", accountInfo.status);
                            bundle.putString("account", accountInfo.videoAccount);
                            bundle.putString("pwd", accountInfo.videoPwd);
                            bundle.putInt("port", accountInfo.serverPort);
                            bundle.putString("address", accountInfo.serverIp);
                            bundle.putInt("client_type", App.getClientType());
                            // If the launcher reports the player must be installed, the same
                            // download prompt appears with the earlier versionCode.
                            VideoPluginLauncher.launchPlayer(context, bundle, new PluginInstallCallback() {
                                @Override
                                public void onNeedInstall() {
                                    String downloadUrl = playerInfo != null ? playerInfo.downloadUrl : null;
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        showVideoDownDialog(downloadUrl,versionCode);
                                    }
                                }
                            });

                        } else {
                            final ReturnVideo.PlayerInfo playerInfo = return_video.playerInfo;
                            final int versionCode = PackageUtils.getVersionCode(context, packageName);
                            if (versionCode < (playerInfo != null ? playerInfo.lowestVersion : 0) || versionCode==0) {
                                String downloadUrl = playerInfo != null ? playerInfo.downloadUrl : null;
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    showVideoDownDialog(downloadUrl,versionCode);
                                }
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // For this package the user goes as JSON when its version name is
                            // non-empty and compareVersionName against "7.0.5" is non-negative,
                            // otherwise as a Serializable; every other package always gets JSON.
                            if (packageName.equals("com.torritra.video360")) {
                                String videoVersion = PackageUtils.getVersionName(context, packageName);
                                if (!TextUtils.isEmpty(videoVersion) && PackageUtils.compareVersionName(videoVersion, "7.0.5") >= 0) {
                                    if (PackageUtils.compareVersionName(videoVersion, "7.0.5") >= 0) {
                                        bundle.putString("json", userJson);
                                    }
                                } else {
                                    bundle.putSerializable("user", copyUser);
                                }
                            } else {
                                bundle.putString("json", userJson);
                            }
                            bundle.putString("key", ClientKeyUtils.getClientKey(context));
                            bundle.putInt("status", accountInfo.status);
                            bundle.putInt("client_type", App.getClientType());
                            // Only the external-app launch carries the device uuid; the player
                            // path doesn't.
                            bundle.putString("uuid", ScreenUtils.getUuid(context));
                            VideoPluginLauncher.launchApp(context, packageName, activityName, bundle, new PluginInstallCallback() {
                                @Override
                                public void onNeedInstall() {
                                    // Here the download prompt needs playerInfo to be present, not
                                    // just a URL.
                                    if (playerInfo != null) {
                                        String downloadUrl = playerInfo.downloadUrl;
                                        if (!TextUtils.isEmpty(downloadUrl)) {
                                            showVideoDownDialog(downloadUrl,versionCode);
                                        }
                                    }
                                }
                            });

                        }
                    } else {
                        Toast.makeText(context, "网络繁忙", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (type == 14) {
            //院长信箱
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YuanZhangXinXiang", "click");
            ActivityUtils.start(context, MasterMailBoxFrg.class);
        } else if (type == 15) {
            //教学计划
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-JiaoXueJiHua", "click");
            Intent intent = new Intent(context, WeekPlayAct.class);
            context.startActivity(intent);
        }else if (type == 19) {//申请入园幼儿
            // Reported through SCHelperUtil as an element click with a label and page name, not
            // through EventTracker like most branches.
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(),
                    "申请入园幼儿", "幼儿园");
            //申请入园
            ActivityUtils.start(context, InParkApplySMTfrg.class);
        } else if (type == 20) {
            //申请喂药
            ActivityUtils.start(context, ApplyFeedMedicineListFrg.class);
        } else if (type == 21) {
            //幼儿园相册
            ActivityUtils.start(context, TeacherKindergartenAlbumFrg.class);
        }
    }

    /**
     * Built once in the static initializer below; onClick combines it with each call's arguments
     * into a JoinPoint.
     */
    private static JoinPoint.StaticPart onClickPointcut;

    static {
        // Must run before the first onClick, which otherwise would build its JoinPoint from a null
        // static part.
        initAspectPoints();
    }

    /**
     * 下载提示
     * @param versionCode
     */
    private void showVideoDownDialog(final String downloadUrl,int versionCode) {
        // A two-step prompt: the text asks to install when versionCode is 0 and to update
        // otherwise. Confirming opens a download dialog for downloadUrl tagged "up_video".
        // Cancelling the first dialog does nothing.
        YesNoDialogV2.newInstance("温馨提示",
                (versionCode==0?"观看园所直播需要安装播放组件哦，请下载安装后再进行播放":"您的视频插件需要更新，请下载安装最新的视频插件后再进行播放"),
                "取消",
                "立即下载", new DialogCallback() {

                    @Override
                    public void onConfirm() {
                        VideoAppDownDialog.newInstance("正在下载", downloadUrl,
                                "取消", new DownloadCancelCallback() {
                                    @Override
                                    public void onCancel() {
                                        // Cancelling the download puts the list back into header
                                        // refresh rather than just closing.
                                        refreshView.headerRefreshing();
                                    }
                                }).showDialog(getFragmentManager(), "up_video");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(getFragmentManager(), "video");
    }

    /**
     * Describes onClick(View v) as a method-execution join point on this class, for the click
     * aspect called from onClick.
     */
    private static void initAspectPoints() {
        Factory factory=new Factory("TeacherKindergartenFrg.java", TeacherKindergartenFrg.class);
        onClickPointcut=factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.frg.TeacherKindergartenFrg", "android.view.View", "v", "", "void"), 708);
    }

    @Override
    public void onClick(View v) {
        // A fresh JoinPoint per click carries this fragment and the clicked view to the aspect.
        JoinPoint joinPoint= Factory.makeJP(onClickPointcut, this, this, v);
    try {
        // Only the home-page link is handled; clicks on other views still reach the aspect in
        // finally.
        if (v.getId() == R.id.tv_kindergarten_home_page) {
            EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-ZhuYe", "click");
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("web_url",homePageUrl);
            ActivityUtils.start(context, WebViewCoreAct.class, params);

        }
    } catch (Throwable throwable) {
        // Rethrows any throwable unchanged, so checked exceptions pass through without being
        // wrapped.
        throw sneakyThrow(throwable);
    } finally {
        // Runs after the body whether it returned or threw, so every click is reported to the
        // click aspect.
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
    }
    }
    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause; it never
     * returns, and the caller's throw only satisfies Java's flow rules.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
        throw (T) t;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown while the activity can still be reached; this
        // expects initData to have registered the receiver, since the platform rejects
        // unregistering one that was never registered.
        if (classSwitchReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(classSwitchReceiver);
        }
        super.onDestroy();
    }

}
