/*
 * Shows an alert with three buttons (open membership, membership details, continue), each
 * forwarding to one OnActionListener method. The listener comes from newInstance when given.
 * Otherwise onCreateDialog looks for it on the parent fragment, then on the hosting activity,
 * which also covers recreation where the field is lost.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import net.torritra.wisdomtree.core.R;

/**
 * 非会员拍视频前的提示：开通会员、会员详情或继续拍摄
 */
public class VideoOpenDialog extends android.support.v4.app.DialogFragment {
    private OnActionListener listener;

    /**
     * Exactly one method is called per button tap: positive opens membership, neutral shows
     * details, and negative continues shooting.
     */
    public interface OnActionListener {
        void onOpenVip();

        void onVipDetail();

        void onContinue();
    }

    public static VideoOpenDialog newInstance(Context context, OnActionListener listener) {
        VideoOpenDialog dialog = new VideoOpenDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A parent fragment that implements the interface wins over the activity. If neither does,
        // the buttons still close the dialog but report nothing.
        if (listener == null) {
            if (getParentFragment() instanceof OnActionListener) {
                listener = (OnActionListener) getParentFragment();
            } else if (getActivity() instanceof OnActionListener) {
                listener = (OnActionListener) getActivity();
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.video_open_hint)
                .setPositiveButton(R.string.video_open_vip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onOpenVip();
                    }
                })
                .setNeutralButton(R.string.video_vip_detail, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onVipDetail();
                    }
                })
                .setNegativeButton(R.string.video_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onContinue();
                    }
                })
                .create();
    }
}
