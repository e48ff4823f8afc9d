package net.torritra.wisdomtree.core.act;

import android.content.Intent;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 页面以本 Activity 打开的结果交给 Fragment (Fragment 自己打开的由 super 分发)
        if ((requestCode & 0xffff0000) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
