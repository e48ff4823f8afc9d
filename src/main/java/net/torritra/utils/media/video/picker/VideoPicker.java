/*
 * Lazily created singleton that launches video capture. The recording comes back to the activity's
 * onActivityResult with REQUEST_VIDEO.
 */
package net.torritra.utils.media.video.picker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍视频：打开相机录像，结果回到 activity (请求码 REQUEST_VIDEO)；member 为 1 时是会员
 */
public class VideoPicker {
    public static final int REQUEST_VIDEO = 1201;
    private static VideoPicker instance;

    public static synchronized VideoPicker getInstance() {
        if (instance == null) {
            instance = new VideoPicker();
        }
        return instance;
    }

    public void start(Activity activity, int member) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The member value is passed unchanged as the is_member int extra of the capture intent.
        intent.putExtra("is_member", member);
        activity.startActivityForResult(intent, REQUEST_VIDEO);
    }
}
