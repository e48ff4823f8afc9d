/*
 * Routes a tap on a work-state menu item to the screen it opens. Items of type 1 are matched by
 * menu code to native screens, some of them only after a login check and a school-initialization
 * request to the server. Items of type 2 open a web page from the item's url, and other types do
 * nothing. The video item checks the installed player's version against the server's minimum. It
 * then either launches the player or leads the user through a confirm-then-download dialog pair,
 * and reports a cancelled download through DownloadCallback.
 */
package net.torritra.wisdomtree.teacher.workstate.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import net.torritra.utils.PackageUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.SchoolNewsAct;
import net.torritra.wisdomtree.core.act.SchoolStudentAct;
import net.torritra.wisdomtree.core.act.TeacherRankAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WeekPlayAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.attendance.bean.IsInitSchoolResult;
import net.torritra.wisdomtree.core.attendance.master.InitSchoolActivity;
import net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity;
import net.torritra.wisdomtree.core.attendance.teacher.TeacherAttendanceActivity;
import net.torritra.wisdomtree.core.attendance.vehicle.SchoolBusChangeListAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.IsInitSchoolRequest;
import net.torritra.wisdomtree.core.circle_common.TaskClassListFrg;
import net.torritra.wisdomtree.core.callback.DownloadCancelCallback;
import net.torritra.wisdomtree.core.callback.PluginInstallCallback;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.VideoAppDownDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.AttendanceListFrg;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.GardenNoticeListFrg;
import net.torritra.wisdomtree.core.frg.InParkApplySMTfrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.frg.TeacherKindergartenAlbumFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.VideoPluginLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.video.CopyUserInfo;
import net.torritra.wisdomtree.net.bean.video.ReturnVideo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.utils.ClientKeyUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.ClassesBroadcastAct;
import net.torritra.wisdomtree.teacher.frg.ManageParentsFrg;
import net.torritra.wisdomtree.teacher.frg.TeContactMainFrg;
import net.torritra.wisdomtree.teacher.ventilationsystem.frg.VentilationListFrg;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.frg.WorkStateAllFrg;

/**
 * A stateless dispatcher: both methods are static, and every input comes through parameters or
 * through App's user info.
 */
public class WorkStateMenuHandler {

    /**
     * The branches rely on these inputs: context is cast to BaseFragAct for the loading indicator,
     * frg supplies the activity and fragment manager, and callback may be null because it is
     * checked before use. In the branches that start a network request or a launcher, the target
     * screen is chosen later, inside a callback, after this method has returned.
     */
    public static void handleMenuClick(final Context context, final BaseFrg frg, WorkStateMenuListResult.WorkStateMenuItem workStateMenuItem, final DownloadCallback callback) {
        String menuCode = workStateMenuItem.menuCode;

        // menuType 2 skips this whole block and reaches the web-page handling below. menuType 1
        // runs the code-based dispatch, and any other value reaches the return with nothing done.
        if (workStateMenuItem.menuType != 2) {
            if (workStateMenuItem.menuType == 1) {
                // Each menu code is compared with the constant first, so a null menuCode matches
                // no branch and falls through without an exception.
                if("notice_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-TongZhiGongGao", "click");

                    //将新版的通知公告主页引导页的展示信息保存在本地
                    boolean showNewUserGuide = CacheUtils.getBoolean(context, App.getUserInfo().user_id + "notice_web_page", true);
                    // The flag is kept per user because its key is the user id joined to a fixed
                    // suffix, and it defaults to true when it was never stored. The first tap
                    // writes false and opens the guide page; every later tap goes straight to the
                    // notice list.
                    if (showNewUserGuide){
                        CacheUtils.putBoolean(context, App.getUserInfo().user_id + "notice_web_page",!showNewUserGuide);
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("web_url", "http://static.example/app/informGarden/newGuide.html");
                        ActivityUtils.start(context, WebViewCoreAct.class, paramsBean);
                    }else {
                        ActivityUtils.start(context, GardenNoticeListFrg.class);
                    }
                }else if("child_comment".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErDianPing", "click");
                    BundleParamsBean bundleParamsBean = new BundleParamsBean();
                    bundleParamsBean.addParam("title", context.getString(R.string.review_record));
                    ActivityUtils.start(context, ReviewFrg.class, bundleParamsBean);
                }else if("child_works".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErZuoPin", "click");
                    Intent intent2 = new Intent(context,SchoolStudentAct.class);
                    context.startActivity(intent2);
                }else if("parents_manage".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-GuanLiJiaZhang", "click");
                    ActivityUtils.start(context, ManageParentsFrg.class);
                }else if("attendance_teacher_teacher".equals(menuCode)){
                    // When checkLogin reports that the user is not logged in, nothing else happens
                    // here; the loading indicator is only shown for a logged-in user.
                    if (LoginChecker.getInstance().checkLogin(context)) {
                        ((BaseFragAct)context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                        IsInitSchoolRequest request = new IsInitSchoolRequest();
                        request.schoolId = App.getUserInfo().school_id;
                        // The IS_INIT_SCHOOL query decides between the attendance screen and the
                        // school setup screen. On a reply with code "000", data "true" opens
                        // teacher attendance with argument 2, and any other data opens
                        // InitSchoolActivity. Any other code only hides the loading indicator.
                        NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                            @Override
                            public void onSuccess(IsInitSchoolResult result) throws Exception {
                                ((BaseFragAct)context).hideLoading();
                                if ("000".equals(result.code)) {
                                    // data is matched as the exact string "true", so other text
                                    // such as "TRUE" leads to the setup screen.
                                    if (result.data.equals("true")) {
                                        EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-DaKaLiShi", "click");
                                        // frg.getActivity() is read when the reply arrives, not at
                                        // tap time, so the fragment has to still be attached at
                                        // that point.
                                        TeacherAttendanceActivity.start(frg.getActivity(), 2);
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "老师考勤", "幼儿园");
                                    } else {
                                        Intent intent2 = new Intent(context, InitSchoolActivity.class);
                                        // clickType 4 is what both teacher-attendance codes pass
                                        // to the setup screen; the children's-attendance branch
                                        // passes 3.
                                        intent2.putExtra("clickType", 4);
                                        context.startActivity(intent2);
                                    }
                                }
                            }

                            // A failed request only hides the loading indicator; this code shows
                            // no message and makes no retry.
                            @Override
                            public void onFailure(int errorCode, Object msg) {
                                ((BaseFragAct)context).hideLoading();
                            }
                        }, true);
                    }
                }else if("attendance_teacher_kq_teacher".equals(menuCode)){
                    // This branch matches the attendance_teacher_teacher branch above: the same
                    // request, the same screens and the same clickType 4. A change to one has to
                    // be repeated in the other to keep both menu codes behaving alike.
                    if (LoginChecker.getInstance().checkLogin(context)) {
                        ((BaseFragAct)context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                        IsInitSchoolRequest request = new IsInitSchoolRequest();
                        request.schoolId = App.getUserInfo().school_id;
                        NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                            @Override
                            public void onSuccess(IsInitSchoolResult result) throws Exception {
                                ((BaseFragAct)context).hideLoading();
                                if ("000".equals(result.code)) {
                                    if (result.data.equals("true")) {
                                        EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-DaKaLiShi", "click");
                                        TeacherAttendanceActivity.start(frg.getActivity(), 2);
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "老师考勤", "幼儿园");
                                    } else {
                                        Intent intent2 = new Intent(context, InitSchoolActivity.class);
                                        intent2.putExtra("clickType", 4);
                                        context.startActivity(intent2);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Object msg) {
                                ((BaseFragAct)context).hideLoading();
                            }
                        }, true);
                    }
                }else if("attendance_child_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YouErKaoQin", "click");
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("red_tag", workStateMenuItem.isNew == 1);
                    // Only this attendance branch checks App.getUserInfo() for null first; with no
                    // user info, the tap does nothing beyond the tracking event above.
                    if (App.getUserInfo() != null) {
                        if (LoginChecker.getInstance().checkLogin(context)) {
                            ((BaseFragAct)context).showLoading(((BaseFragAct) context).STATE_NORMAL);
                            IsInitSchoolRequest request = new IsInitSchoolRequest();
                            request.schoolId = App.getUserInfo().school_id;
                            NetManager.getInstance().request(context, ApiUrls.IS_INIT_SCHOOL, request, IsInitSchoolResult.class, new ResponseCallback<IsInitSchoolResult>() {
                                @Override
                                public void onSuccess(IsInitSchoolResult result) throws Exception {
                                    ((BaseFragAct)context).hideLoading();
                                    if ("000".equals(result.code)) {
                                        if (result.data.equals("true")) {
                                            // Opens children's attendance for the class id and
                                            // name stored in the current user info, read at reply
                                            // time.
                                            ChildrenAttendanceInTeacherActivity.start(frg.getActivity(), App.getUserInfo().class_id, App.getUserInfo().class_name);
                                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "幼儿考勤", "幼儿园");
                                        } else {
                                            Intent intent2 = new Intent(context, InitSchoolActivity.class);
                                            intent2.putExtra("clickType", 3);
                                            context.startActivity(intent2);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, Object msg) {
                                    ((BaseFragAct)context).hideLoading();
                                }
                            }, true);
                        }
                    }
                }else if("recipe_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-BenZhouShiPu", "click");
                    Intent intent3 = new Intent(context, CookListFragNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", "");
                    intent3.putExtras(bundle);
                    context.startActivity(intent3);
                }else if("teacher_rank".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-PaiHangBangDan", "click");
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // Under menuType 2 the same menu code opens TeacherRankAct with a web url;
                    // here it opens RankingSingleFrg with target 2.
                    paramsBean.addParam("target", 2);
                    ActivityUtils.start(context, RankingSingleFrg.class, paramsBean);
                }else if("contacts_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-TongXunLu", "click");
                    ActivityUtils.start(context, TeContactMainFrg.class);
                }else if("class_broadcast_manage".equals(menuCode)){
                    Intent intent2 = new Intent(context, ClassesBroadcastAct.class);
                    context.startActivity(intent2);
                }else if("attendance_card_bind_teacher".equals(menuCode)){
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("bind_type", 1002);
                    paramsBean.addParam("title", context.getString(R.string.self_bind));
                    ActivityUtils.start(context, RelationListFrg.class, paramsBean);
                }else if("attendance_machine_manage_teacher".equals(menuCode)){
                    ActivityUtils.start(context, AttendanceListFrg.class);
                }else if("video_teacher".equals(menuCode)){
                    // menuData carries both the choice of player (accountInfo) and its download
                    // data (playerInfo). If menuData or accountInfo is null, the tap does nothing.
                    ReturnVideo returnVideo = workStateMenuItem.menuData;

                    if (returnVideo != null) {
                        ReturnVideo.PlayerInfo playerInfo = null;
                        if (returnVideo.accountInfo != null) {
                            String activityName = returnVideo.accountInfo.activityName;
                            String packageName = returnVideo.accountInfo.packageName;
                            // planId 1 selects the player started through launchPlayer; any other
                            // value starts a separate app by its package and activity name.
                            int playerType = returnVideo.accountInfo.planId;
                            // The user info is both copied and serialized to json up front,
                            // because the app path below passes one form or the other depending on
                            // the installed app.
                            CopyUserInfo userInfo = new CopyUserInfo();
                            userInfo.initCopyUserInfo(App.getUserInfo());
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            final String userInfoJson = gson.toJson(userInfo);

                            if (playerType == 1) {
                                // playerInfo may be null. finalPlayerInfo is a final copy that the
                                // install callback can capture.
                                playerInfo = returnVideo.playerInfo;
                                final ReturnVideo.PlayerInfo finalPlayerInfo = playerInfo;

                                // Launch only when the installed version code is nonzero and at
                                // least playerInfo.lowestVersion; a null playerInfo makes the
                                // minimum 0. For example, installed 30 with lowest 35 falls
                                // through to the dialog with the update message. Installed 0 also
                                // falls through, and then the dialog shows the install message.
                                int version = PackageUtils.getVersionCode(context, packageName);
                                int low = playerInfo == null ? 0 : playerInfo.lowestVersion;
                                if (version >= low && (version != 0)) {
                                    // 启动视频插件
                                    Bundle extParam = new Bundle();
                                    // This path hands over the full account: the user object, the
                                    // credentials, the server port and address, plus the client
                                    // key, status, client type and device uuid.
                                    extParam.putSerializable("user", userInfo);
                                    extParam.putString("key", ClientKeyUtils.getClientKey(context));
                                    extParam.putInt("status", returnVideo.accountInfo.status);
                                    extParam.putString("account",returnVideo.accountInfo.videoAccount);
                                    extParam.putString("pwd", returnVideo.accountInfo.videoPwd);
                                    extParam.putInt("port", returnVideo.accountInfo.serverPort);
                                    extParam.putString("address", returnVideo.accountInfo.serverIp);
                                    extParam.putInt("client_type", App.getClientType());
                                    extParam.putString("uuid", ScreenUtils.getUuid(context));
                                    // If the launcher reports that the plugin still needs
                                    // installing, the same download dialog is offered, but only
                                    // when a download url exists; without one the tap ends
                                    // silently.
                                    VideoPluginLauncher.launchPlayer(context, extParam, new PluginInstallCallback() {
                                        @Override
                                        public void onNeedInstall() {
                                            String downloadUrl = finalPlayerInfo == null ? null : finalPlayerInfo.downloadUrl;

                                            if (!TextUtils.isEmpty(downloadUrl)) {
                                                // 弹框更新 安装apk
                                                showVideoDownloadDialog(downloadUrl, version, frg.getFragmentManager(), callback);
                                            }
                                        }
                                    });
                                    // Returning here keeps the download dialog below from also
                                    // opening after a launch request has been made.
                                    return;
                                }

                                // Reached when the installed version is missing or too old; with
                                // no download url, nothing is shown.
                                String downloadUrl = finalPlayerInfo == null ? null : finalPlayerInfo.downloadUrl;

                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    showVideoDownloadDialog(downloadUrl, version, frg.getFragmentManager(), callback);
                                }
                            } else {
                                playerInfo = returnVideo.playerInfo;
                                final ReturnVideo.PlayerInfo finalPlayerInfo1 = playerInfo;

                                // The app path applies the same version rule as the player path,
                                // using the version code of accountInfo.packageName.
                                int version = PackageUtils.getVersionCode(context, packageName);
                                int low = playerInfo == null ? 0 : playerInfo.lowestVersion;
                                if (version >= low && (version != 0)) {
                                    // 启动视频插件
                                    Bundle extParam = new Bundle();

                                    // Only this package chooses between json and the serialized
                                    // user based on its version name; every other package gets the
                                    // json string.
                                    if (packageName.equals("com.torritra.video360")) {
                                        String appVersion = PackageUtils.getVersionName(context, packageName);

                                        // newer versions of this player take the user info as json
                                        if (!TextUtils.isEmpty(appVersion) && PackageUtils.compareVersionName(appVersion, "7.0.5") >= 0) {
                                            // This compares each dot-separated part as a number:
                                            // "7.0.10" and "7.1.0" pass and "7.0.4" does not. An
                                            // empty version name falls back to the serialized user
                                            // object.
                                            if (PackageUtils.compareVersionName(appVersion, "7.0.5") >= 0) {
                                                extParam.putString("json", userInfoJson);
                                            }
                                        } else {
                                            extParam.putSerializable("user", userInfo);
                                        }
                                    } else {
                                        extParam.putString("json", userInfoJson);
                                    }

                                    // Unlike the launchPlayer path, only the key, status, client
                                    // type and uuid join the user data here; the account, password
                                    // and server details are not passed.
                                    extParam.putString("key", ClientKeyUtils.getClientKey(context));
                                    extParam.putInt("status", returnVideo.accountInfo.status);
                                    extParam.putInt("client_type", App.getClientType());
                                    extParam.putString("uuid", ScreenUtils.getUuid(context));

                                    VideoPluginLauncher.launchApp(context, packageName, activityName, extParam,new PluginInstallCallback() {
                                        @Override
                                        public void onNeedInstall() {
                                            // The null check on the player info comes before the
                                            // url is read, which matches the ternary used in the
                                            // launchPlayer callback.
                                            if (finalPlayerInfo1 != null) {
                                                String downloadUrl = finalPlayerInfo1.downloadUrl;

                                                if (!TextUtils.isEmpty(downloadUrl)) {
                                                    // 弹框更新 安装apk
                                                    showVideoDownloadDialog(downloadUrl, version, frg.getFragmentManager(), callback);
                                                }
                                            }
                                        }
                                    });
                                    return;
                                }

                                // This is the same fallback as the player path: a dialog appears
                                // only when there is a download url, and the installed version
                                // picks its message.
                                String downloadUrl = finalPlayerInfo1 == null ? null : finalPlayerInfo1.downloadUrl;

                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        // 弹框更新 安装apk
                                        showVideoDownloadDialog(downloadUrl, version, frg.getFragmentManager(), callback);
                                    }
                                }
                            }
                        }
                    }
                }else if("president_email_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-YuanZhangXinXiang", "click");
                    ActivityUtils.start(context, MasterMailBoxFrg.class);
                }else if("teach_plan_teacher".equals(menuCode)){
                    EventTracker.getInstance().trackEvent("YouErYuan-0-YouErYuan-JiaoXueJiHua", "click");
                    Intent intent2 = new Intent(context, WeekPlayAct.class);
                    context.startActivity(intent2);
                }else if("inschool_apply_teacher".equals(menuCode)){
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "申请入园幼儿", "幼儿园");
                    ActivityUtils.start(context, InParkApplySMTfrg.class);
                }else if("medicine_apply_teacher".equals(menuCode)){
                    ActivityUtils.start(context, ApplyFeedMedicineListFrg.class);
                }else if("class_album_teacher".equals(menuCode)){
                    ActivityUtils.start(context, TeacherKindergartenAlbumFrg.class);
                }else if("schoolbus_teacher".equals(menuCode)){
                    Intent intent2 = new Intent(context, SchoolBusChangeListAct.class);
                    context.startActivity(intent2);
                }else if("more".equals(menuCode)){
                    // Started for a result, so the result is delivered back to frg under request
                    // code 1001.
                    ActivityUtils.startForResult(frg, WorkStateAllFrg.class, 1001);
                }else if("school_news".equals(menuCode)){
                    Intent intent2 = new Intent(context, SchoolNewsAct.class);
                    context.startActivity(intent2);
                }else if("grow_task".equals(menuCode)){
                    ActivityUtils.start(context, TaskClassListFrg.class);
                }else if("primary_air".equals(menuCode)){//小学新风系统列表
                    ActivityUtils.start(context, VentilationListFrg.class);
                }
            }

            return;
        }

        // For web items, teacher_rank gets its own activity with a right-side label for rules;
        // every other code opens the generic kindergarten web page with the item's url and title.
        if ("teacher_rank".equals(menuCode)) {
            // 教师评价排行
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url",workStateMenuItem.url);
            paramsBean.addParam("web_title",workStateMenuItem.title);
            paramsBean.addParam("rightStr","规则说明");
            ActivityUtils.start(context, TeacherRankAct.class, paramsBean);
        }else {
            // 打开h5首页
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("web_url",workStateMenuItem.url);
            bundleParamsBean.addParam("web_title",workStateMenuItem.title);
            ActivityUtils.start(context, KindergartenServiceWebAct.class, bundleParamsBean);

            // The tracking event named by the item's point is sent only when point is non-empty,
            // and only after the page has been started.
            if(!TextUtils.isEmpty(workStateMenuItem.point)){
                EventTracker.getInstance().onEvent(workStateMenuItem.point);
            }
        }
    }

    /**
     * A two-step flow: first a yes/no prompt tagged "video", then, on confirm, a download dialog
     * tagged "up_video" on the same fragment manager. version picks the prompt text: 0 gives the
     * install message, and any other value gives the update message.
     */
    private static void showVideoDownloadDialog(String url, int version, FragmentManager fragmentManager, final DownloadCallback callback) {
        final String downloadUrl = url;
        YesNoDialogV2.newInstance("温馨提示",
                version == 0 ? "观看园所直播需要安装播放组件哦，请下载安装后再进行播放" : "您的视频插件需要更新，请下载安装最新的视频插件后再进行播放",
                "取消","立即下载" ,new DialogCallback(){
                    @Override
                    public void onConfirm() {
                        VideoAppDownDialog.newInstance("正在下载", downloadUrl, "取消", new DownloadCancelCallback() {
                            @Override
                            public void onCancel() {
                                // callback reports only that the download dialog was cancelled;
                                // declining the first prompt does nothing and never calls it.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                        }).showDialog(fragmentManager, "up_video");
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        ).showDialog(fragmentManager, "video");
    }

    /**
     * Lets the caller learn that the video download dialog was cancelled; onComplete is called
     * only from that cancel.
     */
    public interface DownloadCallback{
        void onComplete();
    }
}
