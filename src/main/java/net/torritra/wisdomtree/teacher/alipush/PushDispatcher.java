/*
 * Turns Aliyun push payloads into app actions. handleReceivedPush handles a notification as it
 * arrives: it parses the extras, refreshes push tasks and runs PushReceiveHandler.onReceived, then
 * acts on type 5 (toast and forced logout) and type 100 (text-to-speech). dispatchOpenedPush
 * handles a tapped notification: it parses the JSON and routeReceive picks a screen by the type
 * code t. Many route cases first call openAppIfNeeded, so the home or loading screen sits under
 * the target. When the push's class acl differs from the user's current class, they open
 * TeTranslationAct with that class instead. The singleton shares a static Gson and a main-looper
 * Handler. Toasts use messageService, which only handleReceivedPush sets.
 */
package net.torritra.wisdomtree.teacher.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Map;

import net.torritra.utils.DebugUtils;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AskLeaveDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.attendance.teacher.TeacherAttendanceActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.GovernmentAffairsFrg;
import net.torritra.wisdomtree.core.frg.InParkApplySMTfrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginManager;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.core.utils.push.PushReceiveHandler;
import net.torritra.wisdomtree.core.utils.push.task.PushTaskManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.ClassesBroadcastAct;
import net.torritra.wisdomtree.teacher.act.TeLoadingAct;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.act.TeTranslationAct;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;
import net.torritra.wisdomtree.teacher.classbroadcast.TTSVoiceConnectUtils;
import net.torritra.wisdomtree.teacher.frg.TeacherPunchHistoryFrg;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.ChildLeaveAuditFrg;

public class PushDispatcher {
    /**
     * Created eagerly; getInstance always returns this one object, so messageService is shared by
     * every caller.
     */
    private static PushDispatcher instance = new PushDispatcher();
    private static Gson gson = new Gson();

    /**
     * Null until handleReceivedPush runs with a non-null extra map. The handler uses it as the
     * Toast context.
     */
    public BbtreeMessageIntentService messageService = null;
    /**
     * Bound to the main looper so the Toast is created on the main thread, whichever thread
     * showToast is called from. It reads the "Text" key and the duration in arg1, both set by
     * showToast.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(messageService, msg.getData().getString("Text"), msg.arg1)
                    .show();
            super.handleMessage(msg);
        }

    };

    public static PushDispatcher getInstance() {
        return instance;
    }

    /**
     * A null or empty pushJson is ignored, and so is a null parse result. n_content replaces
     * whatever the JSON carried, and the JSON itself travels unchanged to the target screen as the
     * "gson" extra.
     */
    public void dispatchOpenedPush(Context context, String title, String n_content,
            String pushJson) {
        if (!TextUtils.isEmpty(pushJson)) {
            PushMsgReceive receive = parseReceive(pushJson);
            if (null != receive) {
                receive.n_content = n_content;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("gson", pushJson);
                intent.putExtras(bundle);
                // routeReceive reuses this intent, so the "gson" extra reaches only the cases that
                // start this intent itself. Cases that call ActivityUtils.start or build a new
                // Intent do not carry it.
                routeReceive(receive, context, intent);
            }
        }
    }

    /**
     * Returns whatever gson.fromJson yields for PushMsgReceive; the caller treats null as no push.
     */
    private PushMsgReceive parseReceive(String pushJson) {
        return gson.fromJson(pushJson, PushMsgReceive.class);
    }

    /**
     * A null map returns before messageService is set. A parse exception is printed and leaves
     * receive null, so no refresh, handler call or switch runs. Otherwise the order is: TTS
     * helper, task refresh, onReceived, then the type switch.
     */
    public void handleReceivedPush(BbtreeMessageIntentService service, String title,
            String n_content, Map<String, String> extraMap) {
        if (extraMap == null) {
            return;
        }
        this.messageService = service;
        PushMsgReceive receive = null;
        try {
            receive = PushManager.parseExtras(extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receive != null) {
            receive.n_content = n_content;
            // The return value is discarded here; case 100 fetches the helper again with the same
            // application context before speaking.
            TTSVoiceConnectUtils.getInstance(service.getApplicationContext());
            PushTaskManager.getInstance(service).refresh();
            PushReceiveHandler.onReceived(service, receive);
            // Only types 5 and 100 get extra handling on arrival. Every other type relies on the
            // onReceived call above.
            switch (receive.t) {
                case 5:
                    // Acts only while a user is logged in. The toast goes through the main-thread
                    // handler, so it shows even as logout proceeds. In the background, the
                    // two-argument forceLogout overload runs with true; in the foreground, the
                    // one-argument form runs.
                    if (App.getUserInfo() != null) {
                        showToast(receive.n_content, Toast.LENGTH_LONG);
                        if (!DebugUtils.getInstance().isForeground(service)) {
                            LoginManager.getInstance().forceLogout(service, true);
                        }
                        else {
                            LoginManager.getInstance().forceLogout(service);
                        }
                    }
                    break;
                // 班级广播消息
                case 100:
                    // Speaks only when the cached "isOpen" is 1 and "voiceType" is exactly "1".
                    // The isEmpty check keeps equals from running on a null string. The text
                    // spoken is receive.m.
                    if (1 == CacheUtils.getInt(service, "isOpen")
                            && !TextUtils
                                    .isEmpty(CacheUtils.getString(service, "voiceType"))
                            && CacheUtils.getString(service, "voiceType").equals("1")) {
                        if (TTSVoiceConnectUtils.getInstance(service.getApplicationContext()) != null) {
                            try {
                                // A RemoteException is printed and swallowed, so a failed read
                                // does not stop handling of the push.
                                TTSVoiceConnectUtils.getInstance(service.getApplicationContext())
                                        .readText(receive.m);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Any exception thrown while routing is caught and printed, so a push that fails part way
     * opens nothing further. onOpened runs for every type before the switch.
     */
    public void routeReceive(PushMsgReceive receive, Context context, Intent intent) {
        try {
            PushReceiveHandler.onOpened(context, receive);
            // Codes that match no case go to the default branch, which opens the main screen or
            // the loading screen.
            switch (receive.t) {
                case 1:
                    // With a logged-in user, the main screen opens with CLEAR_TOP. Without one,
                    // every listener of ALL_FINISH_BROADCAST is told to finish, and the loading
                    // screen starts with only NEW_TASK. The default branch and openAppIfNeeded
                    // repeat this pattern.
                    if (null != App.getUserInfo()) {
                        intent.setClass(context, TeacherMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    else {
                        context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                        intent.setClass(context, TeLoadingAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case 3:
                case 12:
                    // Only these two types treat acl 0 as "no class". Example: the user's class_id
                    // is 7. With acl 9, findClassInfo(9) runs, and if the user has class 9,
                    // TeTranslationAct opens. With acl 0 or 7, the main screen opens.
                    if (null != App.getUserInfo() && receive.acl != 0
                            && receive.acl != App.getUserInfo().class_id) {
                        // the message belongs to another class: switch to that class first
                        openAppIfNeeded(context);
                        intent.setClass(context, TeTranslationAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KindergarentClassInfoBean classInfo = findClassInfo(receive.acl);
                        if (classInfo != null) {
                            intent.putExtra("class_info", classInfo);
                            context.startActivity(intent);
                        }
                        // This break sits outside the null check, so an acl the user has no class
                        // for opens nothing more than openAppIfNeeded did.
                        break;
                    }
                    if (null != App.getUserInfo()) {
                        intent.setClass(context, TeacherMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        break;
                    }
                    context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                    intent.setClass(context, TeLoadingAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 5:
                    // Opens the login screen whether or not a user is logged in, and without
                    // openAppIfNeeded.
                    intent.setClass(context, TeLoginAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case 6: {
                    openAppIfNeeded(context);
                    // Also opens when logged out, with userId 0. Example: o 42 and user_id 1001
                    // give SYSTEM_NOTICE_URL + "42?userId=1001".
                    int userId = App.getUserInfo() != null ? App.getUserInfo().user_id : 0;
                    BundleParamsBean bundleParams = new BundleParamsBean();
                    bundleParams.addParam("web_url", ApiUrls.SYSTEM_NOTICE_URL + receive.o + "?userId=" + userId);
                    bundleParams.addParam("web_title", "系统通知");
                    ActivityUtils.start(context, WebViewDetailAct.class, bundleParams,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                    break;
                case 9:
                    openAppIfNeeded(context);
                    // There is no acl 0 exemption here. The break sits inside the null check, so a
                    // class the user lacks falls through to the leave audit screen instead of
                    // stopping.
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (App.getUserInfo() != null) {
                        ActivityUtils.start(context, ChildLeaveAuditFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 14:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null) {
                        ActivityUtils.start(context, TeacherPunchHistoryFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 17:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null) {
                        ActivityUtils.start(context, MasterMailBoxFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 19:
                    openAppIfNeeded(context);
                    // Same class check as case 9. When no class matches, the post detail opens in
                    // the user's current class.
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (App.getUserInfo() != null) {
                        BundleParamsBean bundleParams = new BundleParamsBean();
                        // The post id comes from receive.o. The other values are fixed, apart from
                        // the user and class ids taken from the current login.
                        bundleParams.addParam("user_id", App.getUserInfo().user_id);
                        bundleParams.addParam("weibo_id", receive.o);
                        bundleParams.addParam("remind_id", -1);
                        bundleParams.addParam("circle_type", 9);
                        bundleParams.addParam("class_id", App.getUserInfo().class_id);
                        bundleParams.addParam("is_essence", 0);
                        ActivityUtils.start(context, WeiboDetailsFrg.class, bundleParams,
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 21:
                    openAppIfNeeded(context);
                    if (null != App.getUserInfo()) {
                        BundleParamsBean bundleParams = new BundleParamsBean();
                        bundleParams.addParam("web_url", "http://" + receive.m);
                        bundleParams.addParam("web_title", "星榜提名");
                        ActivityUtils.start(context, WebViewDetailAct.class, bundleParams,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 22:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null) {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("bind_type", 1002);
                        ActivityUtils.start(context, TieCardV2Frg.class, paramsBean,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 23:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        // Here findClassInfo runs before the flags are added. The order has no
                        // effect, since both only prepare the intent.
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (App.getUserInfo() != null) {
                        ActivityUtils.start(context, ApplyFeedMedicineListFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 25:
                    openAppIfNeeded(context);
                    // Unlike cases 9, 19, 23, 100 and 501, the break sits outside the null check.
                    // An unmatched class therefore opens no notice, the same as in case 55.
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        openAppIfNeeded(context);
                        intent.setClass(context, TeTranslationAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                        }
                        break;
                    }
                    // A notice id of 0 opens nothing, and so does a push with no user logged in.
                    if (receive.o != 0 && App.getUserInfo() != null) {
                        int noticeId = receive.o;
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("noticeId", noticeId);
                        ActivityUtils.start(context, GardenNoticeDetailFrg.class, paramsBean,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 28:
                    openAppIfNeeded(context);
                    if (receive.o != 0) {
                        // Opens without a login check. It differs from case 29 only in the fourth
                        // argument: 1 here, 2 there.
                        AskLeaveDetailAct.start(context, 1011,
                                receive.o, 1, Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 29:
                    openAppIfNeeded(context);
                    if (receive.o != 0) {
                        AskLeaveDetailAct.start(context, 1011,
                                receive.o, 2, Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 40:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null) {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("title", "政府通知");
                        ActivityUtils.start(context, GovernmentAffairsFrg.class, paramsBean,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 55:
                    openAppIfNeeded(context);
                    // Same class handling as case 25, but a non-zero notice id opens the class
                    // read-status screen instead of the notice detail.
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                        }
                        break;
                    }
                    if (receive.o != 0 && App.getUserInfo() != null) {
                        int noticeId = receive.o;
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("noticeId", noticeId);
                        ActivityUtils.start(context, NoticeReadClassStatusFrg.class, paramsBean,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case 100: // 班级广播
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (App.getUserInfo() != null) {
                        // A new intent is built, so the "gson" extra and the push itself are not
                        // passed to the broadcast screen.
                        Intent classBroadcastIntent = new Intent(context,
                                ClassesBroadcastAct.class);
                        classBroadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(classBroadcastIntent);
                    }
                    break;
                case 101:// 内部考勤
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null) {
                        // This reuses the routing intent, so the "gson" extra travels with the
                        // fixed from_client value.
                        intent.setClass(context, TeacherAttendanceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("from_client", 2);
                        context.startActivity(intent);
                    }
                    break;
                case 501:
                    openAppIfNeeded(context);
                    if (App.getUserInfo() != null && receive.acl != App.getUserInfo().class_id) {
                        intent.setClass(context, TeTranslationAct.class);
                        KindergarentClassInfoBean classInfo1 = findClassInfo(receive.acl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (classInfo1 != null) {
                            intent.putExtra("class_info", classInfo1);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (App.getUserInfo() != null) {
                        ActivityUtils.start(context, InParkApplySMTfrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                default:
                    // Any unlisted type behaves like case 1.
                    if (null != App.getUserInfo()) {
                        intent.setClass(context, TeacherMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    else {
                        context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                        intent.setClass(context, TeLoadingAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the app is in the foreground, so the target opens on the current stack.
     * Otherwise it starts the main screen for a logged-in user. With no user, it finishes all open
     * screens by broadcast and starts the loading screen. The route cases call it before their own
     * start.
     */
    private void openAppIfNeeded(Context context) {
        Intent homeIntent = new Intent();
        if (!DebugUtils.getInstance().isForeground(context)) {
            if (App.getUserInfo() != null) {
                homeIntent.setClass(context, TeacherMainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(homeIntent);
            }
            else {
                Intent itBroadcast = new Intent("net.torritra.activity.ALL_FINISH_BROADCAST");
                context.sendBroadcast(itBroadcast);
                homeIntent.setClass(context, TeLoadingAct.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(homeIntent);
            }
        }
    }

    /**
     * Returns the first of the logged-in user's classes with this id, or null if none matches.
     * App.getUserInfo() is dereferenced on every call, so a user must be logged in.
     */
    public KindergarentClassInfoBean findClassInfo(int class_id) {
        KindergarentClassInfoBean bean = null;
        int class_size = ListUtils.size(App.getUserInfo().classes);
        for (int i = 0; i < class_size; i++) {
            bean = App.getUserInfo().classes.get(i);
            // The match is on class_id alone. Example: with classes 3, 9, 9, an acl of 9 returns
            // the first class 9 in the list.
            if (bean.class_id == class_id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The only caller, handleReceivedPush, sets messageService before calling this, so the handler
     * has a context. text must not be null, because toString is called on it.
     */
    private void showToast(CharSequence text, int duration) {
        Bundle bundle = new Bundle();
        bundle.putString("Text", text.toString());
        Message msg = new Message();
        msg.arg1 = duration;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
