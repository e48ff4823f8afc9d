/*
 * A centered bar with a single line of text that makes itself visible when attached to a window
 * while the network is unavailable, and hides otherwise. Visibility changes of this view itself,
 * whether from that check or from callers, are passed to an optional listener.
 */
package net.torritra.wisdomtree.core.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.network.NetworkChecker;
import net.torritra.wisdomtree.core.R;

/**
 * 没有网络时显示的提示条；显隐变化通知监听者
 */
public class NetworkRemindView extends LinearLayout {
    private OnVisibilityChangedListener listener;

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(View view, int visibility);
    }

    public NetworkRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText(R.string.network_unavailable);
        addView(textView);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The network is checked only on attach; later network changes do not update the bar
        // unless a caller sets its visibility.
        setVisibility(NetworkChecker.isNetworkAvailable(getContext()) ? GONE : VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes; the identity check passes on
        // only changes to this view.
        if (changedView == this && listener != null) {
            listener.onVisibilityChanged(this, visibility);
        }
    }
}
