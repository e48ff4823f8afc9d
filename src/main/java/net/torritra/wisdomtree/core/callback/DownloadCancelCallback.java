/*
 * One no-argument method, so the listener learns only that cancellation happened.
 */
package net.torritra.wisdomtree.core.callback;

/**
 * 下载框被取消
 */
public interface DownloadCancelCallback {
    void onCancel();
}
