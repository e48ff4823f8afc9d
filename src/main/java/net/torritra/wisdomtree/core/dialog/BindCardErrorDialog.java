/*
 * One-button dialog titled with the card number and showing the error text, with gravity CENTER
 * stored in its arguments.
 */
package net.torritra.wisdomtree.core.dialog;

import android.view.Gravity;

/**
 * 绑卡失败：卡号和原因
 */
public class BindCardErrorDialog extends OnlyYesDialog {

    public static BindCardErrorDialog newInstance(String cardNo, String error) {
        BindCardErrorDialog dialog = new BindCardErrorDialog();
        dialog.setArguments(arguments("卡号：" + cardNo, error, null, null));
        dialog.getArguments().putInt("gravity", Gravity.CENTER);
        return dialog;
    }
}
