/*
 * Teacher-app entry point that sets up instant messaging, push registration, a message-jump
 * callback and the global API configuration, then hands over to the shared base application.
 * onCreate fixes the order: the static ApiConfig, share and pay fields are filled by initConfig
 * before super.onCreate runs, and IM observers are attached only in the main process. The current
 * environment is restored from cache or chosen from the release flag, then applied through
 * ChoiceEnvironmentAct. A successful push registration triggers vendor push registration and, when
 * a user is already known, account binding.
 */
package net.torritra.wisdomtree.teacher;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.bbtree.plugin.sharelibrary.ShareConfig;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.netease.nimlib.sdk.util.NIMUtil;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.im.ImHelper;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.core.utils.LoginManager;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.net.bean.LogUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;
import net.torritra.wisdomtree.teacher.alipush.BbtreeMessageIntentService;
import net.torritra.wisdomtree.teacher.message.MsgJumpHandler;

public class TeApp extends App {

    /**
     * Identifies this build to the base App through a fixed code.
     */
    @Override
    public int getAppType() {
        return 2;
    }

    @Override
    public void onCreate() {
        ImManager.getInstance().init(this, App.getImConfig());
        initPush(this);
        // 注册回调
        CallbackRegistry.getInstance().register(new MsgJumpHandler());
        // Runs before super.onCreate so the static endpoint and environment fields are already set
        // when the base class's onCreate runs.
        initConfig();
        super.onCreate();
        LoginManager.getInstance().setLoginActivity(TeLoginAct.class);
        // Observer registration and IM helper setup are limited to the main process; other
        // processes of the app skip them.
        if (NIMUtil.isMainProcess(this)) {
            ImManager.getInstance().registerObservers(this);
            //初始化
            ImHelper.init();
        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }

    public void initConfig() {
        LogUtils2.debug = false;
        ApiConfig.apiUrl = "https://user.service.example/";
        ApiConfig.javaApiUrl = "https://port.service.example/";
        ApiConfig.videoApiUrl = "https://video.service.example/";
        ApiConfig.apmUrl = "https://apm.service.example/";
        ApiConfig.h5HttpUrl = "http://h5.service.example/";
        ApiConfig.h5Url = "https://h5.service.example/";// H5地址
        ApiConfig.buildType = "release";
        ShareConfig.appKey = "YOUR_SHARE_APP_KEY";// 分享
        WXPayEntryBaseActivity.appId = "YOUR_WECHAT_APP_ID";// 支付
        ApiConfig.debug = false;
        ApiConfig.isRelease = true;

        // An environment stored earlier under now_environment takes precedence; only when it is
        // missing or empty does the release flag decide.
        ApiConfig.currentEnvironment = CacheUtils.getString(this, "now_environment");
        //如果当前环境为空,设置当前环境
        if (TextUtils.isEmpty(ApiConfig.currentEnvironment)) {
            if (ApiConfig.isRelease == true) {
                ApiConfig.currentEnvironment = "";//正式环境
                ChoiceEnvironmentAct.currentEnvironment = "";
            } else {
                ApiConfig.currentEnvironment = "betaa--";
                ChoiceEnvironmentAct.currentEnvironment = "betaa--";
            }
        } else {
            // Keeps the environment screen's static copy in step with ApiConfig before
            // applyEnvironment is called.
            ChoiceEnvironmentAct.currentEnvironment = ApiConfig.currentEnvironment;
        }

        ChoiceEnvironmentAct.applyEnvironment();

        if (ApiConfig.debug) {
            new LogUtils();
        }
    }

    private void initPush(final Context context) {
        // 注册推送服务
        PushManager.getInstance().register(context, new BbtreeMessageIntentService(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The auxiliary vendor channels are registered only after the main push service
                // reports success.
                MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 初始化小米辅助推送
                HuaWeiRegister.register(context); //华为辅助推送

                // Skipped when no user info is present, so no account is bound here before login.
                if (App.getUserInfo() != null) {
                    PushManager.getInstance().bindAccount(App.getUserInfo(), context, true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }
}
