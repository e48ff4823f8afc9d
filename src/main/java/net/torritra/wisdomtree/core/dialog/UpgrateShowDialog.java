/*
 * Builds a single-button dialog with a fixed check-in success title and centered content showing
 * the points gained; for example, score 5 gives "积分 +5".
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.Gravity;

/**
 * 签到成功：显示本次所得积分
 */
public class UpgrateShowDialog extends OnlyYesDialog {

    public static UpgrateShowDialog newInstance(int score) {
        UpgrateShowDialog dialog = new UpgrateShowDialog();
        Bundle args = arguments("签到成功", "积分 +" + score, null, null);
        args.putInt("gravity", Gravity.CENTER);
        dialog.setArguments(args);
        return dialog;
    }
}
