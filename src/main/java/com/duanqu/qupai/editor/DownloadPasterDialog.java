/*
 * Shows a dialog, full-screen with a mask, that has two preview images and a download button,
 * built from a URL array and a string resource id passed in the fragment arguments. newInstance
 * stores both; onCreateView uses the id as the button text and loads the first two URLs into the
 * left and right images. Pressing the button notifies the download listener and dismisses the
 * dialog, while cancelling goes to a separate DialogInterface.OnCancelListener. onResume fixes the
 * window at 285 by 195 dp.
 */
package com.duanqu.qupai.editor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.b.d_2;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.uil.UILOptions;
import com.duanqu.qupai.utils.FontUtil;

public class DownloadPasterDialog extends DialogFragment {

    private static final String KEY_URL = "url";

    private static final String KEY_TITLE = "title";

    /**
     * url needs at least two entries, because onCreateView reads indexes 0 and 1 and ignores any
     * beyond them; title is a string resource id rather than literal text, since it is passed to
     * TextView.setText(int).
     */
    public static DownloadPasterDialog newInstance(String[] url,int title) {
        DownloadPasterDialog dialog = new DownloadPasterDialog();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL,url);
        args.putInt(KEY_TITLE,title);
        dialog.setArguments(args);
        return dialog;
    }

    private OnImmediatelyDownloadClick listener;

    /**
     * This is kept apart from the download listener; both are optional and stay null unless they
     * are set after creation.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnImmediatelyDownloadClickListener(OnImmediatelyDownloadClick listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Overlay_Fullscreen_Mask);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This runs for a back press or an outside tap, not for the dismiss() that follows a
        // download click.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // These flags let an outside tap or a back press cancel the dialog, which routes to
        // cancelListener through onCancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = FontUtil.applyFontByInflate(getActivity(), R.layout.qupai_layout_overlay_example, container, false);

        TextView textView = (TextView) view.findViewById(R.id.download_immediately);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click still closes the dialog but reports nothing.
                if(listener != null){
                    listener.onImmediatelyDownloadClick();
                }
                DownloadPasterDialog.this.dismiss();
            }
        });
        // The resource id labels the download button itself; no separate title view is filled.
        textView.setText(getArguments().getInt(KEY_TITLE));
        ImageView imageLeft = (ImageView) view.findViewById(R.id.image_left);
        ImageView imageRight = (ImageView) view.findViewById(R.id.image_right);
        String[] url = getArguments().getStringArray(KEY_URL);
        // A null array fails here with NullPointerException, and a one-element array fails on the
        // next line with ArrayIndexOutOfBoundsException.
        d_2.a().a(url[0],imageLeft,UILOptions.LOCAL);
        d_2.a().a(url[1],imageRight,UILOptions.LOCAL);
        return view;
    }

    @Override
    public void onResume() {
        // Applied at resume, once the window exists; at density 3.0, 285 by 195 dp becomes 855 by
        // 585 pixels.
        getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 285, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, getResources().getDisplayMetrics()));
        super.onResume();
    }

    /**
     * Only the download press is reported here; cancellation is reported through the
     * OnCancelListener that is set separately.
     */
    public interface OnImmediatelyDownloadClick {
        public void onImmediatelyDownloadClick();
    }
}
