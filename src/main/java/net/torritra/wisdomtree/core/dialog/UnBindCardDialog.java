/*
 * Builds a yes/no dialog asking to unbind an attendance card. The full card number appears in the
 * content and the yes button carries a fixed unbind label.
 */
package net.torritra.wisdomtree.core.dialog;

import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 解绑确认，显示完整卡号
 */
public class UnBindCardDialog extends YesNoDialogV2 {

    public interface UnbindListener extends DialogCallback {
    }

    public static UnBindCardDialog newInstance(String cardNo) {
        UnBindCardDialog dialog = new UnBindCardDialog();
        dialog.setArguments(arguments("确定解绑该考勤卡？", "卡号：" + cardNo, null, "解绑"));
        return dialog;
    }

    public void setUnbindListener(UnbindListener listener) {
        setCallback(listener);
    }
}
