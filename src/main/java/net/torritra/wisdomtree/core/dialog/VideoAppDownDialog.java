/*
 * Starts a system DownloadManager download of the given url when the dialog is created and shows
 * the url in an alert. The alert's negative button removes that download and calls the cancel
 * callback. The download id is kept across recreation through the saved instance state, so a
 * recreated dialog does not enqueue the url again. The callback lives only in a field.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import net.torritra.wisdomtree.core.callback.DownloadCancelCallback;

/**
 * 下载播放插件：交给系统下载管理器下载 url，取消时回调
 */
public class VideoAppDownDialog extends DialogFragment {
    private String title, url, cancelText;
    private DownloadCancelCallback callback;
    /**
     * A value of -1 means no download is enqueued yet; any other value is an id returned by
     * DownloadManager.enqueue.
     */
    private long downloadId = -1;

    public static VideoAppDownDialog newInstance(String title, String url, String cancelText, DownloadCancelCallback callback) {
        VideoAppDownDialog dialog = new VideoAppDownDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("cancelText", cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            url = args.getString("url");
            cancelText = args.getString("cancelText");
        }
        if (savedInstanceState != null) {
            downloadId = savedInstanceState.getLong("downloadId", -1);
        }
        android.app.DownloadManager manager = (android.app.DownloadManager) getActivity().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The url is enqueued only when no id was restored, so one dialog instance starts at most
        // one download.
        if (manager != null && downloadId == -1) {
            downloadId = manager.enqueue(new android.app.DownloadManager.Request(Uri.parse(url)));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(url)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.app.DownloadManager manager = (android.app.DownloadManager) getActivity().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
                        if (manager != null && downloadId != -1) {
                            // Removing the id cancels the download and deletes any partly
                            // downloaded file.
                            manager.remove(downloadId);
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved so onCreateDialog can restore it after the fragment is recreated.
        outState.putLong("downloadId", downloadId);
    }
}
