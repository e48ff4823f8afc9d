/*
 * Shows the loading dialog with caller-supplied text, stored in the arguments under "text" and
 * read back by getLoadingText when the view is built.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;

/**
 * 自定义文字的加载中对话框
 */
public class NewLoadingDialog extends LoadingDialog {

    public static NewLoadingDialog newInstance(String text) {
        NewLoadingDialog dialog = new NewLoadingDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getLoadingText() {
        return getArguments().getString("text");
    }
}
