/*
 * Builds an OnlyYesDialog with a title and centered content. No yes text is passed, so the
 * layout's own button text stays.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.Gravity;

/**
 * 提示框：标题、内容与一个“确定”按钮
 */
public class LikeToastNomalDialog extends OnlyYesDialog {

    public static LikeToastNomalDialog newInstance(String title, String content) {
        LikeToastNomalDialog dialog = new LikeToastNomalDialog();
        Bundle args = arguments(title, content, null, null);
        args.putInt("gravity", Gravity.CENTER);
        dialog.setArguments(args);
        return dialog;
    }
}
