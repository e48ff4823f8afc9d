package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 承载单个 Fragment 页面，Intent 的参数作为 Fragment 的 arguments
 */
public class FragmentSingleAct extends BaseFragAct {
    public static final String KEY_FRAGMENT = "fragment_class";

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment_single;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT),
                    getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
