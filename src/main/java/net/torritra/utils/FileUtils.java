package net.torritra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件存储位置
 */
public class FileUtils {
    /** 外部存储的根目录，不可用时为应用的私有目录 */
    public static File getStorageRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }
}
