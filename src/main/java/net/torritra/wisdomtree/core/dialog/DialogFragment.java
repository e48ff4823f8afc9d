/*
 * Base DialogFragment whose show and dismiss wrappers catch and print any exception, such as the
 * IllegalStateException that show throws after state is saved.
 */
package net.torritra.wisdomtree.core.dialog;

import android.support.v4.app.FragmentManager;

/**
 * 对话框基类
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    public void showDialog(FragmentManager manager, String tag) {
        try {
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
