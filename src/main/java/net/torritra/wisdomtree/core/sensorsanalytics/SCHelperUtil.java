/*
 * Keeps the logged-in user's id and profile fields for analytics, and reports events by writing
 * them to the Android log. One shared instance is used: login sets the id and profileSet fills a
 * profile JSON object, and both show up in later output. set_click_publicProperties copies the
 * profile and adds the id. Each track method writes its arguments plus the current login id as one
 * log line tagged SCHelperUtil, so login and profileSet must run before tracking for the output to
 * carry a real id and profile.
 */
package net.torritra.wisdomtree.core.sensorsanalytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 统计：登录用户与公共属性
 */
public class SCHelperUtil {
    /**
     * Created lazily on the first getInstance call; the method is synchronized so two threads
     * cannot create two instances.
     */
    private static SCHelperUtil instance;
    /**
     * Null until login is called, and every log line prints it, so events before login show
     * "null".
     */
    private String loginId;
    /**
     * Shared by every call; set_click_publicProperties never hands it out directly, only a copy.
     */
    private final JSONObject profile = new JSONObject();

    public static synchronized SCHelperUtil getInstance() {
        if (instance == null) {
            instance = new SCHelperUtil();
        }
        return instance;
    }

    public void login(Context context, String userId) {
        // Only the id is stored; the context is not used.
        loginId = userId;
    }

    public void profileSet(Context context, UserInfo user) {
        // Repeated calls overwrite the same four keys, so the profile holds the last user passed.
        // If one put throws, the exception is printed and the fields after it are skipped.
        try {
            profile.put("user_id", user.user_id);
            profile.put("school_id", user.school_id);
            profile.put("class_id", user.class_id);
            profile.put("user_type", user.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件的公共属性
     */
    public JSONObject set_click_publicProperties() throws JSONException {
        // Rebuilding from the profile's text makes an independent object, so adding login_id or
        // edits by the caller never change the shared profile.
        JSONObject properties = new JSONObject(profile.toString());
        // With org.json, putting a null value removes the key, so before login the result has no
        // login_id entry.
        properties.put("login_id", loginId);
        return properties;
    }

    public enum ElementType {
        element_click, circle_video_download
    }

    public enum EventType {
        element_click
    }

    /**
     * 元素点击
     */
    public void track_click(Context context, String elementType, String elementName, String pageName) {
        android.util.Log.i("SCHelperUtil", elementType + " " + elementName + " " + pageName + " " + loginId);
    }

    /**
     * 带标题与类型的元素点击
     */
    public void trackClickWithTitleType(Context context, String type, String title, String pageName) {
        // Folds the type into the page name: pageName "home" and type "video" are logged as
        // "home-video", with element type "element_click" and the title as element name.
        track_click(context, ElementType.element_click.toString(), title, pageName + "-" + type);
    }

    /**
     * 页面停留：看到的位置
     */
    public void track_stay(Context context, String pageName, String position, String id) {
        android.util.Log.i("SCHelperUtil", "stay " + pageName + " " + position + " " + id + " " + loginId);
    }

    /**
     * 页面浏览
     */
    public void track_app_browse(Context context, String pageName, String type, String id, String title, String from) {
        android.util.Log.i("SCHelperUtil", "browse " + pageName + " " + loginId);
    }

    /**
     * 班级圈视频下载结果
     */
    public void circle_video_download(Context context, String elementType, String pageName, String downloadTime,
                                      String fileSize, String videoDuration, boolean success, String error) {
        android.util.Log.i("SCHelperUtil", elementType + " " + pageName + " " + downloadTime + " " + fileSize + " "
                + videoDuration + " " + success + " " + error + " " + loginId);
    }

    /**
     * Logs only "timer start" followed by the current login id.
     */
    public void trackTimerAllStart() {
        android.util.Log.i("SCHelperUtil", "timer start " + loginId);
    }

    /**
     * 音视频播放
     */
    public void track_video_play(Context context, String contentType, String id, String name, boolean isVip,
                                 String from, String position, String albumId, String albumName, String learnType) {
        android.util.Log.i("SCHelperUtil", "play " + contentType + " " + id + " " + name + " " + albumName + " " + learnType + " " + loginId);
    }

    /**
     * 广告事件（展示、点击、屏蔽）
     */
    public void track_advert(Context context, String adId, String adName, String position, String type, String form,
                             String action, boolean isVip, String page) {
        android.util.Log.i("SCHelperUtil", "advert " + action + " " + adId + " " + position + " " + page + " " + loginId);
    }

    /**
     * 页面显示
     */
    public void trackViewScreen(Context context, String pageName) {
        android.util.Log.i("SCHelperUtil", "view " + pageName + " " + loginId);
    }

    /**
     * 扫码 (链接) 打开的页面
     */
    public void content_QR_view(Context context, int schoolId, String schoolName, String pageName) {
        android.util.Log.i("SCHelperUtil", "qr view " + pageName + " " + schoolId + " " + schoolName + " " + loginId);
    }
}
