/*
 * Notification-settings screen whose one active toggle is the message-sound checkbox. initData
 * restores it from the cached "notify_msg_sound" flag (default true). Each change writes the flag
 * back and passes silent-time values to PushManager: all zeros when checked, 0,0,23,59 when
 * unchecked. When the client type is 2, a change also sends a click event.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class SettingsNotifyFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SettingsNotifyFrg.class.getSimpleName();

    private View friendNotifyLayout;
    protected CheckBox soundCheckBox;

    @Override
    public int getLayoutId() {
        return R.layout.frg_settings_notify;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.set_notify, true);

        friendNotifyLayout = findRootViewById(R.id.ll_friend_notify);

        soundCheckBox = findRootViewById(R.id.notify_msg_sound);
        // The listener is attached before setChecked, so if the cached value differs from the
        // layout's initial state, restoring it runs onCheckedChanged: the flag is written back and
        // the silent time is sent to PushManager.
        soundCheckBox.setOnCheckedChangeListener(this);

        boolean checked = CacheUtils.getBoolean(context, "notify_msg_sound", true);
        soundCheckBox.setChecked(checked);
        SCHelperUtil.getInstance().track_app_browse(context, "提醒设置", "", "", "", "");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == R.id.notify_msg_sound) {
            // The flag is cached before PushManager is called, so the next initData shows the
            // latest choice.
            CacheUtils.putBoolean(context, "notify_msg_sound", isChecked);
            if (isChecked) {
                PushManager.getInstance().setSilentTime(0, 0, 0, 0, null);
            } else {
                PushManager.getInstance().setSilentTime(0, 0, 23, 59, null);
            }
            // The click event is sent only when App reports client type 2.
            if (App.getClientType()==2) {
                // 消息提示开关
                EventTracker.getInstance().trackEvent("Wo-TiXingSheZhi-TiXingSheZhi-XiaoXiTiShiKaiGuan", "click");
            }
        } else if (id == R.id.notify_friend_sound) {

        }
    }

}
