/*
 * Decides where the teacher app goes after the splash screen, based on cached credentials, the
 * saved user and an optional link that launched the app. startNextPage sends anyone without a
 * cached password or user name to TeLoginAct. Otherwise it reads a bbtreet link into either a web
 * URL or a native page code, then checks the saved user. A valid user lands on
 * TeacherMainActivity, with a web page, notice, tab or contact screen opened over it when the link
 * asks for one. An invalid user goes to TeLoginAct carrying only the web URL.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import net.torritra.utils.LogUtils2;
import net.torritra.widget.statusbar.StatusBarUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.LoadingAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.JsonParser;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.frg.TeContactMainFrg;

/**
 * 老师端
 */
public class TeLoadingAct extends LoadingAct {

    @Override
    protected void applyStatusBar() {
        StatusBarUtil.setDarkText(this, false);
    }

    @Override
    public int getLogoResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void startNextPage(Context context) {
        // All three values come from the cache, and the branches below only test them for
        // emptiness: a cached token alone does not avoid login when the password is missing.
        String un = CacheUtils.getString(context, "uname");
        String pass = CacheUtils.getString(context, "upass");
        String token = CacheUtils.getString(context, "token_id");
        if (TextUtils.isEmpty(pass) && TextUtils.isEmpty(token)) {
            Intent fIntent = new Intent(context, TeLoginAct.class);
            startActivity(fIntent);
        } else if (TextUtils.isEmpty(pass)) {
            Intent fIntent = new Intent(context, TeLoginAct.class);
            startActivity(fIntent);
        } else if (TextUtils.isEmpty(un)) {
            Intent fIntent = new Intent(context, TeLoginAct.class);
            startActivity(fIntent);
        } else {
            // At most one of these is set, depending on the jump type of the launch link; both
            // stay null for a normal launch.
            String weburl = null;
            String dataUrl = null;
            try {
                Intent launchIntent = getIntent();
                String scheme = launchIntent.getScheme();

                // 通过 h5 链接唤醒
                if (scheme != null && scheme.equals("bbtreet")) {
                    String dataString = launchIntent.getDataString();
                    try {
                        // The whole data string is URL-decoded before the jump type and target are
                        // taken from it; a decoding failure leaves both targets null and the
                        // launch continues as a normal one.
                        String url = URLDecoder.decode(dataString, "UTF-8");
                        LogUtils2.log("h5唤醒回调：", url);
                        // Only the webPage and nativePage jump types are acted on; any other value
                        // leaves both targets null.
                        String jump2where = getJumpType(url);
                        if (jump2where.equals("webPage")) {
                            weburl = getWebUrl(url);
                        } else if (jump2where.equals("nativePage")) {
                            dataUrl = getNativePage(url);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // The saved user counts as logged in only when it is active, needs no password
                // reset, and its multi-group flag agrees with its user id. For example,
                // isMultiGroup 1 with user_id 42 fails and goes to login, while isMultiGroup 0
                // with user_id 42 passes.
                if (App.getSavedUser() != null
                        && (((App.getUserInfo().isMultiGroup != 1 && App.getUserInfo().user_id != -1) || (App.getUserInfo().isMultiGroup == 1 && App.getUserInfo().user_id == -1))
                        && App.getUserInfo().is_active && App.getUserInfo().is_resetpwd == 0)) {
                    try {
                        // The crash reporter is tagged with the mobile number, or with the user id
                        // when no number is cached; a failure here is only logged, so navigation
                        // still goes ahead.
                        String user = App.getUserInfo().mobile;
                        if (TextUtils.isEmpty(user)) {
                            user = "" + App.getUserInfo().user_id;
                        }
                        CrashReport.setUserId(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, TeacherMainActivity.class);
                    if (!TextUtils.isEmpty(weburl)) {
                        // The main screen is started before the target page so the target opens
                        // above it.
                        startActivity(intent);
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("web_url", weburl);
                        ActivityUtils.start(this.context, WebViewDetailAct.class, paramsBean);
                    } else if (!TextUtils.isEmpty(dataUrl)) {
                        if (dataUrl.contains("notice_detail")) {
                            startActivity(intent);

                            // The notice id is the text after the first '=' that follows the first
                            // '&': notice_detail&id=42 gives id=42 and then 42. A value that does
                            // not parse leaves noticeId at 0, and no detail page opens.
                            String tempNoticeId = dataUrl.substring(dataUrl.indexOf("&") + 1);
                            String noticeIdStr = tempNoticeId.substring(tempNoticeId.indexOf("=") + 1);
                            int noticeId = 0;
                            try {
                                noticeId = Integer.valueOf(noticeIdStr);
                            } catch (Exception e) {

                            }
                            Toast.makeText(this.context, " noticeId = " + noticeId, Toast.LENGTH_SHORT).show();
                            if (noticeId > 0) {
                                BundleParamsBean paramsBean = new BundleParamsBean();
                                paramsBean.addParam("noticeId", noticeId);
                                ActivityUtils.start(this.context, GardenNoticeDetailFrg.class, paramsBean);
                            }

                        } else if ("2000".equals(dataUrl)) {
                            // Each fixed code starts the main screen with a jump_where extra
                            // naming where to land, and records a QR-content view with the school
                            // and a label.
                            intent.putExtra("jump_where", "jump_main_yw");
                            startActivity(intent);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "园务");
                        } else if ("4000".equals(dataUrl)) {
                            intent.putExtra("jump_where", "jump_main_xx");
                            startActivity(intent);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "消息");
                        } else if ("1000".equals(dataUrl)) {
                            intent.putExtra("jump_where", "jump_main_bjq");
                            startActivity(intent);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "班级圈");
                        } else if ("3000".equals(dataUrl)) {
                            intent.putExtra("jump_where", "jump_main_fx");
                            startActivity(intent);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "发现");
                        } else if ("5000".equals(dataUrl)) {
                            intent.putExtra("jump_where", "jump_main_w");
                            startActivity(intent);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "我");
                        } else if ("4100".equals(dataUrl)) { // 通讯录
                            // 4100 opens the contact list over the main screen instead of setting
                            // jump_where.
                            startActivity(intent);
                            ActivityUtils.start(this.context, TeContactMainFrg.class);

                            // 神策
                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "通讯录");
                        } else {
                            startActivity(intent);
                            LogUtils2.log("h5唤醒回调：", dataUrl);
                            // Other codes are read as code&key=json. split[0] is the code, and
                            // everything after the first '=' in split[1] is parsed into a map.
                            // Without an '&' or an '=', only the main screen opens.
                            String[] split = dataUrl.split("&");
                            if (split.length > 1) {
                                int index = split[1].indexOf("=");

                                if (index != -1) {
                                    String s = split[1].substring(index + 1);
                                    HashMap<String, String> paramsMap = JsonParser.getInstance().fromJson(s, HashMap.class);
                                    // 2100 opens the notice detail and 2200 the notice read
                                    // status, both keyed by notice_id; 2300 opens the recipe list
                                    // for its date. A missing key, or any other code, leaves just
                                    // the main screen.
                                    if (TextUtils.equals(split[0], "2100")) {
                                        if (paramsMap.containsKey("notice_id")) {
                                            String notice_id = paramsMap.get("notice_id");
                                            BundleParamsBean paramsBean = new BundleParamsBean();
                                            paramsBean.addParam("noticeId", notice_id);
                                            ActivityUtils.start(this.context, GardenNoticeDetailFrg.class, paramsBean); // 通知详情页

                                            // 神策
                                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "通知详情");
                                        }
                                    } else if (TextUtils.equals(split[0], "2200")) {
                                        if (paramsMap.containsKey("notice_id")) {
                                            String notice_id = paramsMap.get("notice_id");
                                            BundleParamsBean paramsBean = new BundleParamsBean();
                                            paramsBean.addParam("noticeId", notice_id);
                                            ActivityUtils.start(this.context, NoticeReadClassStatusFrg.class, paramsBean); // 通知跟踪页

                                            // 神策
                                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "通知跟踪页");
                                        }
                                    } else if (TextUtils.equals(split[0], "2300")) {
                                        // 园所食谱
                                        if (paramsMap.containsKey("date")) {
                                            String cookDate = paramsMap.get("date");
                                            // The recipe page is started with a plain Intent and a
                                            // Bundle holding the date, not through ActivityUtils.
                                            Intent intentCook = new Intent(this.context, CookListFragNew.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("date", cookDate);
                                            intentCook.putExtras(bundle);
                                            this.context.startActivity(intentCook);

                                            // 神策
                                            SCHelperUtil.getInstance().content_QR_view(this.context, App.getUserInfo().school_id, App.getUserInfo().school_name, "园所食谱");
                                        }
                                    }
                                }
                            }

                        }


                    } else {
                        startActivity(intent);
                    }
                } else {
                    // Only the web URL is handed over, and TeLoginAct reads it back from
                    // key_web_url in onCreate; a native page code is not passed on.
                    Intent intent = new Intent(context, TeLoginAct.class);
                    if (!TextUtils.isEmpty(weburl)) {
                        intent.putExtra("key_web_url", weburl);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception from reading the link or the user info ends on the login screen.
                Intent fIntent = new Intent(context, TeLoginAct.class);
                startActivity(fIntent);
            }
        }
    }

    @Override
    public String getPageName() {
        // The name carries the user id when user info is loaded, e.g. TeacherLoadingAct_42.
        if (App.getUserInfo() != null)
            return "TeacherLoadingAct_" + App.getUserInfo().user_id;
        else
            return "TeacherLoadingAct";
    }
}
