/*
 * Collects a goods name, link, price and one image, uploads the image, then submits the goods and
 * returns the created entry to the calling activity. The image comes from a picker, and its local
 * path is stored as the image view's tag. The finish button checks every field and calls
 * uploadImage. The upload callback moves to the UI thread and passes the returned path string to
 * submitGoods, which splits it into three URLs and posts the request. On success it puts the
 * result's goods into the result intent and finishes the activity. The price field is held to two
 * decimal places as the user types.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import net.torritra.utils.image.ImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.media.album.MediaItem;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoVideoSelectActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.circle_common.bean.AddGoodsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.AddGoodsResult;
import net.torritra.wisdomtree.core.utils.UploadPicUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 添加商品
 */

public class GoodsAddFrg extends BaseFrg {
    private EditText nameEdit;
    private EditText linkEdit;
    private EditText priceEdit;

    /**
     * Shows the chosen image and holds its local file path as its tag; onClick reads that tag to
     * know whether an image was picked.
     */
    private ImageView iconView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_goods_add;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The right text button is the finish button that onClick handles.
        setTitleAndRightTextButton(R.string.choose_goods_add, true, getString(R.string.finish));

        nameEdit = (EditText) findRootViewById(R.id.et_goods_name);
        linkEdit = (EditText) findRootViewById(R.id.et_goods_link);
        priceEdit = (EditText) findRootViewById(R.id.et_goods_price);
        iconView = (ImageView) findRootViewById(R.id.iv_goods_icon);
        // Tapping the image opens the picker.
        iconView.setOnClickListener(this);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims digits past the second decimal: for 12.345, posDot is 2 and 6 - 2 - 1 = 3
                // digits follow, so the 5 at index 5 is deleted, giving 12.34.
                String temp = s.toString();
                // 删除"."后面超过2位后的数据
                int posDot = temp.indexOf(".");
                if (posDot < 0)
                    return;
                if (temp.length() - posDot - 1 > 2) {
                    // Removes one character per pass, and changing s calls afterTextChanged again,
                    // so a longer pasted fraction such as 1.23456 is trimmed step by step down to
                    // 1.23.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_goods_icon) {
            Intent intent = new Intent(mContext, PhotoVideoSelectActivity.class);
            // The picker is limited to one item, and its result comes back under request code 191.
            intent.putExtra("num", 1);
            intent.putExtra("from", 190);
            startActivityForResult(intent, 191);
        } else if (id == R.id.btn_right_btn) {
            // Checks run in order (name, link, price, then image) and stop at the first one that
            // is empty.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                Toast.makeText(mContext, R.string.add_goods_name_null, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(linkEdit.getText().toString())) {
                Toast.makeText(mContext, R.string.add_goods_link_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                Toast.makeText(mContext, R.string.add_goods_price_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag is set only after a successful pick, so it is null until then, and
            // TextUtils.isEmpty treats that as missing.
            String imgPath = (String) iconView.getTag();
            if (TextUtils.isEmpty(imgPath)) {
                Toast.makeText(mContext, R.string.add_goods_icon_null, Toast.LENGTH_SHORT).show();
                return;
            }
            uploadImage(imgPath);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                case 191:
                    // The picker returns its selection as a serializable list under map; only the
                    // first item is used.
                    ArrayList<MediaItem> list = (ArrayList<MediaItem>) data.getSerializableExtra("map");
                    if (list != null && list.size() > 0) {
                        path = list.get(0).path;
                    } else {
                        path = "";
                    }
                    // An empty selection leaves the previous image and tag in place.
                    if (!TextUtils.isEmpty(path)) {
                        iconView.setTag(path);
                        ImageLoader.display(iconView, "file://" + path, ImageOptions.create(),
                                new ImageLoader.ImageLoadListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Shows the loaded bitmap as a RoundedDrawable with both
                                        // numeric arguments 0.
                                        iconView.setImageDrawable(
                                                new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, 0, 0));
                                    }

                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current,
                                                      int total) {

                                    }
                                });
                    }
                    break;
            }
        }
    }

    private void submitGoods(String urlTem) {
        // Nothing is submitted if the login check fails.
        if (!LoginChecker.getInstance().checkLogin(mContext)) {
            return;
        }
        // The upload returns one string with three fields separated by |, e.g. a|b|c gives url a,
        // thumb b and url_with_px c; any other count only ends the loading state.
        String[] array = urlTem.split("\\|");
        if (array.length != 3) {
            hideLoading();
        } else {
            AddGoodsRequest request = new AddGoodsRequest();
            request.targetUrl = ApiUrls.ADD_GOODS_URL;
            request.name = nameEdit.getText().toString();
            request.goods_url = linkEdit.getText().toString();
            request.price = priceEdit.getText().toString();
            request.name = nameEdit.getText().toString();
            request.url = array[0];
            request.thumb = array[1];
            request.url_with_px = array[2];
            NetManager.getInstance().request(mContext, request.targetUrl, request, AddGoodsResult.class, new ResponseCallback<AddGoodsResult>() {
                @Override
                public void onSuccess(AddGoodsResult result) throws Exception {
                    hideLoading();
                    Intent intent = new Intent();
                    // The created goods goes back to the caller in the goods extra with RESULT_OK.
                    intent.putExtra("goods", result.data.goods);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

                @Override
                public void onFailure(int errorType, Object error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * 上传商品图片
     */
    public void uploadImage(final String filePath) {
        // The uploader takes matching lists of paths and descriptions; here that is one path with
        // an empty description.
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> describes = new ArrayList<>();
        pathList.add(filePath);
        describes.add("");
        UploadPicUtils.upload(App.getInstance(), pathList, describes, ApiUrls.UPLOAD_PIC,
                new UploadPicUtils.OnUploadListener() {
                    @Override
                    public void onUploadProgress(float percent) {

                    }

                    @Override
                    public void onUploadFinished(final int status, final ArrayList<String> pathList) {
                        // The callback can arrive after the fragment has left its activity, in
                        // which case the result is dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Switches back to the UI thread before touching views or showing toasts.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 is treated as success, and the first returned string
                                // goes to submitGoods; any other status shows a failure toast.
                                if (status == 1) {
                                    submitGoods(pathList.get(0));
                                } else {
                                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                                    hideLoading();
                                }
                            }
                        });
                    }

                    public void onUploadUrls(ArrayList<Object> urls) {
                    }
                });
    }
}
