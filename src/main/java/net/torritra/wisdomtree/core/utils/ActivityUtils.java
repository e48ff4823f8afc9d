package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 打开页面：Activity 直接打开，Fragment 放进 FragmentSingleAct；参数以 "json_params" 传递
 */
public class ActivityUtils {

    public static void start(Context context, Class<?> clazz) {
        start(context, clazz, null);
    }

    public static void start(Context context, Class<?> clazz, BundleParamsBean params) {
        context.startActivity(getIntent(context, clazz, params));
    }

    public static Intent getIntent(Context context, Class<?> clazz, BundleParamsBean params) {
        Intent intent;
        if (Activity.class.isAssignableFrom(clazz)) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent(context, FragmentSingleAct.class);
            intent.putExtra(FragmentSingleAct.KEY_FRAGMENT, clazz.getName());
        }
        if (params != null) {
            intent.putExtra("json_params", params.toString());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
