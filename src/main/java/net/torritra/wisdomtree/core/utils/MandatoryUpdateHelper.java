package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 强制升级
 */
public class MandatoryUpdateHelper {
    public static UserInfo.Mandatory mandatory;

    /**
     * 提示升级，确定后打开下载地址
     */
    public static void showUpdateDialog(final Activity activity, FragmentManager manager) {
        YesNoDialogV2.newInstance(activity.getString(R.string.update_title), mandatory.content, null,
                activity.getString(R.string.update_now), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mandatory.url)));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(manager, "mandatory_update");
    }
}
