/*
 * Two-method callback; implementers handle both the confirm and the cancel outcome.
 */
package net.torritra.wisdomtree.core.callback;

/**
 * 对话框按钮回调
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
