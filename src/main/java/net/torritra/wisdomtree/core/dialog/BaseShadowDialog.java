/*
 * Guide overlay dialog shown once per key: showShadow records the key in CacheUtils as shown and
 * then shows the dialog with that key as its tag, and hasShown lets callers check beforehand.
 */
package net.torritra.wisdomtree.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 新功能引导蒙层：每个 key 只显示一次
 */
@SuppressLint("ValidFragment")
public class BaseShadowDialog extends DialogFragment {
    protected final Context context;

    public BaseShadowDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** 蒙层的视图：点一下关闭 */
    protected View closeOnTap(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return view;
    }

    public static boolean hasShown(Context context, String key) {
        return CacheUtils.getBoolean(context, key, false);
    }

    public void showShadow(FragmentManager manager, String key) {
        // Marked before showing, so the key counts as shown even if showDialog swallows an
        // exception.
        CacheUtils.putBoolean(context, key, true);
        showDialog(manager, key);
    }
}
