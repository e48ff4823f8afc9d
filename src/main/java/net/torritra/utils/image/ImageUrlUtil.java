/*
 * Names a photo file from the current time and starts the camera writing into a given file. The
 * result comes back to the activity under REQUEST_CAMERA.
 */
package net.torritra.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：照片文件名与打开相机
 */
public class ImageUrlUtil {
    /** 拍照请求码 */
    public static final int REQUEST_CAMERA = 185;

    public static String getPhotoFileName() {
        // Names have one-second precision, so two calls within the same second give the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static void openCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
