/*
 * Teacher version of the notification settings screen: it turns on the title bar, sets its title
 * before the shared SettingsNotifyFrg setup runs, then records a load event.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.frg.SettingsNotifyFrg;
import net.torritra.wisdomtree.teacher.R;

/**
 * 通知设置
 */
public class TeacherSettingsNotifyFrg extends SettingsNotifyFrg {

    /**
     * 标题栏
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * 初始化
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.set_notify, true);
        super.initData(savedInstanceState);

		/*老师端打点*/
        EventTracker.getInstance().trackEvent("Wo-TiXingSheZhi-TiXingSheZhi-P", "load");
    }
}
