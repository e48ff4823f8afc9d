/*
 * List dialog with two choices that passes the tapped index to PicChooseListener: 0 for 拍照, 1 for
 * 从相册选择.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 选择图片来源：0 拍照，1 从相册选择
 */
public class ChoosePicDialog extends DialogFragment {

    public interface PicChooseListener {
        void onPicSourceSelected(int sourceType);
    }

    /**
     * Set only through newInstance and held in a field, not in the arguments.
     */
    private PicChooseListener listener;

    public static ChoosePicDialog newInstance(PicChooseListener listener) {
        ChoosePicDialog dialog = new ChoosePicDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An AlertDialog item list closes the dialog after a tap, so no explicit dismiss is
        // needed; which is the tapped item's index.
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPicSourceSelected(which);
                        }
                    }
                })
                .create();
    }
}
