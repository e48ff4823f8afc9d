/*
 * Shows a single-choice dialog of class names and reports the choice to an OnClassSelectListener.
 * The names array is built in the same order as classList, so the tapped index maps straight back
 * to the list entry. Tapping reports that class, and closing the dialog without a choice reports
 * null.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.listener.OnClassSelectListener;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 班级选择框：列出班级，选中一项回调 OnClassSelectListener
 */
public class ClassPickerHelper {
    private static ClassPickerHelper instance;

    public static synchronized ClassPickerHelper getInstance() {
        if (instance == null) {
            instance = new ClassPickerHelper();
        }
        return instance;
    }

    /**
     * @param position 当前选中的位置，-1 为无
     */
    public void show(Activity activity, View anchor, final ArrayList<ClassListResult.ClassInfo> classList,
                     int position, final OnClassSelectListener listener) {
        // An empty list gives a dialog with no items.
        String[] names = new String[classList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = classList.get(i).class_name;
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice items do not close the dialog on their own. dismiss does
                        // not fire onCancel, so a tap is reported only once.
                        dialog.dismiss();
                        listener.onClassSelected(classList.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside the dialog reports null, so the listener must
                        // handle a null class.
                        listener.onClassSelected(null);
                    }
                })
                .show();
    }
}
