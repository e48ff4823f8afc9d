/*
 * Uploads local pictures one at a time. upload copies the path list and starts uploadNext, which
 * reads the next file and sends it Base64-encoded. On success it records the server's name,
 * thumbnail and address, reports progress and calls itself again, until every path is done. Any
 * read or network failure stops the chain and reports code 0 with the names gathered so far.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 逐张上传本地图片；每张的返回记为 "文件名|缩略图地址|原图地址"
 */
public class UploadPicUtils {

    public interface OnUploadListener {
        /** 0 - 1 */
        void onUploadProgress(float percent);

        /**
         * @param rescode 1 全部成功
         */
        void onUploadFinished(int rescode, ArrayList<String> filenames);
    }

    public static class UploadPicRequest extends BaseRequest {
        public String file_name;
        /** 文件内容，Base64 */
        public String data;
    }

    public static class UploadPicResult extends BaseResultV2 {
        public Pic data;

        public static class Pic {
            public String name;
            public String thumb;
            public String url;
        }
    }

    /**
     * @param uploaded 之前的结果，重新上传时不再使用
     */
    public static void upload(Context context, List<String> pics, ArrayList<String> uploaded, String url,
                              OnUploadListener listener) {
        // The copy keeps later changes to the caller's list from shifting the index mid-upload.
        uploadNext(context, new ArrayList<String>(pics), new ArrayList<String>(), url, listener);
    }

    private static void uploadNext(final Context context, final List<String> pics, final ArrayList<String> names,
                                   final String url, final OnUploadListener listener) {
        // An empty list finishes at once with code 1 and no names.
        if (names.size() == pics.size()) {
            listener.onUploadFinished(1, names);
            return;
        }
        UploadPicRequest request = new UploadPicRequest();
        // The count of recorded names is the index of the next picture: after two uploads, the
        // path at index 2 is read.
        File file = new File(pics.get(names.size()));
        try {
            request.file_name = file.getName();
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            request.data = Base64.encodeToString(read(file), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onUploadFinished(0, names);
            return;
        }
        NetManager.getInstance().request(context, url, request, UploadPicResult.class, new ResponseCallback<UploadPicResult>() {
            @Override
            public void onSuccess(UploadPicResult result) {
                names.add(result.data.name + "|" + result.data.thumb + "|" + result.data.url);
                // Progress is the share done, so 1 of 4 pictures gives 0.25.
                listener.onUploadProgress((float) names.size() / pics.size());
                // The next upload starts only after this one succeeds, so files go strictly in
                // list order.
                uploadNext(context, pics, names, url, listener);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                listener.onUploadFinished(0, names);
            }
        });
    }

    private static byte[] read(File file) throws Exception {
        // read may return fewer bytes than asked, so the loop keeps reading until the buffer is
        // full or the stream ends.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            in.close();
        }
        return bytes;
    }
}
