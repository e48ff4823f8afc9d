/*
 * Yes/no dialog built by newInstance, whose content line is a card number with a label chosen by
 * card medium.
 */
package net.torritra.wisdomtree.core.dialog;

import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 绑卡前确认：绑给谁和卡号
 */
public class BindCardConfirmDialog extends YesNoDialogV2 {

    public interface ConfirmListener extends DialogCallback {
    }

    /**
     * @param cardMedium 卡的介质，4 为会员卡
     */
    public static BindCardConfirmDialog newInstance(int cardMedium, String title, String cardNo) {
        BindCardConfirmDialog dialog = new BindCardConfirmDialog();
        // cardMedium 4 puts "会员卡号：" before the number; any other value puts "卡号：".
        dialog.setArguments(arguments(title, (cardMedium == 4 ? "会员卡号：" : "卡号：") + cardNo, null, null));
        return dialog;
    }

    public void setContentGravity(int gravity) {
        // Writes into the bundle set by newInstance, so call it only on an instance created that
        // way.
        getArguments().putInt("gravity", gravity);
    }

    public void setConfirmListener(ConfirmListener listener) {
        setCallback(listener);
    }
}
