/*
 * Sends each request on a four-thread pool and hands the outcome back on the main thread. request
 * resolves the ApiUrls path through ApiConfig.getFullUrl and POSTs the request object as JSON with
 * the cached token. deliver then calls onSuccess for parsable 2xx bodies, or onFailure otherwise,
 * and always onFinish. sendRawRequest instead fetches a complete URL and skips those steps.
 */
package net.torritra.wisdomtree.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 网络请求：请求对象以 JSON POST 到 ApiConfig 的服务地址加 ApiUrls 路径，
 * 2xx 的返回解析为结果类交给 onSuccess，其余以 {error_code, error} 交给 onFailure。
 */
public class NetManager {
    private static NetManager instance;
    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so every callback runs on the UI thread, where deliver can also
     * show a Toast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * @param showFailMsg 失败时是否提示错误信息
     */
    public <T> void request(Context context, String url, BaseRequest request, Class<T> clazz,
                            ResponseCallback<T> callback, boolean showFailMsg) {
        // Stored on the request object because deliver reads it from there when deciding whether
        // to show a Toast.
        request.showFailMsg = showFailMsg;
        request(context, url, request, clazz, callback);
    }

    public <T> void request(final Context context, String url, final BaseRequest request, final Class<T> clazz,
                            final ResponseCallback<T> callback) {
        final String fullUrl = ApiConfig.getFullUrl(url);
        final String body = JsonParser.getInstance().toJson(request);
        // A null context sends an empty token header and also skips the Toast and the fallback
        // message in deliver.
        final String token = context == null ? "" : CacheUtils.getString(context, "token_id");
        // Runs synchronously on the caller's thread, before any network work starts.
        callback.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if connecting or writing throws. deliver then sees a non-2xx status,
                // and with a null body, Gson returns null, so onFailure receives -1.
                int status = -1;
                String response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("token", token);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // The stream is chosen by status. getErrorStream may return null, and read
                    // then yields null.
                    response = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int code = status;
                final String text = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(context, request, clazz, callback, code, text);
                    }
                });
            }
        });
    }

    /**
     * 直接请求 cfg.targetUrl（完整地址，如广告回调），不经服务地址与加密；callback 可为 null
     */
    public void sendRawRequest(final Context context, final RequestCfgBean cfg, final ResponseCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String response = null;
                try {
                    // HttpURLConnection's default method is GET. No token header, JSON body,
                    // onStart or onFinish is involved here.
                    HttpURLConnection conn = (HttpURLConnection) new URL(cfg.targetUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (cfg.buseragent) {
                        conn.setRequestProperty("User-Agent", System.getProperty("http.agent", "Android"));
                    }
                    status = conn.getResponseCode();
                    response = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int code = status;
                final String text = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // Only 2xx counts as success, and the raw text is passed through unparsed.
                        // An exception thrown by onSuccess is logged and does not turn into
                        // onFailure.
                        if (code >= 200 && code < 300) {
                            try {
                                callback.onSuccess(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.onFailure(code, text);
                        }
                    }
                });
            }
        });
    }

    private <T> void deliver(Context context, BaseRequest request, Class<T> clazz, ResponseCallback<T> callback,
                             int status, String response) {
        try {
            // A 2xx body that Gson rejects falls through to the failure path with the HTTP status
            // as the code. An empty 2xx body parses to null and still reaches onSuccess.
            if (status >= 200 && status < 300) {
                T result = null;
                boolean parsed = true;
                try {
                    result = JsonParser.getInstance().fromJson(response, clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                    parsed = false;
                }
                if (parsed) {
                    try {
                        // Exceptions from the callback are caught so that a callback bug is not
                        // reported as a network failure.
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            int errorCode = status;
            String error = null;
            try {
                // The body's error_code replaces the HTTP status. Example: a 500 response carrying
                // error_code 1002 calls onFailure(1002, error).
                BaseResult fail = JsonParser.getInstance().fromJson(response, BaseResult.class);
                if (fail != null) {
                    errorCode = fail.error_code;
                    error = fail.error;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty server message falls back to the net_error string resource, so the Toast
            // and onFailure get readable text whenever a context exists.
            if (TextUtils.isEmpty(error) && context != null) {
                error = context.getString(R.string.net_error);
            }
            if (request.showFailMsg && context != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(errorCode, error);
        } finally {
            // Runs after onSuccess or onFailure, even if onFailure throws.
            callback.onFinish();
        }
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks, decodes it as UTF-8, and always closes
     * the stream. A null stream returns null.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
