// Stand-in for the Aliyun SDK's toast helper (no registry serves it): shows a short Android toast.
package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
