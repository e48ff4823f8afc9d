/*
 * Hosts the listening album fragment for one parent category: the flag extra (0 if missing) is
 * sent as cat_id inside a JSON string under json_params in the fragment arguments.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.BabyListeningMainFrg;

/**
 * 宝宝听听：extra flag 为上级分类，显示其下的听听专辑
 */
public class BabyListeningAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment_single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.baby_listening_title), true);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would put a second copy in fl_content.
        if (savedInstanceState == null) {
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("cat_id", getIntent().getIntExtra("flag", 0));
            Bundle args = new Bundle();
            args.putString("json_params", params.toString());
            Fragment fragment = Fragment.instantiate(this, BabyListeningMainFrg.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
