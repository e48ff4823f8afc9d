/*
 * Asks the server for the latest version. When its version code is above the installed one, the
 * update text and download address go into the static mandatory field and a confirm dialog is
 * shown that opens that address. showUpdateDialog reads mandatory, so mandatory must be filled
 * before it is called; checkUpdate fills it on each newer result.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.UpdateResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.utils.ScreenUtils;

/**
 * 强制升级
 */
public class MandatoryUpdateHelper {
    /**
     * Written by checkUpdate and read by showUpdateDialog for the dialog text and the download
     * address.
     */
    public static UserInfo.Mandatory mandatory;

    /**
     * 提示升级，确定后打开下载地址
     */
    public static void showUpdateDialog(final Activity activity, FragmentManager manager) {
        YesNoDialogV2.newInstance(activity.getString(R.string.update_title), mandatory.content, null,
                activity.getString(R.string.update_now), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Opens the download address with whatever app handles a view intent for
                        // it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mandatory.url)));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(manager, "mandatory_update");
    }

    /**
     * 向服务端查最新版本：比本机新时提示升级，否则（showLatest 时）提示已是最新
     */
    public static void checkUpdate(final Activity activity, final FragmentManager manager, final boolean showLatest) {
        NetManager.getInstance().request(activity, ApiUrls.CHECK_UPDATE, new MyViprequest(), UpdateResult.class, new ResponseCallback<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult result) {
                // A server version_code of 12 against an installed 11 prompts the update. 11
                // against 11 only shows the latest toast, and only when showLatest is true.
                if (result != null && result.version_code > ScreenUtils.getVersionCode(activity)) {
                    mandatory = new UserInfo.Mandatory();
                    mandatory.content = result.content;
                    mandatory.url = result.url;
                    showUpdateDialog(activity, manager);
                } else if (showLatest) {
                    Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
                }
            }

            // A failed check shows nothing to the user.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
