/*
 * Shows a plain list dialog of class names and reports the tapped class to an
 * OnClassSelectListener; names are built in the order of classes so the tapped index maps back to
 * the same entry.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.core.listener.OnClassSelectListener;

/**
 * 班级选择框
 */
public class ClassSelectorHelper {
    private static ClassSelectorHelper instance;

    public static synchronized ClassSelectorHelper getInstance() {
        if (instance == null) {
            instance = new ClassSelectorHelper();
        }
        return instance;
    }

    public void showClassSelector(Activity activity, View anchor, final ArrayList<ClassListResult.ClassInfo> classes,
                                  final OnClassSelectListener listener) {
        String[] names = new String[classes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = classes.get(i).class_name;
        }
        // Plain list items close the dialog when tapped.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog without a tap calls no listener, unlike ClassPickerHelper,
                // which reports null.
                listener.onClassSelected(classes.get(which));
            }
        }).show();
    }
}
