/*
 * Shows the act_avtive_account layout without a title bar; initData sets up nothing, so no views
 * are bound and no data is loaded.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;

public class ResetMobileFrg extends BaseFrg {

    @Override
    public int getLayoutId() {
        return R.layout.act_avtive_account;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
