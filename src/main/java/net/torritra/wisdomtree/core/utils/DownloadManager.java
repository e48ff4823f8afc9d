/*
 * Downloads files on a pool of two background threads and reports progress and results on the main
 * thread. download marks the url as running in a shared map and queues a task. The task streams
 * the body into "destPath.part", resuming with an HTTP Range header when that file already has
 * bytes, then renames it to destPath. pause and cancel set the url's flag to false; the copy loop
 * checks it before writing each buffer, so the task stops without any callback and the .part file
 * stays.
 */
package net.torritra.wisdomtree.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：先写到 目标路径.part，可暂停后续传 (Range)，完成后改名；回调在主线程
 */
public class DownloadManager {

    public interface DownloadCallback {
        void onProgress(long current, long total);

        void onSuccess(File file);

        void onFailure(Throwable error);
    }

    private static DownloadManager instance;
    /**
     * At most two downloads run at once; later ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Every callback is posted through this handler, so callbacks always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 正在下载的地址 -> 是否还要继续 */
    private final Map<String, Boolean> running = new ConcurrentHashMap<String, Boolean>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, final String destPath, final DownloadCallback callback) {
        // Marking before queuing means a pause made while the task still waits is seen once
        // copying starts. Calling download again for a paused url sets its flag back to true.
        running.put(url, true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File dest = new File(destPath);
                File part = new File(destPath + ".part");
                try {
                    dest.getParentFile().mkdirs();
                    // The bytes already in the .part file are the resume point.
                    long done = part.exists() ? part.length() : 0;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (done > 0) {
                        // For example, 1000 saved bytes send "bytes=1000-", asking only for the
                        // rest of the file.
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int status = conn.getResponseCode();
                    // Any 4xx or 5xx status becomes an IOException and ends in onFailure.
                    if (status >= 400) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                    // Any success other than 206 Partial Content means the server sent the whole
                    // file. Counting restarts from 0, and the .part file is overwritten rather
                    // than appended.
                    if (status != HttpURLConnection.HTTP_PARTIAL) {
                        done = 0;
                    }
                    // With 1000 bytes saved and a 206 reply of 500 bytes, total is 1500; an
                    // unknown length gives -1.
                    final long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(part, done > 0);
                    byte[] buffer = new byte[8192];
                    int n;
                    try {
                        while ((n = in.read(buffer)) > 0) {
                            // A false or missing flag stops the copy. The return still runs the
                            // finally block, so both streams close, but neither onSuccess nor
                            // onFailure is called.
                            if (!Boolean.TRUE.equals(running.get(url))) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            // current is copied to a final local because done keeps changing while
                            // the posted runnable waits.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(current, total);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The rename happens only after both streams are closed, so dest never holds a
                    // partial file.
                    if (!part.renameTo(dest)) {
                        throw new java.io.IOException("rename failed");
                    }
                    // Removed before onSuccess is posted, so a later cancel for this url does
                    // nothing.
                    running.remove(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(dest);
                        }
                    });
                } catch (final Exception e) {
                    // Every error, from connecting to renaming, lands here, and the .part file is
                    // left for a later resume.
                    running.remove(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** 停下，已下的部分留着续传 */
    public void pause(String url) {
        // Puts false even for a url that is not downloading; a later download call sets it back to
        // true.
        running.put(url, false);
    }

    public void cancel(String url) {
        // Only a url still in the map is flagged. After success or failure it has been removed, so
        // cancel then does nothing.
        if (running.containsKey(url)) {
            running.put(url, false);
        }
    }
}
