/*
 * Splash screen base. It shows the splash layout with no title bar and records this launch as a
 * cold start. After a delay it lets the subclass route by login state, then closes itself.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.log.LaunchTracker;

/**
 * 开屏页：展示后按登录状态跳转
 */
public abstract class SplashAct extends BaseFragAct {
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch start time and type are written to the shared tracker before the delay
        // begins.
        LaunchTracker.getInstance().startTime = System.currentTimeMillis();
        LaunchTracker.getInstance().startType = "冷启动";
        // The delay is 1000 ms when getSplashMode() returns 1 and 3000 ms for any other value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                routeByLogin(SplashAct.this);
                finish();
            }
        }, getSplashMode() == 1 ? 1000 : 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending route callback, so leaving the splash early does not route after this
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 跳转到首页或登录页
     */
    public abstract void routeByLogin(Context activity);

    /**
     * 1: 只展示开屏图
     */
    protected abstract int getSplashMode();
}
