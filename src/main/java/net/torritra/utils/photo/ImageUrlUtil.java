/*
 * Builds the camera, gallery and crop intents and starts them from an Activity or a support
 * Fragment, each under its own request code. With the Fragment overloads, the result goes to that
 * fragment's onActivityResult.
 */
package net.torritra.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选图流程：拍照 (请求码 2)、相册 (1)、裁剪 (3)
 */
public class ImageUrlUtil {
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * Uses the same one-second-precision timestamp name as the camera helper in the image package.
     */
    public static String createPhotoName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    private static Intent camera(File file) {
        // The camera writes the photo to file rather than returning it, so the caller keeps the
        // File to read it after REQUEST_CAMERA.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    private static Intent pick() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private static Intent crop(String path, int width, int height) {
        // Aspect and output size both use width and height. cropPhoto(fragment, path, 300, 200)
        // asks for a 3:2 crop scaled to 300 by 200 pixels, and the source path is also passed as
        // image-path.
        return new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(new File(path)), "image/*")
                .putExtra("crop", "true").putExtra("aspectX", width).putExtra("aspectY", height)
                .putExtra("outputX", width).putExtra("outputY", height).putExtra("image-path", path);
    }

    public static void takePhoto(Fragment fragment, File file) {
        fragment.startActivityForResult(camera(file), REQUEST_CAMERA);
    }

    public static void takePhoto(Activity activity, File file) {
        activity.startActivityForResult(camera(file), REQUEST_CAMERA);
    }

    public static void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(pick(), REQUEST_PICK);
    }

    public static void pickPhoto(Activity activity) {
        activity.startActivityForResult(pick(), REQUEST_PICK);
    }

    public static void cropPhoto(Fragment fragment, String path, int width, int height) {
        fragment.startActivityForResult(crop(path, width, height), REQUEST_CROP);
    }

    public static void cropPhoto(Activity activity, String path, int width, int height) {
        activity.startActivityForResult(crop(path, width, height), REQUEST_CROP);
    }
}
