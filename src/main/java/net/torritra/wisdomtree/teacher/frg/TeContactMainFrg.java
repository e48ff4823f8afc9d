/*
 * Hosts a two-page contact screen in a ViewPager: page 0 is TeContactFrg and page 1 is
 * SchoolContactFrg. Two tab headers change color and swap which indicator text is visible to
 * follow the selected page. The right button opens a dialog offering three actions: open AddIDAct,
 * request a share-link invite (type 1), or request an invite code (type 2). The code dialog can
 * save or share an image of its view. That view is drawn into a bitmap, written as a JPEG, scanned
 * into the media store, and then a toast or a share runs on the main thread. initData also reads a
 * source value from the arguments, which picks the analytics event names, and shows a one-time
 * hint dialog.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbtree.plugin.sharelibrary.ShareBiz;
import com.bbtree.plugin.sharelibrary.bean.ShareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteCreateRequest;
import net.torritra.wisdomtree.net.bean.InviteCreateResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.AddIDAct;
import net.torritra.wisdomtree.teacher.adapter.FragmentListAdapter;
import net.torritra.wisdomtree.teacher.dialog.AddChildCodeDialog;
import net.torritra.wisdomtree.teacher.dialog.AddChildDialog;
import net.torritra.wisdomtree.teacher.dialog.HintContactsDialog;

/**
 * 通讯录
 */
public class TeContactMainFrg extends BaseFrg implements ViewPager.OnPageChangeListener {
    private ImageView leftButton;
    private TextView rightButton;
    private TextView parentContactButton, teacherContactButton;
    private FrameLayout tab1Layout;
    private FrameLayout tab2Layout;
    private TextView rankTab1Text;
    private TextView rankTab2Text;
    /**
     * Read from the "from" argument. 0 selects the first set of event names in initData and
     * onPageSelected; any other value selects the second set.
     */
    private int sourceFrom = 0;//标示来自哪里的跳转 0为默认
    /**
     * Created on the first right-button tap and reused on later taps.
     */
    private AddChildDialog addChildDialog;
    /**
     * A new instance, built with fresh content, replaces this one each time a code is shown,
     * unless the current dialog is visible.
     */
    private AddChildCodeDialog addChildCodeDialog;

    /**
     * List order fixes the page indexes: 0 is TeContactFrg and 1 is SchoolContactFrg. onClick and
     * onPageSelected rely on these indexes.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    private FragmentListAdapter adapter;

    private int grayColor;//未选择的文本颜色
    private int selectedColor;//选择的颜色
    private int indicatorColor;

    @Override
    public int getLayoutId() {
        return R.layout.frg_te_contact_main;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        leftButton = (ImageView) findRootViewById(R.id.btn_left);
        rightButton = (TextView) findRootViewById(R.id.btn_right);
        tab1Layout = (FrameLayout) findRootViewById(R.id.fl_tab1);
        tab2Layout = (FrameLayout) findRootViewById(R.id.fl_tab2);
        parentContactButton = (TextView) findRootViewById(R.id.parent_contact_bt);
        teacherContactButton = (TextView) findRootViewById(R.id.teacher_contact_bt);

        rankTab1Text = (TextView) findRootViewById(R.id.tv_rank1);
        rankTab2Text = (TextView) findRootViewById(R.id.tv_rank2);

        // Colors are resolved once here. The selected and indicator colors come from the same
        // resource.
        grayColor = getResources().getColor(R.color.color_666666);
        selectedColor = getResources().getColor(R.color.color_28d19d);
        indicatorColor = getResources().getColor(R.color.color_28d19d);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        //设置ViewPager 跟 fragment
        viewPager = (ViewPager) findRootViewById(R.id.attendance_pager);
        fragments.add(new TeContactFrg());
        fragments.add(new SchoolContactFrg());
        adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // This fragment is the page listener, so swiping keeps the tab headers in step through
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);

        // If the user belongs to more than one class, the first tab shows the current class_name;
        // otherwise it shows the parent label. Example: 3 classes gives class_name, while 1 or 0
        // classes gives the parent label.
        if (App.getUserInfo() != null) {
            if (App.getUserInfo().classes.size() != 0 && App.getUserInfo().classes.size() > 1) {
                parentContactButton.setText(App.getUserInfo().class_name);
            } else {
                parentContactButton.setText(getString(R.string.parent));
            }
        }
        // If there are no arguments, paramsBean is null and sourceFrom stays 0.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            sourceFrom = paramsBean.getIntParam("from");
        }
        if (sourceFrom == 0) {
            EventTracker.getInstance().trackEvent("YouErYuan-TongXunLu-TongXunLu-P", "load");
        } else {
            EventTracker.getInstance().trackEvent("XiaoXi-TongXunLu-TongXunLu-P", "load");
        }

        showContactsHintIfNeeded();


        SCHelperUtil.getInstance().track_app_browse(context, "班级通讯录", "", "", "", "");

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 highlights the first tab and shows its indicator text. Any other page highlights
        // the second tab and shows the second indicator.
        if (position == 0) {
            parentContactButton.setTextColor(selectedColor);
            teacherContactButton.setTextColor(grayColor);
            rankTab1Text.setVisibility(View.VISIBLE);
            rankTab2Text.setVisibility(View.INVISIBLE);


        } else {
            if (fragments != null) {
                // Each time the school page is selected, ensureLoaded is called on it.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof SchoolContactFrg) {
                    ((SchoolContactFrg) fragment).ensureLoaded();
                }
            }
            parentContactButton.setTextColor(grayColor);
            teacherContactButton.setTextColor(selectedColor);
            rankTab1Text.setVisibility(View.INVISIBLE);
            rankTab2Text.setVisibility(View.VISIBLE);

        }

        // Tab events are tracked only when the screen was opened from the default source
        // (sourceFrom 0).
        if (sourceFrom == 0) {
            if (position == 0) {
                EventTracker.getInstance().trackEvent("YouErYuan-TongXunLu-TongXunLu-BanJiTab", "click");
            } else {
                EventTracker.getInstance().trackEvent("YouErYuan-TongXunLu-TongXunLu-YouErYuanTab", "click");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.fl_tab1) {
            // When the page changes, setCurrentItem also calls onPageSelected, which repeats these
            // color changes and tracks its own tab event. This branch then adds its click event.
            viewPager.setCurrentItem(0);
            parentContactButton.setTextColor(selectedColor);
            teacherContactButton.setTextColor(grayColor);
            rankTab1Text.setVisibility(View.VISIBLE);
            rankTab2Text.setVisibility(View.INVISIBLE);

            EventTracker.getInstance().trackEvent("2.1.0", "1");
        } else if (id == R.id.fl_tab2) {
            viewPager.setCurrentItem(1);
            parentContactButton.setTextColor(grayColor);
            teacherContactButton.setTextColor(selectedColor);
            rankTab1Text.setVisibility(View.INVISIBLE);
            rankTab2Text.setVisibility(View.VISIBLE);

            EventTracker.getInstance().trackEvent("2.1.1", "1");
        } else if (id == R.id.btn_right) {
            showAddChildDialog();
        }
    }

    public void showAddChildDialog() {
        if (addChildDialog == null) {
            addChildDialog = new AddChildDialog(getActivity(), -1, new AddChildDialog.AddChildListener() {
                @Override
                public void onTypeSelected(int actionId) {
                    // actionId 0 tracks a click and opens AddIDAct. Ids 1 and 2 call createInvite
                    // with the same number. Any other id is ignored.
                    switch (actionId) {
                        case 0:
                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "添加", "通讯录");

                            Intent intent = new Intent(getActivity(), AddIDAct.class);
                            startActivity(intent);
                            break;
                        case 1:
                            createInvite(1);
                            break;
                        case 2:
                            createInvite(2);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        // The visibility check keeps a second tap from showing the same dialog twice.
        if (!addChildDialog.isVisible()) {
            addChildDialog.showDialog(getFragmentManager(), "AddChildDialog");
        }
    }

    public void showAddChildCodeDialog(String content, String qrCodeUrl) {
        // Rebuilt with the given content and qrCodeUrl unless the dialog is already on screen.
        if (addChildCodeDialog == null || !addChildCodeDialog.isVisible()) {
            addChildCodeDialog = new AddChildCodeDialog(getActivity(), content, qrCodeUrl, new AddChildCodeDialog.AddChildCodeListener() {

                @Override
                public void onSave(View view) {
                    try {
                        // The view is captured to a JPEG and then indexed by
                        // MediaScannerConnection. The scan callback is posted to the main looper
                        // so the success toast runs on the UI thread. Any throwable from the
                        // capture shows the failure toast instead.
                        final String filePath = saveViewToFile(view);
                        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {

                                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();


                                    }
                                });
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onShare(View view) {
                    try {
                        // Uses the same capture and scan as saving, then shares the scanned file
                        // path as the image. Every share outcome deletes the file, so the image
                        // exists only for the share.
                        final String filePath = saveViewToFile(view);
                        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(final String path, Uri uri) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        ShareBean shareBean = new ShareBean();
                                        shareBean.platform = "Wechat";
                                        shareBean.thumb_pic = path;
                                        ShareBiz shareBiz = ShareBiz.getInstance(getActivity());
                                        shareBiz.setShareCallback(new ShareBiz.ShareCallback() {
                                            @Override
                                            public void onShareSuccess(Context context, ShareBean bean) {
                                                FileUtils.deleteFile(path);
                                            }

                                            @Override
                                            public void onShareError(Context context, ShareBean bean) {
                                                FileUtils.deleteFile(path);

                                            }

                                            @Override
                                            public void onShareCancel(Context context, ShareBean bean) {
                                                FileUtils.deleteFile(path);

                                            }
                                        });
                                        shareBiz.shareImage(getActivity(), shareBean, null);
                                    }
                                });
                            }
                        });
                    } catch (Throwable throwable) {
                        // A share failure is only logged; unlike saving, no toast is shown.
                        throwable.printStackTrace();
                    }

                }
            });
        }
        if (!addChildCodeDialog.isVisible()) {
            addChildCodeDialog.showDialog(getFragmentManager(), "AddChildCodeDialog");
        }
    }

    public void createInvite(final int type) {
        if (App.getUserInfo() != null) {
            // The loading state is shown here and hidden again in both onSuccess and onFailure.
            showLoading(STATE_NORMAL);
            InviteCreateRequest inviteCreateRequest = new InviteCreateRequest();
            // The invite is requested for the current user's class and school. No request is made
            // if there is no user info.
            inviteCreateRequest.classId = App.getUserInfo().class_id;
            inviteCreateRequest.schoolId = App.getUserInfo().school_id;
            inviteCreateRequest.type = type;
            NetManager.getInstance().request(context, ApiUrls.INVITE_CREATE, inviteCreateRequest, InviteCreateResult.class, new ResponseCallback<InviteCreateResult>() {
                @Override
                public void onSuccess(InviteCreateResult result) throws Exception {
                    hideLoading();
                    // Type 1 shares the result's title, content, imgUrl and inviteUrl. Type 2
                    // opens the code dialog with the result's content and its imgUrl as qrCodeUrl.
                    if (type == 1) {// 分享
                        ShareBean shareBean = new ShareBean();
                        shareBean.platform = "Wechat";
                        shareBean.title = result.data.title;
                        shareBean.content = result.data.content;
                        shareBean.thumb_pic = result.data.imgUrl;
                        shareBean.share_url = result.data.inviteUrl;

                        ShareBiz shareBiz = ShareBiz.getInstance(getActivity());
                        shareBiz.share(getActivity(), shareBean);
                    } else if (type == 2) {
                        showAddChildCodeDialog(result.data.content, result.data.imgUrl);
                    }
                }

                @Override
                public void onFailure(int errorType, Object error_data) {
                    hideLoading();
                }
            });
        }
    }


    /**
     * Returns null when the view is null or not yet laid out (width or height 0). Otherwise it
     * returns the path from saveBitmapToFile.
     */
    public String saveViewToFile(View layout) throws Throwable {
        if (layout != null) {
            int widthTmp = layout.getWidth();
            int heightTmp = layout.getHeight();
            if (widthTmp > 0 && heightTmp > 0) {
                return saveBitmapToFile(layout, widthTmp, heightTmp);
            }
        }
        return null;
    }

    public String saveBitmapToFile(View cutLayout, int width, int height) throws Throwable {
        Bitmap cutBitmap = captureView(cutLayout, width, height);
        if (cutBitmap == null || cutBitmap.isRecycled()) {
            return null;
        } else {
            String dir = FileUtils.getDirPath(getActivity(), "/BBTree/BBTree_Pic/");
            File dirFile = new File(dir);
            // The file name is the current time in milliseconds followed by .jpg, inside the
            // directory returned by FileUtils.getDirPath.
            File jpgFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(jpgFile);
            // The bitmap is written as JPEG at quality 100. The stream is closed in finally even
            // if compress or flush throws.
            try {
                cutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return jpgFile.getAbsolutePath();
        }
    }

    public static Bitmap captureView(View view, int width, int height) throws Throwable {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 view needs 8,294,400 bytes, about
        // 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent parts of the view come out white, because
        // JPEG stores no alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public void showContactsHintIfNeeded() {
        if (App.getUserInfo() != null) {
            // The hint is only considered when getOrigin() returns 0.
            if (App.getUserInfo().getOrigin() == 0) {
                // 提示框只显示一次
                boolean isShow = CacheUtils.getBoolean(context,
                        "gp_shadow_diary_babydiary", false);
                // The flag is stored right after the dialog is shown, so later calls skip it. The
                // context must be a FragmentActivity for the cast to succeed.
                if (!isShow) {
                    HintContactsDialog dialog = new HintContactsDialog(context);
                    dialog.show(((FragmentActivity) context).getFragmentManager(), "");
                    CacheUtils.putBoolean(context, "gp_shadow_diary_babydiary",
                            true);
                }
            }
        }
    }

}
