/*
 * Hosts one fragment named by the fragment_class extra and passes the other extras to it as
 * arguments. It also forwards results of requests started by this activity to that fragment, and
 * lets the fragment see each touch event first through DispatchTouchListener.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 承载单个 Fragment 页面，Intent 的参数 (页面名除外) 作为 Fragment 的 arguments
 */
public class FragmentSingleAct extends BaseFragAct {
    public static final String KEY_FRAGMENT = "fragment_class";
    private DispatchTouchListener dispatchTouchListener;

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
            // 只带页面名时没有参数：Fragment 的 arguments 为 null
            Bundle arguments = getIntent().getExtras();
            // The Intent needs at least the fragment_class extra, since getExtras returns null
            // without extras. getExtras hands back a copy, so removing the key here leaves it
            // readable from the Intent below.
            arguments.remove(KEY_FRAGMENT);
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT),
                    arguments.isEmpty() ? null : arguments);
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
                // The fragment in fl_content is the one added in onCreate or restored after
                // recreation; null is skipped.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** 页面先看到每个触摸事件 (如点在输入框外收起键盘)；返回 false 时事件不再分发 */
    public interface DispatchTouchListener {
        boolean onDispatchTouchEvent(MotionEvent ev);
    }

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        dispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener returns false, super is not called, so no view in the window receives
        // the event.
        if (dispatchTouchListener != null && !dispatchTouchListener.onDispatchTouchEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
