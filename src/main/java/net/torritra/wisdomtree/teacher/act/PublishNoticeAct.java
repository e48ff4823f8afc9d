/*
 * Lets a teacher write a notice with text and photos, then publish it. onCreate reads the launch
 * extras and pre-fills the editor, either from a JSON "content" extra or from a saved draft. The
 * done button checks the input and calls submitNotice. Source 1 hands a WeiboPublishLocalBean to
 * PublishUtils and closes at once. Other sources upload picPaths through ImageUploadTask, and
 * updateWall passes the uploaded pics string to publishNotice, which sends the WEIBO_PUBLISH
 * request. The submitting flag spans that whole chain, and closing with text saves it as the
 * draft.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageUrlUtil;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.PhotoGridAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.bundle.NoticeContent;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.listener.NoticePicCallback;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;

/**
 * 发布消息Activity
 */
public class PublishNoticeAct extends BaseFragAct implements
        View.OnClickListener, ImageUploadTask.ImageUploadListener,
        NoticePicCallback, ChoosePicDialog.PicChooseListener {

    private EditText contentEdit;
    /**
     * Local image paths picked so far, with no duplicates or empty names; handed to the grid
     * adapter by setData, and read by submitNotice for upload or local publishing.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Taken from the "TYPE" extra; value 4 enables the title bar and tracking, and the value is
     * sent as the request's type.
     */
    private int noticeType;
    private PhotoGridAdapter picAdapter;
    private InternalGridView picGrid;
    /**
     * File the camera is asked to write into when source 0 is chosen in onPicSourceSelected.
     */
    private File cameraFile;
    private TextView classNameView;
    /**
     * Raw JSON from the "content" extra, only set when the source is 3; it is returned as
     * "contentNotice" in the result intent after a successful publish.
     */
    private String noticeContent;
    /**
     * onCreate overwrites this with the "from" extra; getInt yields 0 when the extra is absent,
     * which is the case when launched through start, since it only puts TYPE and title.
     */
    private int sourceType = 2;//1--从微博发送消息，2--从消息发布消息

    /**
     * Kept so onDestroy can cancel an upload still running when the screen closes.
     */
    private ImageUploadTask uploadTask;
    /**
     * Set while a non-type-1 submit is uploading or publishing so a second tap on done is ignored;
     * cleared in the publish callbacks or when no publish request is sent.
     */
    private boolean submitting = false;

    public static void start(int type, String title, Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("title", title);

        Intent intent = new Intent(context, PublishNoticeAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            noticeType = bundle.getInt("TYPE");
            String title = bundle.getString("title");
            sourceType = bundle.getInt("from"); // 1--从微博发送消息，2--从消息发布消息

            // Only type 4 gets a title bar, which carries back and done icons and the title extra
            // formatted into publish_message.
            if (noticeType == 4) {
                initTitleBar(String.format(getString(R.string.publish_message), title), R.drawable.icon_back, R.drawable.icon_done);
            }
            contentEdit = (EditText) findViewById(R.id.publish_content);
            contentEdit.setOnClickListener(this);

            // Source 3 pre-fills from a NoticeContent JSON: the container text, then "活动链接：", then
            // top_img.
            if (sourceType == 3) {
                noticeContent = bundle.getString("content");
                NoticeContent contentNotice = new Gson().fromJson(noticeContent, NoticeContent.class);
                contentEdit.setText(contentNotice.container + "活动链接：" + contentNotice.top_img);

                String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    contentEdit.setSelection(content.length());//将光标移动到字符尾部
                }
            } else {
                // 写消息的缓存
                String noticeCache = CacheUtils.getString(mContext, "notice_cache");
                if (!TextUtils.isEmpty(noticeCache)) {
                    contentEdit.setText(EmojiTextUtils.parseEmoji(mContext, new android.text.SpannableStringBuilder(noticeCache), contentEdit.getTextSize()));
                    CacheUtils.remove(mContext, "notice_cache");
                }

                String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    contentEdit.setSelection(content.length());//将光标移动到字符尾部
                }
            }
            picGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
            picAdapter = new PhotoGridAdapter(this, this);
            picGrid.setAdapter(picAdapter);

            // Load tracking runs only for client type 2, with a different event name per source.
            if (App.getClientType() == 2) {
                if (sourceType == 2) {
                    EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-FaBu-P", "load");
                } else if (sourceType == 1) {
                    //1--从微博发送消息埋点
                    EventTracker.getInstance().trackEvent("DongTai-0-FaTongZhi-P", "load");
                }
            }

            classNameView = (TextView) findViewById(R.id.publish_to_class_tv);
            classNameView.setText(App.getUserInfo().class_name);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_right:

                // Done-click tracking needs both type 4 and client type 2.
                if (noticeType == 4 && App.getClientType() == 2) {
                    if (sourceType == 2) {
                        EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-FaBu-FaBu", "click");
                    } else if (sourceType == 1) {
                        //1--从微博发送消息埋点
                        EventTracker.getInstance().trackEvent("DongTai-0-FaTongZhi-FaBu", "click");
                    }
                }

                String content = contentEdit.getText().toString();
                // Empty text with no photos is rejected first. Any text shorter than 5 characters
                // is rejected next, even with photos: for empty text plus 2 photos, the first test
                // is false and the second (0 < 5) is true.
                if (TextUtils.isEmpty(content) && picPaths.size() < 1) {
                    Toast.makeText(this, R.string.weibo_content_cant_be_null,
                            Toast.LENGTH_SHORT).show();
                } else if (content.length() < 5) {
                    Toast.makeText(this, R.string.weibo_content_must_than_ten,
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitNotice();
                }
                break;
            case R.id.btn_left: // 关闭按钮

                // Only non-empty text is cached; closing with an empty editor leaves the cache as
                // it is.
                String content_left = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content_left)) {
                    CacheUtils.put(mContext, "notice_cache", content_left);
                }
                finish();
                break;
        }
    }

    @Override
    public void onPicSourceSelected(int sourceType) {
        switch (sourceType) {
            case 0:
                cameraFile = new File(FileUtils.getDirPath(
                        PublishNoticeAct.this, Environment.DIRECTORY_PICTURES),
                        ImageUrlUtil.getPhotoFileName());

                ImageUrlUtil.openCamera(PublishNoticeAct.this, cameraFile);
                break;
            case 1:
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                // The picker is told how many more it may return. With 3 photos already chosen it
                // gets 27, keeping the total at 30 or fewer.
                intent.putExtra("num", 30 - picPaths.size());
                // 186 is the request code that onActivityResult matches to merge the picked paths.
                startActivityForResult(intent, 186);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 186:
                    // Returned names are merged into picPaths. Empty names and ones already in the
                    // list are skipped, so picking a.jpg twice keeps one entry.
                    ArrayList<String> nameList = data.getStringArrayListExtra("imageFileList");

                    if (ListUtils.size(nameList) >= 1) {
                        for (String name : nameList) {
                            if (!TextUtils.isEmpty(name) && picPaths.indexOf(name) <= -1) {
                                picPaths.add(name);
                            }
                        }
                        picAdapter.setData(picPaths);
                        picAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Source 1 queues the post locally and returns. Other sources upload first and publish through
     * the network request.
     */
    protected void submitNotice() {
        if (sourceType == 1) {
            String status = contentEdit.getText().toString();
            int userId = App.getUserInfo().user_id;
            int clientType = App.getClientType();
            WeiboPublishLocalBean localBean = new WeiboPublishLocalBean();
            localBean.status = status;
            localBean.isSecret = false;
            localBean.user_id = userId;
            localBean.type = noticeType;
            localBean.client_type = clientType;
            localBean.class_id = "";
            localBean.keyword = "";// 关键字
            localBean.pics = "";
            // Marks the bean as sent from the dynamic feed. The local id comes from the current
            // time in milliseconds.
            localBean.publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;//从哪里发送到微博
            localBean.localId = System.currentTimeMillis() + "";
            localBean.maintype = 1;
            localBean.range = getString(R.string.master_publish_sm) + classNameView.getText().toString(); //发布范围
            // pics stays empty, and the local paths ride along for PublishUtils to handle; the
            // activity finishes without waiting for the result.
            if (ListUtils.size(picPaths) > 0) {
                localBean.localPicPaths = picPaths;
            }

            PublishUtils.getInstance().publish(localBean);
            finish();
        } else {
            // A second done tap while an upload or request is in flight returns here without
            // starting another.
            if (submitting) {
                return;
            }
            submitting = true;
            if (ListUtils.size(picPaths) > 0) {
                // Upload path; updateWall later hands the uploaded pics string to publishNotice.
                uploadTask = new ImageUploadTask(this, picPaths, ApiUrls.UPLOAD_IMAGE, this, getSupportFragmentManager());
                uploadTask.execute();
            } else {
                // No photos, so publish straight away with null pics.
                publishNotice(null);
            }
        }
    }

    /**
     * Sends the publish request if logged in and there is text or pics. Every branch that sends no
     * request clears submitting, and the two callbacks clear it after a response, so the done
     * button works again.
     */
    protected void publishNotice(String pics) {
        if (LoginChecker.getInstance().checkLogin(mContext)) {
            int userId = App.getUserInfo().user_id;
            String status = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(status) || !TextUtils.isEmpty(pics)) {
                showLoading(STATE_NORMAL);
                WeiboPublishRequest request = new WeiboPublishRequest();
                request.content = status;
                request.is_secret = 0;
                request.user_id = userId;
                request.pics = pics;
                request.type = noticeType;
                request.client_type = App.getClientType();
                request.class_id = 0;
                request.keyword = "";// 关键字
                request.maintype = 1;

                // On success, registered badge observers are told (code 2 for "dynamic", 8 for
                // "te_notif_view"), RESULT_OK is set with the original notice JSON, and the screen
                // closes. On failure only the loading state is cleared, so the user can retry.
                NetManager.getInstance().request(this,
                        ApiUrls.WEIBO_PUBLISH, request, TimeLineResult.class,
                        new ResponseCallback<TimeLineResult>() {
                            @Override
                            public void onSuccess(TimeLineResult response) {
                                submitting = false;
                                hideLoading();
                                // Each observer is looked up by key and skipped when none is
                                // registered under it.
                                if (BadgeManager.getInstance().getObserver("dynamic") != null) {
                                    BadgeManager.getInstance().getObserver("dynamic").onStarChanged(2, response);
                                }
                                if (BadgeManager.getInstance().getObserver("te_notif_view") != null) {
                                    BadgeManager.getInstance().getObserver("te_notif_view").onStarChanged(8, response);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("contentNotice", noticeContent);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorType, Object msgObj) {
                                submitting = false;
                                hideLoading();
                            }
                        });
            } else {
                submitting = false;
                Toast.makeText(this, R.string.weibo_content_cant_be_null,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            submitting = false;
        }
    }

    @Override
    public void updateWall(String pics) {
        publishNotice(pics);
    }

    @Override
    public void onAddPicClick() {
        // Always opens the gallery picker (source 1); tracking fires only for type 4.
        if (noticeType == 4) {
            EventTracker.getInstance().trackEvent("YouErYuan-TongZhi-FaBu-TianJiaZhaoPian", "click");
        }
        onPicSourceSelected(1);
    }

    @Override
    public void onPicRemoved(int index) {
        // Removes by list position; the adapter is refreshed to drop the thumbnail.
        picPaths.remove(index);
        picAdapter.notifyDataSetChanged();
    }

    // 点空白地方收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. The event is always passed on to super, so the touch still
        // reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText or RelativeLayout and the touch lies outside
     * its window rectangle. The comparisons are strict, so for a view spanning x 0–100, a touch at
     * x=100 counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText || v instanceof RelativeLayout)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // No window token means nothing to hide from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running upload when the screen is destroyed.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
    }
}
