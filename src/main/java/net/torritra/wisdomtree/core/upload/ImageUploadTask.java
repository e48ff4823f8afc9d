package net.torritra.wisdomtree.core.upload;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.UploadPicUtils;

/**
 * 上传圈子头部选的图片 (头像或背景墙)，完成后把图片地址交给监听者
 */
public class ImageUploadTask {

    public interface ImageUploadListener {
        /**
         * @param url 上传后的地址；上传失败或没有图片时为 null
         */
        void updateWall(String url);
    }

    private final ImageUploadListener listener;
    private final List<String> paths;
    private final String url;
    private final Context context;
    private final FragmentManager fragmentManager;

    public ImageUploadTask(ImageUploadListener listener, List<String> paths, String url, Context context,
                           FragmentManager fragmentManager) {
        this.listener = listener;
        this.paths = paths;
        this.url = url;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void execute() {
        if (paths == null || paths.isEmpty()) {
            listener.updateWall(null);
            return;
        }
        final LoadingDialog dialog = LoadingDialog.newInstance();
        if (fragmentManager != null) {
            dialog.showDialog(fragmentManager, "image_upload");
        }
        UploadPicUtils.upload(context, paths, null, url, new UploadPicUtils.OnUploadListener() {
            @Override
            public void onUploadProgress(float percent) {
            }

            @Override
            public void onUploadFinished(int rescode, ArrayList<String> filenames) {
                try {
                    dialog.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 结果为 "名称|缩略图|地址"
                if (rescode == 1 && !filenames.isEmpty()) {
                    String[] parts = filenames.get(0).split("\\|");
                    listener.updateWall(parts[parts.length - 1]);
                } else {
                    listener.updateWall(null);
                }
            }
        });
    }
}
