/*
 * A class-star card: it shows a child's name and avatar, two prize images, and a bottom action
 * whose text and behavior follow data.status (0 publish, 1 view record, 2 claim prize). The holder
 * registers with BadgeManager under "class_star", so a published article or a type-18 event
 * triggers a reload. refreshData loads the card from the server, and bindData keeps the data so
 * onClick can pick the action. Claiming a prize shows a loading state, then a PrizeDialog when the
 * code is "000". Publishing an article of content_type 1 records it on the server, then reloads
 * the card.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.SavePublishRecordSRequest;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.dialog.PrizeDialog;
import net.torritra.wisdomtree.teacher.workstate.bean.CardClassStarReceivePrizeRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardClassStarReceivePrizeResult;
import net.torritra.wisdomtree.teacher.workstate.bean.CardClassStarRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardClassStarResult;

public class ClassStarHolder extends BaseCardHolder<CardClassStarResult.Data> implements View.OnClickListener,
        BadgeManager.ClassStarObserver {
    private TextView nameText;
    private TextView tipText;
    private ImageView headerImage;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * Holds the last non-null bound data; onClick reads it, so taps before the first successful
     * bind do nothing.
     */
    private CardClassStarResult.Data data;

    public ClassStarHolder(View itemView) {
        super(itemView);
        nameText = (TextView) findView(R.id.name_tv);
        tipText = (TextView) findView(R.id.tv_card_bottom);
        headerImage = (ImageView) findView(R.id.header_iv);
        leftImage = (ImageView) findView(R.id.left_iv);
        rightImage = (ImageView) findView(R.id.right_iv);

        // Only the bottom text is clickable; the holder is its listener and also forwards the tap
        // to super.onClick.
        tipText.setOnClickListener(this);

        // These placeholders stay until bindData receives data.
        nameText.setText("-");
        tipText.setText(context.getString(R.string.go_publish, "0/5"));
        BadgeManager.ClassStarObserver observer = BadgeManager.getInstance().getObserver(
                "class_star");
        // Registers only when the observer stored under "class_star" is not already this holder.
        if (observer == null || observer != this) {
            BadgeManager.getInstance().register("class_star", this);
        }
    }

    @Override
    protected void bindData(CardClassStarResult.Data data) {
        super.bindData(data);
        // A null argument returns early, leaving the views and the stored data as they were, so a
        // failed refresh keeps the last content.
        if (data == null) {
            return;
        }
        this.data = data;

        if (!TextUtils.isEmpty(data.childName)) {
            nameText.setText("【" + data.childName + "】");
        } else {
            nameText.setText("【-】");
        }

        ImageLoader2.load(data.avatar, headerImage, R.drawable.icon_default_baby_head);

        // publicNum fills the format string, and an empty value falls back to "0/5". A status
        // other than 0, 1 or 2 leaves the tip text unchanged.
        if (data.status == 0) {
            // 0 显示 “去发布（0/5）”跳转到班级圈
            if (!TextUtils.isEmpty(data.publicNum)) {
                tipText.setText(context.getString(R.string.go_publish, data.publicNum));
            } else {
                tipText.setText(context.getString(R.string.go_publish, "0/5"));
            }
        } else if (data.status == 1) {
            // 1 显示“查看记录（0/5）”跳转到记录，
            if (!TextUtils.isEmpty(data.publicNum)) {
                tipText.setText(context.getString(R.string.check_record, data.publicNum));
            } else {
                tipText.setText(context.getString(R.string.check_record, "0/5"));
            }
        } else if (data.status == 2) {
            // 2 显示 “领取奖品”调接口获取奖品
            tipText.setText(context.getString(R.string.receive_prize));
        }

        // Prize images load only for exactly two non-empty URLs; otherwise both image views keep
        // what they showed.
        if (ListUtils.size(data.prizeList) == 2 && !TextUtils.isEmpty(data.prizeList.get(0))
                && !TextUtils.isEmpty(data.prizeList.get(1))) {
            ImageLoader.load(leftImage, data.prizeList.get(0));
            ImageLoader.load(rightImage, data.prizeList.get(1));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_card_bottom: {
                // 0去发布，1跳转到记录，2领取奖品
                if (data != null) {
                    // Status 0 opens the class-circle publisher for the user's class, with an id
                    // built like "CLASS_12" for class 12. Nothing happens when there is no user
                    // info.
                    if (data.status == 0) {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        if (App.getUserInfo() != null) {
                            bundleParamsBean.addParam("id_key", "CLASS_" + App.getUserInfo().class_id);
                            bundleParamsBean.addParam("circle_name_key", App.getUserInfo().class_name);
                            bundleParamsBean.addParam("circle_type", 99);
                            bundleParamsBean.addParam("circle_pic_max_num", 9);
                            bundleParamsBean.addParam("content_type", 1);
                            ActivityUtils.start(context, CirclePublishAct.class, bundleParamsBean);
                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "卡片班级之星", "发布");
                        }
                    } else if (data.status == 1) {
                        // Status 1 opens a web page at publishRecordUrl, with a right-side link
                        // labelled by rightStr that points to publishRuleUrl.
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("rightStr", "规则说明");
                        paramsBean.addParam("rightUrl", data.publishRuleUrl);
                        paramsBean.addParam("rightType", 1);
                        paramsBean.addParam("web_url", data.publishRecordUrl);
                        ActivityUtils.start(context, WebViewCoreAct.class, paramsBean);
                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "卡片班级之星", "记录");
                    } else if (data.status == 2) {
                        receivePrize();
                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "卡片班级之星", "领取");
                    }
                }
            }
            break;
        }
    }

    private void receivePrize() {
        // The loading state is shown only when the context is a BaseFragAct, and both callbacks
        // hide it under the same check.
        if (context instanceof BaseFragAct) {
            ((BaseFragAct) context).showLoading(((BaseFragAct) context).STATE_NORMAL);
        }
        CardClassStarReceivePrizeRequest request = new CardClassStarReceivePrizeRequest();
        request.userId = App.getUserInfo().user_id;

        NetManager.getInstance().request(context, ApiUrls.CLASS_STAR_RECEIVE_PRIZE, request,
                CardClassStarReceivePrizeResult.class,
                new ResponseCallback<CardClassStarReceivePrizeResult>() {
                    @Override
                    public void onSuccess(CardClassStarReceivePrizeResult result) throws Exception {
                        if (context instanceof BaseFragAct) {
                            ((BaseFragAct) context).hideLoading();
                        }
                        // The dialog appears only when result and data are non-null and the code
                        // is "000"; otherwise the loading state is just hidden.
                        if (result != null
                                && result.data != null) {
                            if ("000".equals(result.code)) {
                                PrizeDialog.create(context, result.data.prizeUrl, result.data.prizeDesc).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object errorData) {
                        if (context instanceof BaseFragAct) {
                            ((BaseFragAct) context).hideLoading();
                        }
                    }
                });
    }

    @Override
    protected void refreshData() {
        CardClassStarRequest request = new CardClassStarRequest();
        // Failure passes null, which bindData ignores, so the card keeps its last content.
        request.userId = App.getUserInfo().user_id;
        request.classId = App.getUserInfo().class_id;

        NetManager.getInstance().request(context, ApiUrls.CLASS_STAR, request,
                CardClassStarResult.class,
                new ResponseCallback<CardClassStarResult>() {
                    @Override
                    public void onSuccess(CardClassStarResult result) throws Exception {
                        updateData(result.data);
                    }

                    @Override
                    public void onFailure(int errorCode, Object errorData) {
                        updateData(null);
                    }
                });
    }


    @Override
    public void onStarChanged(int type, Object obj) {
        // Type 0 carries a published article and type 18 only asks for a reload; other types are
        // ignored.
        if (type == 0) {
            CircleV7Article article = (CircleV7Article) obj;
            // Only content_type 1 is recorded, the same value the publisher is opened with at
            // status 0.
            if (article != null && article.content_type == 1) {
                publishArticle(article);
            }
        } else if (type == 18) {
            refreshData();
        }
    }

    public void publishArticle(CircleV7Article article) {
        SavePublishRecordSRequest request = new SavePublishRecordSRequest();
        request.userId = App.getUserInfo().user_id;
        request.classId = App.getUserInfo().class_id;
        // An article without content is not recorded and triggers no reload.
        if (article.content != null) {
            request.publishContent = article.content.text;
            request.publishId = article.article_id;
            // Uses the application instance as context; failures are ignored.
            NetManager.getInstance().request(App.getInstance(), ApiUrls.SAVE_PUBLISH_RECORD, request,
                    BaseResultV2.class,
                    new ResponseCallback<BaseResultV2>() {

                        @Override
                        public void onSuccess(BaseResultV2 result) throws Exception {
                            // Reloads so the card's publish count reflects the new record.
                            refreshData();
                        }

                        @Override
                        public void onFailure(int errorCode, Object errorData) {

                        }
                    });
        }
    }
}
