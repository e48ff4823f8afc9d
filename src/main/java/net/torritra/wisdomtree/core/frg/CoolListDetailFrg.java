/*
 * Displays one timeline entry taken from the fragment arguments: the author's avatar and name, the
 * text, a timestamp, a tappable image grid and the visible range, plus a delete action. initData
 * binds the views, uses the client type to decide whether the range and the operation row appear,
 * then reads the entry and hands it to fillContent, which is skipped when no parameters were
 * passed. Tapping an image opens the photo browser at that position. Confirming delete asks
 * TimelineApi to remove the entry, then finishes the activity with RESULT_OK.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.adpater.ImageGridAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 食谱list列表项详情
 */
public class CoolListDetailFrg extends BaseFrg {
    private AvatarView avatar;// 头像
    private MTextView nameText;
    private TextView timeText;// 时间
    private MTextView contentText;// 内容
    private ViewStub photoStub;
    private TextView rangeText;
    private TextView deleteText;

    private LinearLayout operationLayout;
    /**
     * The entry being shown, read from the arguments under the key "Condition"; fillContent
     * dereferences it without a null check.
     */
    private TimeLineResult.Condition condition;

    /**
     * Class id of the logged-in user, read when the fragment is created; it is compared with the
     * current class id when photos are opened.
     */
    protected int classId = App.getUserInfo().class_id;

    @Override
    public int getLayoutId() {
        return R.layout.frg_cook_list_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.sm_cook, true);
        avatar = (AvatarView) findRootViewById(R.id.avatar);
        nameText = (MTextView) findRootViewById(R.id.tv_name);
        timeText = (TextView) findRootViewById(R.id.tv_time);
        contentText = (MTextView) findRootViewById(R.id.tv_weibo);
        rangeText = (TextView) findRootViewById(R.id.tv_sm);
        deleteText = (TextView) findRootViewById(R.id.tv_delete);
        photoStub = (ViewStub) findRootViewById(R.id.time_line_photo_thumb);
        // The photo stub is always inflated, whether or not the entry has pictures.
        photoStub.inflate();
        operationLayout = (LinearLayout) findRootViewById(R.id.item_cook_operation);
        // Client type 3 sees the operation row and the range text; for other types the row is
        // removed from the layout, while the range text is hidden but keeps its space.
        if (App.getClientType() == 3) {
            operationLayout.setVisibility(View.VISIBLE);
            rangeText.setVisibility(View.VISIBLE);
        } else {
            operationLayout.setVisibility(View.GONE);
            rangeText.setVisibility(View.INVISIBLE);
        }
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without arguments nothing is filled in and condition stays null.
        if (paramsBean != null) {
            condition = (TimeLineResult.Condition) paramsBean.getObjectParam("Condition", TimeLineResult.Condition.class);
            fillContent();
        }

    }

    private void fillContent() {
        // Uses the remote avatar when the author has one, otherwise the bundled default; an
        // OutOfMemoryError while setting the default is swallowed so the screen still opens.
        if (condition.from_user != null && !TextUtils.isEmpty(condition.from_user.avatar)) {// 加载头像
            ImageLoader2.load(condition.from_user.avatar, avatar, R.drawable.default_avatar);
        } else {
            try {
                avatar.setImageResource(R.drawable.default_avatar);
            } catch (OutOfMemoryError error) {

            }
        }
        avatar.setUser(condition.from_user);
        avatar.updateView();
        // The shown name is the author's name joined directly to the call field; with no author,
        // the name view keeps its layout text.
        if (condition.from_user != null) {
            nameText.setMText(condition.from_user.name + condition.from_user.call);
        } 
        contentText.setMText(condition.content);// 内容
        contentText.setLineSpacingDP(10);
        // In this pattern the month is not zero-padded while the day is.
        timeText.setText(DateUtils2.format(condition.date, "yyyy-M-dd HH:mm:ss"));// 时间

        // 设置图片
        InternalGridView gv_image = (InternalGridView) findRootViewById(R.id.gv_image);
        ImageGridAdapter adapter = new ImageGridAdapter(context,
                condition.pics);
        gv_image.setAdapter(adapter);
        gv_image.setOnNoItemClickListener(new InternalGridView.OnNoItemClickListener() {
            @Override
            public void onNoItemClick() {
            }
        });
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The browser gets the whole picture list and the tapped index; child_id is -1
                // without an author, and show_action is true for client type 3 or when the user's
                // class id has not changed since this fragment was created.
                Intent i = new Intent(context, PhotoBrowserAct.class);
                i.putExtra("pic_list", condition.pics);
                i.putExtra("mPosition", position);
                i.putExtra("child_id",
                        condition.from_user == null ? -1 : condition.from_user.child_id);
                i.putExtra("show_action", App.getClientType() == 3 || classId == App.getUserInfo().class_id);
                context.startActivity(i);
            }
        });
        // 可见范围
        rangeText.setText(String
                .format(context.getResources().getString(R.string.range), condition.range));
        deleteText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {

                    @Override
                    public void onConfirm() {
                        // Deletion is requested with no listener, and the activity finishes with
                        // RESULT_OK right away, without waiting for the delete to answer, so a
                        // screen that launched this one for a result can reload.
                        TimelineApi.getInstance().delete(getActivity(), condition, null);
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
            }
        });
    }

}
