/*
 * Reuses TeHomeHeadView as is and adds handleActivityResult, which forwards through handleResult
 * to onAvatarResult, the base class's empty hook unless a subclass overrides it.
 */
package net.torritra.wisdomtree.core.view.circle_head;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.listener.CircleListener;

/**
 * 园长主页的头部
 */
public class SMHomeHeadView extends TeHomeHeadView {

    public SMHomeHeadView(Context context) {
        super(context);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, CircleListener listener) {
        handleResult(requestCode, resultCode, data, listener);
    }
}
