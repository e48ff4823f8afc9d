/*
 * Shows one attachment passed in the arguments under "accessory": an icon for its type, its name
 * and its formatted size. It downloads the file into the app's BBTree/file directory under the
 * last segment of its URL. On start, a finished file turns the button into an open action, and a
 * leftover .part file supplies the bytes already fetched for the first progress text. The
 * download, pause and destroy paths all address DownloadManager by the file URL, and its callbacks
 * switch the view between the progress row and the button. Opening a finished file sends videos to
 * CircleVideoPreviewFrg and all other files through openFile's app chooser.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.net.bean.GovernmentAffairsResult;

public class FileDownLoadFrg extends BaseFrg {

    private ImageView fileTypeIcon;
    private TextView fileNameView;
    private TextView fileSizeView;
    private GovernmentAffairsResult.Accessory accessory;
    public Button downloadButton;
    public Button pauseButton;
    private RelativeLayout downloadStatusLayout;
    private TextView downloadProgressView;
    private String fileUrl = "";
    /**
     * True once the full file exists on disk; it makes the download button open the file instead.
     */
    private boolean downloaded = false;
    /**
     * Size of an earlier partial download, read from the .part file, shown as progress before the
     * first callback arrives.
     */
    private long downloadedBytes = 0;
    private String fileSizeText;
    private String saveDirPath;
    private String fileName;

    @Override
    public int getLayoutId() {
        return R.layout.frg_file_download;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(this.getArguments());
        // Without arguments the method returns before any view is bound or any listener is set.
        if (paramsBean == null) {
            return;
        }
        accessory = (GovernmentAffairsResult.Accessory) paramsBean.getObjectParam("accessory", GovernmentAffairsResult.Accessory.class);
        setTitleAndLeftButton(accessory.name, true);
        fileUrl = accessory.ossUrl;
        this.fileTypeIcon = (ImageView) this.findRootViewById(R.id.iv_file_type);
        this.fileNameView = (TextView) this.findRootViewById(R.id.tv_file_name);
        this.fileSizeView = (TextView) this.findRootViewById(R.id.tv_file_size);
        this.downloadStatusLayout = (RelativeLayout) this.findRootViewById(R.id.rl_down_stauts);
        this.downloadProgressView = (TextView) this.findRootViewById(R.id.tv_download_pro);

        this.fileSizeText = this.formatSize(accessory.accessorySize);
        this.fileTypeIcon.setImageResource(this.getFileIconRes(accessory.fileType));
        this.fileNameView.setText(accessory.name);
        this.fileSizeView.setText(fileSizeText);

        downloadButton = (Button) this.findRootViewById(R.id.btn_down_file);
        pauseButton = (Button) this.findRootViewById(R.id.btn_down_pause);
        downloadButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        saveDirPath = FileUtils.getStorageDir(this.context) + "/BBTree/file/";
        // The file name is everything after the last slash of the URL, for example x/y/report.pdf
        // gives report.pdf; a URL with no slash is used whole.
        fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        File file = new File(saveDirPath + fileName);
        // A complete file ends the method early, so a .part file is not consulted.
        if (file.exists()) {
            downloadButton.setText("打开");
            downloaded = true;
            return;
        }

        file = new File(saveDirPath + fileName + ".part");
        if (file.exists()) {
            this.downloadedBytes = file.length();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_down_file) {
            if (downloaded) {
                if (TextUtils.equals(accessory.fileType, "VIDEO")) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("path", saveDirPath + fileName);
                    paramsBean.addParam("other", true);
                    ActivityUtils.start(context, CircleVideoPreviewFrg.class, paramsBean);
                } else {
                    openFile(context,saveDirPath + fileName);
                }
                return;
            }
            // Progress starts from the size of any .part file found in initData and is shown
            // against the total size text.
            this.downloadProgressView.setText(Html.fromHtml(this.getString(R.string.file_down_downloading, this.formatSize(this.downloadedBytes), this.fileSizeText)));
            this.downloadStatusLayout.setVisibility(View.VISIBLE);
            this.downloadButton.setVisibility(View.GONE);

            // These locals recompute the same directory and name as initData, so the download
            // lands where the existence check looks.
            String saveDirPath = FileUtils.getStorageDir(this.context) + "/BBTree/file/";
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            DownloadManager.getInstance().download(fileUrl, saveDirPath + fileName, new DownloadManager.DownloadCallback() {
                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    downloadProgressView.setText(Html.fromHtml(context.getString(R.string.file_down_downloading, formatSize(downloadedBytes), fileSizeText)));
                }

                @Override
                public void onSuccess(File downloadedFile) {
                    downloadStatusLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setText("打开");
                    // Setting downloaded makes the next tap on the same button open the file
                    // instead of downloading again.
                    downloaded = true;
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    downloadStatusLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    // After a failure, and likewise after a pause, the button reads as continue;
                    // tapping it calls download again with the same URL and path.
                    downloadButton.setText(R.string.file_down_continue);
                }
            });
            return;
        } else if (id == R.id.btn_down_pause) {
            DownloadManager.getInstance().pause(fileUrl);
            this.downloadStatusLayout.setVisibility(View.GONE);
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.setText(R.string.file_down_continue);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // Cancels the transfer for this URL when the screen is destroyed.
        DownloadManager.getInstance().cancel(fileUrl);
        super.onDestroy();
    }

    /**
     * Switches to megabytes only above exactly 1 MiB and keeps at most one decimal: 1572864 gives
     * 1.5 M, 1048576 gives 1024 KB and 512 gives 0.5 KB.
     */
    public String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.#");
        String result;
        if (size > 1024 * 1024) {
            result = format.format(size / (1024*1024f)) + " M";
        } else {
            result = format.format(size / 1024f) + " KB";
        }
        return result;
    }

    /**
     * Maps the accessory's type string to an icon; null or any type not listed gets the
     * unknown-file icon.
     */
    public int getFileIconRes(String fileType) {
        if (TextUtils.equals(fileType, "WORD")) {
            return R.drawable.icon_file_doc;
        } else if (TextUtils.equals(fileType, "TXT")) {
            return R.drawable.icon_file_txt;
        } else if (TextUtils.equals(fileType, "EXCEL")) {
            return R.drawable.icon_file_exe;
        } else if (TextUtils.equals(fileType, "PPT")) {
            return R.drawable.icon_file_ppt;
        } else if (TextUtils.equals(fileType, "PDF")) {
            return R.drawable.icon_file_pdf;
        } else if (TextUtils.equals(fileType, "VIDEO")) {
            return R.drawable.icon_file_video;
        }
        return R.drawable.icon_file_unkonw;
    }

    public static void openFile(Context context, String filePath) {
        Uri contentUri ;

        File f = new File(filePath);
        String mimeType = FileUtils.getMimeType(f);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
        contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f) : Uri.fromFile(f);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewIntent.setDataAndType(contentUri, mimeType);
        // Lists every activity that can view this type, then builds one explicit intent per app
        // with read permission granted, skipping packages whose name contains the excluded one.
        List<ResolveInfo> appInfos = context.getPackageManager().queryIntentActivities(viewIntent, 0);
        if (!appInfos.isEmpty()) {
            List<Intent> targetIntents = new ArrayList<>();
            for (ResolveInfo app : appInfos) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityInfo activityInfo = app.activityInfo;
                if(activityInfo.packageName.contains("com.tencent.mobileqq")){  // 不使用qq打开
                    continue;
                }
                intent.setPackage(activityInfo.packageName);
                targetIntents.add(intent);
            }
            if(targetIntents.size() != 0){
                // The first app intent becomes the chooser's base and the rest are offered as
                // extra initial entries; if every app was skipped, the same toast as the no-match
                // case is shown.
                Intent target = Intent.createChooser(targetIntents.remove(0), "选择打开文件");
                target.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
                context.startActivity(target);
            } else {
                Toast.makeText(context, "该文件不支持在线查看，请下载手机版的wps软件", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "该文件不支持在线查看，请下载手机版的wps软件", Toast.LENGTH_SHORT).show();
        }
    }
}
