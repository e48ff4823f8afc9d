/*
 * Reuses the birthday screen for editing a child's birthday, relabelling the title and finish
 * button and closing the activity once the birthday is saved.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;

public class SettingsBirthday extends BirthdayFrg {
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleAndLeftButton(R.string.set_child_birth, true);
        finishButton.setText(getString(R.string.save_change));
    }

    @Override
    protected void onBirthdaySaved() {
        getActivity().finish();
    }
}
