/*
 * Builds the teacher settings screen on TabMoreV3Frg. Three groups of SettingItem entries become
 * rows whose view ids are 100010 plus the enum ordinal, and initLayout maps a tapped row's id back
 * to a screen, dialog or action. Once the rows are bound, a CacheSizeTask measures the app's data
 * and cache folders off the main thread and writes the size into the clear-cache row. Confirming a
 * clear starts a ClearCacheTask that deletes files and cached keys, then blanks that subtitle.
 * Logout is handled in onClick.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.torritra.utils.FileUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.act.SearchAppMarketAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.AboutFrg;
import net.torritra.wisdomtree.core.frg.BindMobileFrg;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginManager;
import net.torritra.wisdomtree.core.utils.MandatoryUpdateHelper;
import net.torritra.wisdomtree.net.bean.TabMoreResult;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.storage.PreferenceUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.kindergarten.KindergarentListFrg;

public class TeacherMoreSettingFrg extends TabMoreV3Frg {
    /**
     * Rows in display order, one section per inner array, so moving an entry between arrays moves
     * it between sections. Each entry's ordinal is its row id, which initLayout and the lookups in
     * initData depend on.
     */
    TabMoreV3Frg.SettingItem[][] tabItemGroups = {
            {SettingItem.修改密码, SettingItem.绑定手机, SettingItem.修改手机号码, SettingItem.清除缓存},
            {SettingItem.检查更新, SettingItem.评价我们, SettingItem.关于我们},
            {SettingItem.退出幼儿园}
    };
    public int[][] tabIconGroups = {
            {R.drawable.more_tab_item_reset_pwd_icon, R.drawable.more_tab_item_bind_mobile_icon, R.drawable.more_tab_item_bind_mobile_icon,
                    R.drawable.icon_costomer_service, R.drawable.more_tab_item_clean_cache_icon},
            {R.drawable.help, R.drawable.more_tab_item_up_version_icon, R.drawable.more_tab_item_about_us_icon, R.drawable.more_tab_item_icon_review_us},};
    /**
     * Set in the clear dialog's onConfirm and reset in ClearCacheTask.onCacheCleared, so a second
     * confirm cannot start a parallel deletion while one is still running.
     */
    private ClearCacheTask cleanCacheTask;

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_me_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleAndLeftButton("设置", true);
        ((Button) findRootViewById(R.id.btn_out)).setOnClickListener(this);
        // This has to run before the lookups below, since they fetch the rows it binds by their
        // item ids.
        loadTabItems();
        // 条目 view 的 id 为 100010 加条目 id
        View appUpdateItemView = findRootViewById(SettingItem.检查更新.ordinal() + 100010);
        setSubtitle(appUpdateItemView, ScreenUtils.getVersionName(context));
        alignSubtitleRight(appUpdateItemView);

        View itemChangeMobile = findRootViewById(SettingItem.修改手机号码.ordinal() + 100010);
        View itemBindMobile = findRootViewById(SettingItem.绑定手机.ordinal() + 100010);
        // Only one of the two mobile rows stays visible: a user with a non-empty mobile sees the
        // change-mobile row, while a missing user or an empty mobile leaves only the bind row.
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().mobile)) { // 已绑定手机号就显示"修改手机"
            setVisibility2(itemBindMobile, View.GONE);
        } else {
            setVisibility2(itemChangeMobile, View.GONE);
        }
        // The review row's red dot stays until the comment_us flag is stored, which initLayout
        // does on tap; a missing flag reads as false, so a fresh install shows the dot.
        boolean commented = CacheUtils.getBoolean(context, "comment_us", false);
        View commentView = findRootViewById(SettingItem.评价我们.ordinal() + 100010);
        if (commented) {
            setRedVisibility(commentView, View.GONE);
        } else {
            setRedVisibility(commentView, View.VISIBLE);
        }

        EventTracker.getInstance().trackEvent("Wo-SheZhi-SheZhi-P", "load");
        SCHelperUtil.getInstance().track_app_browse(context, "设置", "", "", "", "");
    }

    /**
     * Turns each group into BaseInfo2 entries, with the enum name as title, the ordinal as id and
     * no icon, and binds each group as one section.
     */
    public void loadTabItems() {
        int groupLength = tabItemGroups.length;
        for (int i = 0; i < groupLength; i++) {
            int length = tabItemGroups[i].length;
            ArrayList<TabMoreResult.BaseInfo2> baseInfos = new ArrayList<TabMoreResult.BaseInfo2>();
            for (int j = 0; j < length; j++) {
                TabMoreResult result = new TabMoreResult();
                // BaseInfo2 is an inner class, so an enclosing TabMoreResult is created only to
                // construct it.
                TabMoreResult.BaseInfo2 info = result.new BaseInfo2();
                info.icon = 0;
                info.title = tabItemGroups[i][j].name();
                info.id = tabItemGroups[i][j].ordinal();
                baseInfos.add(info);
            }
            // In debug builds each group gets an extra log-viewer entry with id 101, whose view id
            // is 101 + 100010 = 100111, the value initLayout tests for it.
            if (ApiConfig.debug) {
                TabMoreResult result = new TabMoreResult();
                TabMoreResult.BaseInfo2 info = result.new BaseInfo2();
                info.icon = 0;
                info.title = "查看日志";
                info.id = 101;
                baseInfos.add(info);
            }
            bindSection(null, baseInfos, 2);
        }
        new CacheSizeTask().execute();
    }

    @Override
    public void initLayout(View root) {
        // Dispatches on the tapped row's view id, which is 100010 plus the SettingItem ordinal or
        // 100111 for the log entry; ids that match no branch still reach the click tracking below.
        int id = root.getId();
        if (id == SettingItem.修改密码.ordinal() + 100010) {
            ActivityUtils.start(context, SettingsChangePasswdFrg.class);
        } else if (id == SettingItem.绑定手机.ordinal() + 100010) {
            ActivityUtils.start(context, BindMobileFrg.class);
        } else if (id == SettingItem.修改手机号码.ordinal() + 100010) {
            ActivityUtils.start(context, MoblieResetStepOneFrg.class);
        } else if (id == SettingItem.检查更新.ordinal() + 100010) {
            MandatoryUpdateHelper.checkUpdate((Activity) context, getChildFragmentManager(), true);
        } else if (id == SettingItem.评价我们.ordinal() + 100010) {
            Intent intent = new Intent(getActivity(), SearchAppMarketAct.class);
            startActivity(intent);
            // The dot is hidden and the flag saved as soon as the market screen opens, whether or
            // not a review is written.
            setRedVisibility(findRootViewById(SettingItem.评价我们.ordinal() + 100010), View.GONE);
            CacheUtils.putBoolean(context, "comment_us", true);
        } else if (id == SettingItem.关于我们.ordinal() + 100010) {
            ActivityUtils.start(context, AboutFrg.class);
        } else if (id == SettingItem.清除缓存.ordinal() + 100010) {
            YesNoDialogV2.newInstance("", "确定要清除缓存吗？", Gravity.CENTER, true, new DialogCallback() {
                @Override
                public void onConfirm() {
                    EventTracker.getInstance().trackEvent("Wo-SheZhi-SheZhi-QingChuHuanCun", "click");
                    if (cleanCacheTask == null) {
                        cleanCacheTask = new ClearCacheTask();
                        cleanCacheTask.execute();
                    }
                }

                @Override
                public void onCancel() {
                }
            }).showDialog(getFragmentManager(), "delete_dialog");
        } else if (id == 100111) { // "查看日志"条目
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("iform", 1);
            ActivityUtils.start(context, ChoiceEnvironmentAct.class, params);
        } else if (id == SettingItem.退出幼儿园.ordinal() + 100010) {
            ActivityUtils.start(context, KindergarentListFrg.class);
        }
        // Every tap on a row that has a title view is reported with that title, including rows
        // that matched no branch.
        TextView titleView = (TextView) findChild(root, R.id.title);
        if (titleView != null) {
            String title = titleView.getText().toString();
            SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", title, "设置");
        }
    }

    @Override
    public void onClick(View v) {
        // Logout runs only after the user confirms; it signs out through LoginManager and then
        // finishes the hosting activity.
        if (v.getId() == R.id.btn_out) {
            SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", getString(R.string.just_logout), "设置");
            YesNoDialogV2 logoutDialog = YesNoDialogV2.newInstance(getString(R.string.just_logout),
                    getString(R.string.just_logout_or_not), null, null);
            logoutDialog.setCallback(new DialogCallback() {
                @Override
                public void onConfirm() {
                    LoginManager.getInstance().logout(context);
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                }
            });
            logoutDialog.showDialog(getFragmentManager(), "logout");
        }
        super.onClick(v);
    }

////////////////////////////////////////// 异步任务 //////////////////////////////////////////

    public class CacheSizeTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The size walk runs off the main thread; onPostExecute applies the text, which may be
            // empty.
            return getCacheSizeText();
        }

        @Override
        protected void onPostExecute(String result) {
            showCacheSize(result);
        }

        protected void showCacheSize(String result) {
            View cacheSizeItemView = findRootViewById(SettingItem.清除缓存.ordinal() + 100010);
            setSubtitle(cacheSizeItemView, result);
        }
    }

    public class ClearCacheTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            showLoading(STATE_NORMAL);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearCacheData();
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            onCacheCleared(res);
        }

        /**
         * Runs on the main thread after the deletion. Resetting cleanCacheTask here lets a later
         * confirm start a new clear. The toast shows whenever doInBackground returns, because
         * clearCacheData catches its own exceptions.
         */
        protected void onCacheCleared(Void result) {
            hideLoading();
            // 清除缓存完成后，sub title得清空
            View cacheSizeItemView = findRootViewById(SettingItem.清除缓存.ordinal() + 100010);
            setSubtitle(cacheSizeItemView, "");
            cleanCacheTask = null;
            Toast.makeText(context, R.string.clean_cache_succeed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums file lengths recursively. Files whose path contains cache/http/ are not counted, and
     * directories whose path contains cache/Qupai or cache/Temp are not entered, the same
     * directories deleteFileTree skips. A null or missing file adds 0, and so does a directory
     * whose listFiles returns null.
     */
    public long calcFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()
                && !(file.isFile() && file.getAbsolutePath().contains("cache/http/"))) {
            if (file.isFile()) {
                size += file.length();
            } else if (file.isDirectory() && !(file.getAbsolutePath().contains("cache/Qupai") || file.getAbsolutePath().contains("cache/Temp"))) {
                File[] fileList = file.listFiles();
                for (int i = 0; fileList != null && i < fileList.length; i++) {
                    size += calcFileSize(fileList[i]);
                }
            }
        }
        return size;
    }

    private String getCacheSizeText() {
        try {
            File appDataDir = new File(new File(FileUtils.getStorageRoot(context), "Android"), "data/" + context.getPackageName());
            // Measures the app's folder under Android/data on the storage root plus the internal
            // cache directory, the same two roots clearCacheData deletes.
            long nativeCache = calcFileSize(appDataDir) + calcFileSize(new File(App.getInstance().getCacheDir().getAbsolutePath()));
            DecimalFormat sizeFormat = new DecimalFormat("#.#");
            // Only sizes above 1 MiB are shown. For example, 3,670,016 bytes gives 3670016 /
            // 1048576 = 3.5 and the text "3.5 M". A size of 1 MiB or less, or any error, leaves
            // the subtitle empty.
            if (nativeCache > 1024 * 1024) {
                return sizeFormat.format(nativeCache / (1024 * 1024f)) + " M";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    // 清除缓存文件（内置和sd）及缓存数据
    private void clearCacheData() {
        try {
            // If any step throws, the remaining removals are skipped and the exception is only
            // printed.
            File appDataDir = new File(new File(FileUtils.getStorageRoot(context), "Android"), "data/" + context.getPackageName());
            deleteFileTree(appDataDir);
            deleteFileTree(App.getInstance().getCacheDir());
            CacheUtils.remove(context, "more_tab");
            CacheUtils.remove(context, "new_paradise");
            CacheUtils.remove(context, "ads_first");
            CacheUtils.remove(context, "ads_start");
            CacheUtils.remove(context, "ads_end");
            CacheUtils.remove(context, "is_show_time");
            CacheUtils.remove(context, "loading_ads_sp");
            CacheUtils.remove(context, "loading_ads_comm");
            CacheUtils.remove(context, "school_name");
            CacheUtils.remove(context, "logo");
            CacheUtils.remove(context, "school_content");
            CacheUtils.remove(context, "diary_head");
            CacheUtils.remove(context, "diary_list");
            CacheUtils.remove(context, "new_kindergarten");
            CacheUtils.remove(context, "nearby_patriarch");
            CacheUtils.remove(context, "nearby_kindergarten");
            CacheUtils.remove(context, "near_filter");
            // The key is per user, so it depends on App.getUserInfo() at clear time.
            if (App.getUserInfo() != null) {
                CacheUtils.remove(context, "pass_friend" + App.getUserInfo().user_id);
            }
            PreferenceUtils.remove(context, "circle_time");
            PreferenceUtils.remove(context, "ad_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first. Files whose path contains journal are kept, and cache/Qupai and
     * cache/Temp directories are skipped whole. A directory is removed only when it is already
     * empty, so a non-empty one loses its children but stays until a later clear finds it empty.
     */
    private void deleteFileTree(File file) {
        if (file == null) {
            return;
        }
        if (file != null && file.isFile()) {
            if (file.getAbsolutePath().contains("journal")) {
                return;
            }
            renameAndDelete(file);
        } else if (file != null && file.isDirectory()) {
            if (file.getAbsolutePath().contains("cache/Qupai") ||
                    file.getAbsolutePath().contains("cache/Temp")) {

                return;
            }
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                renameAndDelete(file);
            } else {
                for (int i = 0; i < fileList.length; i++) {
                    deleteFileTree(fileList[i]);
                }
            }
        }
    }

    // 先改名再删除
    private boolean renameAndDelete(File file) {
        boolean ret = false;
        if (file != null) {
            // Renames the file to the current time in milliseconds inside the same parent, then
            // deletes that new name. If the rename fails, the original file stays in place and the
            // result is whatever deleting the new path returns.
            String path = file.getParent() + File.separator + System.currentTimeMillis();
            File newFile = new File(path);
            file.renameTo(newFile);
            ret = newFile.delete();
        }
        return ret;
    }
}
