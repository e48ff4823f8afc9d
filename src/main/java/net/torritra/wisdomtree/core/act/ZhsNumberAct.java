/*
 * Hosts the home page fragment in a single-fragment layout, pointed at the account given by the
 * wisdom_id extra.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.frg.HomePageFrg;
import net.torritra.wisdomtree.net.bean.ZhhInfo;

/**
 * 智慧号：extra wisdom_id 的作品
 */
public class ZhsNumberAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment_single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.zhh_title), true);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ZhhInfo info = new ZhhInfo();
            // A missing extra gives id 0. Only the id is set on the info object passed to the
            // fragment under the zhhinfo key.
            info.wis_id = getIntent().getIntExtra("wisdom_id", 0);
            Bundle args = new Bundle();
            args.putSerializable("zhhinfo", info);
            Fragment fragment = Fragment.instantiate(this, HomePageFrg.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
