/*
 * Builds the teacher settings list at run time. Each SettingItem gets an inflated row in
 * base_more_layout, and its view id is the item's ordinal plus 19864513. setItemText and onClick
 * find rows by working out that same id, so the offset and enum order must match in all three
 * places.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.frg.SettingsChangePasswdFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.R;

public class TeacherSettingFrg extends BaseFrg {

    /**
     * 设置条目
     */
    private enum SettingItem {
        修改密码, 意见反馈, 官方QQ群
    }

    private static final String TAG = TeacherSettingFrg.class.getSimpleName();

    private LinearLayout moreLayout;
    /**
     * The order here sets the row order on screen, but ids come from ordinal, not from this
     * position.
     */
    SettingItem[] settingItems = {SettingItem.修改密码, SettingItem.意见反馈, SettingItem.官方QQ群};

    @Override
    public int getLayoutId() {
        return R.layout.frg_teacher_setting;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.me_set), true);

        moreLayout = (LinearLayout) findRootViewById(R.id.base_more_layout);
        for (SettingItem item : settingItems) {
            View row = View.inflate(context, R.layout.item_setting_row, null);
            // 修改密码 has ordinal 0, so it gets id 19864513, and 官方QQ群 gets 19864515.
            row.setId(item.ordinal() + 19864513);
            ((TextView) row.findViewById(R.id.title)).setText(item.name());
            row.setOnClickListener(this);
            moreLayout.addView(row);
        }

        // Runs after the loop, since the row must already be attached for the id lookup to find
        // it.
        setItemText(SettingItem.官方QQ群, getString(R.string.qq_group_teacher));
    }

    private void setItemText(SettingItem item, String text) {
        // 条目视图ID = 19864513 + 条目序号
        LinearLayout layout = (LinearLayout) findRootViewById(item.ordinal() + 19864513);
        // If the row or its subheadings view is missing, nothing is changed.
        if (layout != null) {
            TextView subHeadings = (TextView) layout.findViewById(R.id.subheadings);
            if (subHeadings != null) {
                subHeadings.setText(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == SettingItem.修改密码.ordinal() + 19864513) {
            ActivityUtils.start(context, SettingsChangePasswdFrg.class);
        }
    }
}
