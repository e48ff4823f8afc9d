/*
 * A started service that downloads the url from the intent on a new thread into the app's external
 * download folder, or into internal files when that folder is unavailable. The file is named after
 * the url's last path segment. createIntent builds an explicit intent for this service from an
 * ad's url and title. Each start stops itself by its own start id once its download ends.
 */
package net.torritra.wisdomtree.core.download.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

/**
 * 下载广告推荐的应用安装包到应用的下载目录
 */
public class DownloadService extends Service {

    public static Intent createIntent(BannerAdsNewResult.AdsInfo ad, String action) {
        Intent intent = new Intent(action);
        intent.setClassName(App.getInstance().getPackageName(), DownloadService.class.getName());
        intent.putExtra("url", ad.url);
        intent.putExtra("name", ad.title);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // A null intent or an empty url stops this start immediately without spawning a
            // thread.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf(startId) stops the service only if this is the most recent start, so
                // parallel downloads keep it running.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File file = null;
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns before a file is created, and the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            File dir = getExternalFilesDir("download");
            if (dir == null) {
                dir = getFilesDir();
            }
            String name = fileName(url);
            in = conn.getInputStream();
            file = new File(dir, name);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The output is closed inside the try so that a failed flush is caught and the partial
            // file deleted. done is set only after that close succeeds.
            out.close();
            done = true;
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure mid-copy deletes the partial file. Once done is true, a later error from
            // closing the input leaves the completed file in place.
            if (!done && file != null) {
                file.delete();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static String fileName(String url) {
        String name = android.net.Uri.parse(url).getLastPathSegment();
        // Urls whose path has no last segment, such as a bare host or a trailing slash, fall back
        // to download.apk; a path /files/app.apk gives app.apk.
        return TextUtils.isEmpty(name) ? "download.apk" : name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
