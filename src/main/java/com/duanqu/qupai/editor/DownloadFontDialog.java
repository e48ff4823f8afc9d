/*
 * Shows a dialog, full-screen with a mask, that offers to download a font described by a
 * VideoEditBean passed in the fragment arguments. newInstance stores the bean under "data", and
 * onCreateView reads it back to load the banner icon and the title. The download button hands that
 * same bean to the listener and closes the dialog, while cancelling reports onCancelClick instead.
 * onResume fixes the window at 315 by 250 dp.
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
import com.duanqu.qupai.bean.VideoEditBean;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.uil.UILOptions;
import com.duanqu.qupai.utils.FontUtil;

public class DownloadFontDialog extends DialogFragment{

    private static final String KEY_DATA = "data";

    /**
     * Use this rather than the bare constructor, because onCreateView reads the arguments set here
     * and getArguments() is null without them.
     */
    public static DownloadFontDialog newInstance(VideoEditBean data){
        DownloadFontDialog dialog = new DownloadFontDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, data);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * This is optional and is set after creation; as a plain field that is kept out of the
     * arguments, it is null again on any instance the system recreates until it is set once more.
     */
    private OnDownloadClick listener;

    public void setOnImmediatelyDownloadClickListener(OnDownloadClick listener) {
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
        // onCancel runs for a back press or an outside tap but not for dismiss(), so a download
        // press never also reports a cancel.
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both flags are set so that a tap on the masked area or a back press cancels the dialog
        // and reaches onCancel above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = FontUtil.applyFontByInflate(getActivity(),R.layout.qupai_layout_overlay_font_download,container,false);

        TextView textView = (TextView) view.findViewById(R.id.download_immediately);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The bean is read from the arguments at click time rather than captured, so
                    // the listener gets what the arguments hold.
                    listener.onDownloadClick((VideoEditBean) getArguments().getSerializable(KEY_DATA));
                }
                // dismiss() does not go through onCancel, so this path reports only
                // onDownloadClick.
                DownloadFontDialog.this.dismiss();
            }
        });
        ImageView image = (ImageView) view.findViewById(R.id.banner);
        TextView title = (TextView) view.findViewById(R.id.font_item_name);
        VideoEditBean data = (VideoEditBean) getArguments().getSerializable(KEY_DATA);
        d_2.a().a(data.getIconURIString(),image, UILOptions.LOCAL);
        title.setText(data.getTitle());
        return view;
    }

    @Override
    public void onResume() {
        // The window exists by resume, so the size is set here; dp is converted with the current
        // display metrics, e.g. at density 2.0, 315 by 250 dp becomes 630 by 500 pixels.
        getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()));
        super.onResume();
    }

    /**
     * Callbacks for the two outcomes: download pressed, which receives the bean the dialog was
     * created with, or the dialog cancelled.
     */
    public static interface OnDownloadClick {
        public void onDownloadClick(VideoEditBean data);
        public void onCancelClick();
    }
}
