package net.torritra.wisdomtree.core.listener;

/**
 * 多按钮对话框的点击，button 为按钮的序号 (从 0 起)
 */
public interface DialogButtonClickListener {
    void onDialogButtonClick(int button);
}
