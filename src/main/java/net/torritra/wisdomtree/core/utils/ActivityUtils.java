/*
 * Builds and starts intents for both activities and fragments. Every start and startForResult
 * overload ends in getIntent. getIntent targets an Activity class directly, or wraps any other
 * class in FragmentSingleAct by its class name, and serializes optional parameters under
 * "json_params". The plain start overloads launch from the given context. The startForResult
 * overloads launch from a Fragment or an Activity so the result returns to that caller.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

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

    /** flags 加到打开的 Intent 上 (如从推送打开时的 FLAG_ACTIVITY_NEW_TASK) */
    public static void start(Context context, Class<?> clazz, int flags) {
        start(context, clazz, null, flags);
    }

    public static void start(Context context, Class<?> clazz, BundleParamsBean params, int flags) {
        // The extra flags are added on top of any that getIntent has already set.
        context.startActivity(getIntent(context, clazz, params).addFlags(flags));
    }

    /**
     * 打开页面并等待结果；caller 为 Activity 或 Fragment
     */
    public static void startForResult(Object caller, Class<?> clazz, int requestCode) {
        startForResult(caller, clazz, null, requestCode);
    }

    public static void startForResult(Object caller, Class<?> clazz, BundleParamsBean params, int requestCode) {
        // Only a support-library Fragment takes this branch. Any other caller is cast to Activity,
        // and the cast throws ClassCastException if it is not one.
        if (caller instanceof Fragment) {
            Fragment fragment = (Fragment) caller;
            // The fragment's activity supplies the context, while starting through the fragment
            // routes the result to the fragment's onActivityResult.
            fragment.startActivityForResult(getIntent(fragment.getActivity(), clazz, params), requestCode);
        } else {
            Activity activity = (Activity) caller;
            activity.startActivityForResult(getIntent(activity, clazz, params), requestCode);
        }
    }

    public static Intent getIntent(Context context, Class<?> clazz, BundleParamsBean params) {
        Intent intent;
        // True for Activity and any subclass; any other class, such as a Fragment, is opened
        // inside FragmentSingleAct.
        if (Activity.class.isAssignableFrom(clazz)) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent(context, FragmentSingleAct.class);
            intent.putExtra(FragmentSingleAct.KEY_FRAGMENT, clazz.getName());
        }
        if (params != null) {
            // Parameters travel as the text of params.toString, so the receiving page has to read
            // "json_params" and parse it back.
            intent.putExtra("json_params", params.toString());
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
