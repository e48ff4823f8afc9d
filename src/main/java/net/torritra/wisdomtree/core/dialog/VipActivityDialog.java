/*
 * Builds a yes/no dialog with caller-given title, content and both button texts. The callback is
 * wired through setCallback so confirm and cancel reach it.
 */
package net.torritra.wisdomtree.core.dialog;

import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 参加会员活动的提示：非会员时提示开通会员（确定）或放弃（取消）
 */
public class VipActivityDialog extends YesNoDialogV2 {

    public static VipActivityDialog newInstance(String title, String content, String noText, String yesText,
                                                DialogCallback callback) {
        VipActivityDialog dialog = new VipActivityDialog();
        dialog.setArguments(arguments(title, content, noText, yesText));
        dialog.setCallback(callback);
        return dialog;
    }
}
