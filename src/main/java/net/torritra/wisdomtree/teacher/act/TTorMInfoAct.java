/*
 * Shows another user's profile. The UserInfo passed in the intent supplies the id, a network
 * request fetches the full record, and showInfo fills the avatar, name, phone, class list and
 * activation state from it. The loaded record is kept in otherInfo, so the call button does
 * nothing until that request has succeeded. Clicks on the edit button, the message icon and the
 * call icon all go through one onClick, and the call path asks for confirmation in a dialog before
 * it hands the number to the dialer. The inner adapter reads class names straight from the
 * activity's classInfos field, so the list is refreshed by replacing that field and notifying the
 * adapter.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.im.ChatHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ClassHelper;
import net.torritra.wisdomtree.core.view.MyListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.OtherInfoRequest;
import net.torritra.wisdomtree.net.bean.OtherInfoResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;

public class TTorMInfoAct extends BaseFragAct {
    private LinearLayout homepageLayout, classLayout;
    private ImageView headerImage;// 头像
    private TextView nameView, phoneView, uninstalledView, noClassView;// 姓名,手机号, 未开通, 无班级提示
    private ImageView messageImage, callPhoneImage, greyImage;// 消息,拨号,置灰遮罩图标
    private MyListView classListView;

    /**
     * Both stay 0 when the intent carries no UserInfo, so the edit button stays hidden and the
     * profile request is sent with user_id 0.
     */
    private int userType;// 用户类型
    private int userId;// 用户id
    private UserInfo userInfo = null;// 传递过来的用户信息
    /**
     * Starts empty so the adapter reports zero rows until showInfo swaps in the server's list.
     */
    private ArrayList<OtherInfoResult.ClassInfo> classInfos = new ArrayList<OtherInfoResult.ClassInfo>();// 班级集合
    private ClassListAdapter adapter;// 班级列表适配器
    /**
     * Null until loadOtherInfo succeeds; the call handler checks it before it dials.
     */
    private OtherInfoResult otherInfo = null;

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_teacherinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // 获取数据
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        if (userInfo != null) {
            userType = userInfo.type;
            userId = userInfo.user_id;
        }

        // 标题
        initTitleBar("个人信息", true);
        // 教师可编辑：右上角按钮打开修改教师信息
        if (userType == 2) {
            ImageView editButton = (ImageView) findViewById(R.id.btn_right);
            editButton.setImageResource(R.drawable.icon_edit_teacher);
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this);
        }

        homepageLayout = (LinearLayout) findViewById(R.id.ll_homepage);// 主页
        classLayout = (LinearLayout) findViewById(R.id.ll_class);// 班级
        headerImage = (ImageView) findViewById(R.id.header_iv);// 头像
        nameView = (TextView) findViewById(R.id.tv_name);// 姓名
        phoneView = (TextView) findViewById(R.id.tv_phone);// 手机号
        uninstalledView = (TextView) findViewById(R.id.tv_uninstalled);// 未开通
        noClassView = (TextView) findViewById(R.id.tv_noclass);// 无班级提示
        messageImage = (ImageView) findViewById(R.id.img_message);// 消息
        callPhoneImage = (ImageView) findViewById(R.id.img_call_phone);// 拨号
        greyImage = (ImageView) findViewById(R.id.img_grey);// 遮罩图标
        classListView = (MyListView) findViewById(R.id.lv_classlist);// 班级列表
        classListView.setFocusable(false);// 设置为false,取消列表焦点,不获取焦点
        adapter = new ClassListAdapter(this);
        classListView.setAdapter(adapter);

        // 设置监听
        homepageLayout.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        callPhoneImage.setOnClickListener(this);

        // 加载其他信息
        loadOtherInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            // The editor gets the UserInfo received from the intent, not the freshly loaded
            // otherInfo.
            Intent intent = new Intent(mContext, TUpdateTeacherInfoAct.class);
            intent.putExtra("UserInfo", userInfo);
            startActivity(intent);
        } else if (id == R.id.img_message) {
            // When all three conditions hold, the tap is ignored and no tracking event is sent.
            if (App.getClientType() == 2 && userInfo.type == 2 && ClassHelper.getInstance().getClassRelation(mContext, userInfo.class_id) == 1) {
                // 此情况下不可私聊
            } else {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.ElementType.element_click.toString(), "私聊", "个人信息");
                // A tap on your own profile is tracked but opens no chat.
                if (userInfo.user_id != App.getUserInfo().user_id) {
                    ChatHelper.getInstance().startChat(mContext, userInfo, null, null, 1);
                }
            }
        } else if (id == R.id.img_call_phone) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.ElementType.element_click.toString(), "拨号", "个人信息");
            // The dialog label joins name and call with no separator, and the number comes from
            // the username field.
            if (otherInfo != null)
                callPhone(otherInfo.name + otherInfo.call, otherInfo.username);
        }
    }

    public void callPhone(final String name, final String phone) {

        // A null or empty number shows no dialog at all.
        if (!TextUtils.isEmpty(phone)) {
            String message = name + "(" + phone + ")";
            DialogCallback callback = new DialogCallback() {
                @Override
                public void onConfirm() {
                    // Opens the dialer with the number (calling straight away needs CALL_PHONE).
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                    // The extra analytics event fires only for client type 3 and only after the
                    // user confirms.
                    if (App.getClientType() == 3) {
                        EventTracker.getInstance().trackEvent("1.0.2", "1");
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            // The formatted "name(phone)" string is inserted into the call_content resource, and
            // nothing is dialled unless onConfirm runs.
            YesNoDialogV2.newInstance(mContext.getString(R.string.call_title), mContext.getString(R.string.call_content, message), mContext.getString(R.string.call_no), mContext.getString(R.string.call_do), callback).showDialog(getSupportFragmentManager(), "call_phone_dialog");
        }
    }

    private void loadOtherInfo() {
        OtherInfoRequest request = new OtherInfoRequest();
        request.user_id = userId;
        // The loading state is cleared on both success and failure. A null result leaves the views
        // as the layout inflated them.
        showLoading(STATE_LOADING);
        NetManager.getInstance().request(TTorMInfoAct.this, ApiUrls.OTHER_INFO, request, OtherInfoResult.class, new ResponseCallback<OtherInfoResult>() {
            @Override
            public void onSuccess(OtherInfoResult result) {
                hideLoading();
                if (result != null) {
                    showInfo(result);
                }
            }

            @Override
            public void onFailure(int erroType, Object responeObj) {
                hideLoading();
            }
        }, true);
    }

    /**
     * Fills every view from one server record and keeps that record for the call button. Type 2
     * shows the class section, type 3 hides it, and any other type leaves it as laid out.
     */
    private void showInfo(OtherInfoResult result) {
        // 设置其赋值给全局变量
        otherInfo = result;

        // 设置头像
        ImageLoader2.load(result.avatar_url, headerImage, R.drawable.icon_default_man_head);
        // 设置姓名
        nameView.setText(result.name + result.call);
        // 设置手机号
        phoneView.setText(result.username);
        // 设置班级列表
        if (result.type == 2) {
            // 显示班级
            classLayout.setVisibility(View.VISIBLE);
            // With classes, the list is shown and the empty hint hidden. With none, the list is
            // hidden and the hint shown.
            if (result.class_list.size() > 0) {
                // 显示班级列表
                classListView.setVisibility(View.VISIBLE);
                // 无班级提示隐藏
                noClassView.setVisibility(View.GONE);

                // The adapter reads the outer field on every call, so reassigning it and then
                // notifying is enough to redraw the rows.
                classInfos = result.class_list;
                adapter.notifyDataSetChanged();
            } else {
                // 隐藏班级列表
                classListView.setVisibility(View.GONE);
                // 无班级提示显示
                noClassView.setVisibility(View.VISIBLE);
            }
        } else if (result.type == 3) {
            classLayout.setVisibility(View.GONE);
        }

        // 0:未激活,1:已激活
        if (result.is_activation == 1) {
            greyImage.setVisibility(View.GONE);

            homepageLayout.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the label's space, so the header layout does not
            // shift between the two states.
            uninstalledView.setVisibility(View.INVISIBLE);
            messageImage.setVisibility(View.VISIBLE);
        } else {
            greyImage.setVisibility(View.VISIBLE);

            homepageLayout.setVisibility(View.GONE);

            uninstalledView.setVisibility(View.VISIBLE);
            // The message icon is hidden but keeps its place in the layout.
            messageImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 班级列表适配器
     *
     */
    class ClassListAdapter extends BaseAdapter {
        private Context context;

        public ClassListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count follows whichever list is currently held in the activity's classInfos
            // field.
            return classInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            ImageView lineView;// 分割线
            TextView nameView;// 班级名称
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse. The holder is
            // stored in the tag so later calls skip the findViewById lookups.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_class_list, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);// 班级名称
                holder.lineView = (ImageView) convertView.findViewById(R.id.img_line);// 分割线
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(classInfos.get(position).class_name);
            // 最后一条数据隐藏分割线
            if (position == classInfos.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
