/*
 * Shows a loading view with one line of text that the user cannot dismiss. The text comes from
 * getLoadingText, which subclasses override to replace the default loading_text string resource.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back press and outside taps do not close it, so the caller must dismiss it when loading
        // ends.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.tv_loading)).setText(getLoadingText());
        return view;
    }

    protected String getLoadingText() {
        return getString(R.string.loading_text);
    }
}
