/*
 * Static helpers for app directories, file deletion, MIME lookup and turning a Uri into a path.
 * The directory helpers prefer the app's external files area and fall back to internal storage
 * when it is unavailable.
 */
package net.torritra.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import android.os.Environment;

import java.io.File;

/**
 * 文件与目录
 */
public class FileUtils {

    /** 应用的外部存储根目录，没有外部存储时用内部目录 */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getStorageDir(Context context) {
        return getRootPath(context);
    }

    /** 某类文件的目录 (如 Environment.DIRECTORY_MOVIES)，不存在时建好 */
    public static String getDirPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // Returns the path whether or not mkdirs succeeds; an existing directory is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return file.exists() && file.delete();
    }

    /** 按扩展名取 MIME 类型，不认识的为任意类型 */
    public static String getMimeType(File file) {
        String name = file.getName();
        // Takes the extension after the last dot, lower-cased: Photo.JPG gives jpg, and a name
        // with no dot gives an empty extension.
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /** 外部存储的根目录，不可用时为应用的私有目录 */
    public static File getStorageRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // This is the shared external storage root, not the app-specific directory used by
            // getRootPath.
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }

    /** 内容 Uri 对应的文件路径；file Uri 直接取路径 */
    public static String getPath(Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Reads the _data column, which holds a file path for media-store Uris; no row gives null.
        android.database.Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released on every return.
            cursor.close();
        }
    }
}
