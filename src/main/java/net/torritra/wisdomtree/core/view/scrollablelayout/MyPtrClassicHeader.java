/*
 * Pull-to-refresh header made of a single centred line of text that the PtrUIHandler callbacks
 * change. Reset, prepare and complete show the pull prompt, and begin shows the refreshing text.
 * During a drag, the text switches between pull and release depending on how far the header has
 * moved.
 */
package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import net.torritra.wisdomtree.core.R;

/**
 * 下拉刷新的头部：文字提示下拉、松开、刷新中与刷新完成
 */
public class MyPtrClassicHeader extends FrameLayout implements PtrUIHandler {
    private final TextView textView;

    public MyPtrClassicHeader(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 3, this gives 48 px of top and bottom padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        textView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        textView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        textView.setText(R.string.pull_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        textView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Applies only while the finger is down and refresh has not started. Past the refresh
        // offset the text asks the user to release, otherwise to pull, so pulling back below the
        // offset restores the prompt.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            textView.setText(indicator.getCurrentPosY() > indicator.getOffsetToRefresh()
                    ? R.string.pull_release_refresh : R.string.pull_to_refresh);
        }
    }
}
