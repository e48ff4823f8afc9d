/*
 * Declares a school fragment with no title bar that returns layout id 0, and whose initData and
 * scroll-position callback have empty bodies, so it loads nothing and ignores banner paging.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.view.ScrollAdsView;

/**
 * @ClassName: KindergartenSchoolFrg
 * @Description: 幼儿园
 */
public class KindergartenSchoolFrg extends BaseFrg
        implements ScrollAdsView.ScrollCurrentItemListener {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onScrollCurrentItem(int pos) {

    }
}
