/*
 * Builds the about screen from server data held in four parallel slots, titles and contents, where
 * each slot index is also a row index. requestAboutUs fills the slots and then calls refreshItems.
 * refreshItems builds one group of rows whose view ids are ITEM_ID_BASE plus the slot index, and
 * sets subtitles and arrows by those ids. onClick dispatches on the same ids: row 0 opens a web
 * page chosen by user type, row 1 opens a browser, row 2 offers a phone call and row 3 copies its
 * content to the clipboard. Two text links open policy pages, and a long press on the egg image
 * shows a build-info toast.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.torritra.utils.DebugUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.ClipboardUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.AboutUsRequest;
import net.torritra.wisdomtree.net.bean.punch.AboutUsResult;

public class AboutFrg extends BaseFrg {
    /**
     * Base for the row view ids: row i gets ITEM_ID_BASE + i, and setSubtitle, setArrowVisibility
     * and onClick find rows by that same sum.
     */
    public static final int ITEM_ID_BASE = R.string.about_bbtree + 6;

    /**
     * Slot i holds the title and content shown in row i; slots the server does not fill stay null.
     */
    public String[] titles = new String[4];
    public String[] contents = new String[4];
    /**
     * Order in which slots become rows; initData sets it to {0, 1, 2, 3}.
     */
    public int[] sectionIndexes = new int[4];
    private LinearLayout container;
    private ImageView eggsView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_about;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.about_us, true);

        TextView tv = (TextView) findRootViewById(R.id.tv_version_code);
        tv.setText(ScreenUtils.getVersionName(context));//显示版本号码。

        // Row 0 has a local title and an empty content, which a server entry of type 0 can
        // overwrite.
        titles[0] = "关于小园丁";
        contents[0] = "";

        for (int i = 0; i < sectionIndexes.length; ++i) {
            sectionIndexes[i] = i;
        }
        eggsView = (ImageView) findRootViewById(R.id.about_us_eggs);
        // The fragment itself handles the long press, so onLongClick receives it.
        eggsView.setOnLongClickListener(this);

        container = (LinearLayout) findRootViewById(R.id.base_about_layout);
        findRootViewById(R.id.protect_tv).setOnClickListener(this);
        findRootViewById(R.id.provision_tv).setOnClickListener(this);

        requestAboutUs();
    }

    private void requestAboutUs() {
        if (LoginChecker.getInstance().checkLogin(context)) {
            AboutUsRequest request = new AboutUsRequest();
            request.user_id = App.getUserInfo().user_id;

            NetManager.getInstance().request(getActivity(), ApiUrls.ABOUT_US, request, AboutUsResult.class,
                    new ResponseCallback<AboutUsResult>() {

                        @Override
                        public void onSuccess(AboutUsResult response) {
                            List<AboutUsResult.AboutUsBean> list = response.data;
                            // With fewer than two entries the method returns before refreshItems,
                            // so no rows are built at all.
                            if (list == null || list.size() < 2) {
                                return;
                            }

                            // The first two entries go to the slot named by their type, and each
                            // type must be within 0 to 3. For example, an entry with type 2 fills
                            // row 2, the phone number row.
                            for (int i = 0; i < 2; i++) {
                                titles[list.get(i).type] = list.get(i).title;
                                contents[list.get(i).type] = list.get(i).content;
                            }

                            // Entries 2, 3 and 4 are alternatives for row 3, picked by user type
                            // 1, 2 or 3. Any other type, or a missing entry, leaves row 3 without a
                            // title or content.
                            if (App.getUserInfo().type == 1 && list.size() > 2) {
                                titles[3] = list.get(2).title;
                                contents[3] = list.get(2).content;
                            } else if (App.getUserInfo().type == 2 && list.size() > 3) {
                                titles[3] = list.get(3).title;
                                contents[3] = list.get(3).content;
                            } else if (App.getUserInfo().type == 3 && list.size() > 4) {
                                titles[3] = list.get(4).title;
                                contents[3] = list.get(4).content;
                            }

                            // Rows are built only after all slots for this response are set,
                            // because addChildItem reads the titles while inflating.
                            refreshItems();
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {

                        }
                    });
        }
    }

    public void refreshItems() {
        // Without user info no rows are added.
        if (App.getUserInfo() == null) {
            return;
        }
        // Each call inflates a new group and appends it to the container.
        addGroup(sectionIndexes);
        setArrowVisibility(3, View.INVISIBLE);
        setSubtitle(3, contents[3]);

        setSubtitle(2, contents[2]);

        setArrowVisibility(2, View.INVISIBLE);
        // The subtitle of row 1 drops the first four characters of its content. contents[1] must
        // be set and at least four characters long, or substring throws.
        setSubtitle(1, contents[1].substring(4));
    }

    /**
     * Each index in rowIndexes becomes one row.
     */
    public void addGroup(int[] rowIndexes) {
        View view = View.inflate(context, R.layout.item_settings_group_v4, null);
        LinearLayout body = (LinearLayout) view.findViewById(R.id.group);
        if (getResources() != null) {
            if (rowIndexes != null) {
                for (int i = 0; i < rowIndexes.length; i++) {
                    // isLast is true only for the final index, so every row except the last shows
                    // a bottom divider.
                    addChildItem(body, rowIndexes[i], i == rowIndexes.length - 1);
                }
                container.addView(view);
            }
        }
    }

    private void addChildItem(LinearLayout body, int res, boolean isLast) {
        LinearLayout childItem = (LinearLayout) View.inflate(context,
                R.layout.item_settings_child_v3, null);
        TextView title = (TextView) childItem.findViewById(R.id.title);
        title.setText(titles[res]);
        if (!isLast) {
            View bottomLine = childItem.findViewById(R.id.bottom_line);
            bottomLine.setVisibility(View.VISIBLE);
        }

        // The id lets onClick, setSubtitle and setArrowVisibility find this row later.
        childItem.setId(ITEM_ID_BASE + res);
        childItem.setOnClickListener(this);
        body.addView(childItem);
    }

    public void setSubtitle(int itemId, String content) {
        // A row that was never built is not found, and the call then has no effect.
        LinearLayout item = (LinearLayout) findRootViewById(ITEM_ID_BASE + itemId);
        if (item != null) {
            TextView textView = (TextView) item.findViewById(R.id.subheadings);
            if (textView != null) {
                textView.setText(content);
            }
        }
    }

    public void setArrowVisibility(int itemId, int visibility) {
        LinearLayout item = (LinearLayout) findRootViewById(ITEM_ID_BASE + itemId);
        if (item != null) {
            View arrowView = item.findViewById(R.id.next_img);
            if (arrowView != null) {
                arrowView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // about stays empty for user types other than 1, 2 or 3, and that empty value is still
        // passed as web_url.
        String about = "";
        if (v.getId() == ITEM_ID_BASE + 0) {
            if (App.getUserInfo() == null) {
                return;
            } else if (App.getUserInfo().type == 1) {
                about = ApiUrls.ABOUT_URL_TYPE_1;
            } else if (App.getUserInfo().type == 2) {
                about = ApiUrls.ABOUT_URL_TYPE_2;
            } else if (App.getUserInfo().type == 3) {
                about = ApiUrls.ABOUT_URL_TYPE_3;
            }

            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", about);
            bean.addParam("web_title", titles[0]);
            ActivityUtils.start(context, WebViewDetailAct.class, bean);
        } else if (v.getId() == ITEM_ID_BASE + 2) {
            // An empty or unset phone number shows no dialog.
            if (!TextUtils.isEmpty(contents[2])) {
                YesNoDialogV2.newInstance(null,
                        String.format(getString(R.string.call_phone_dialog_content),
                                contents[2]).trim(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent;
                                try {
                                    // Spaces are removed from the number before it goes into a
                                    // tel: URI, and ACTION_CALL dials directly. Any throwable,
                                    // such as a missing call permission, is caught and shown as a
                                    // failure toast.
                                    intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" +
                                                    contents[2].replace(" ", "")));
                                    context.startActivity(intent);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "拨打电话失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(getFragmentManager(),"call_service");
            }
        } else if (v.getId() == ITEM_ID_BASE + 1) {
            openBrowser("http://"
                    + contents[1]);
        } else if (v.getId() == ITEM_ID_BASE + 3) {
            // The toast combines row 3's title and content using the weixin_public_number format.
            ClipboardUtil.getInstance().copy(contents[3], context);
            Toast.makeText(
                    context,
                    String.format(getString(R.string.weixin_public_number),
                            titles[3],
                            contents[3]),
                    Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.protect_tv) {
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", ApiUrls.PROTECT_URL);
            bean.addParam("web_title", getString(R.string.protect));
            ActivityUtils.start(context, WebViewDetailAct.class, bean);
        } else if (v.getId() == R.id.provision_tv) {
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", ApiUrls.PROVISION_URL);
            bean.addParam("web_title", getString(R.string.provision));
            ActivityUtils.start(context, WebViewDetailAct.class, bean);
        } else
            super.onClick(v);
    }

    private void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        AboutFrg.this.startActivity(intent);
    }


    @Override
    public boolean onLongClick(View v) {
        // The toast reports whether the installed APK is debuggable. The call then falls through
        // to the base class, whose result is returned.
        if (v.getId() == R.id.about_us_eggs) {
            Toast.makeText(
                    context,
                    "Hello,You are in Production environment."
                            + "And APK isDebuggable:"
                            + ((DebugUtils.getInstance().isDebuggable(context)) ? "True" : "False"),
                    Toast.LENGTH_LONG).show();
        }
        return super.onLongClick(v);
    }
}
