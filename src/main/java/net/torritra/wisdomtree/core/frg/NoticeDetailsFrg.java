package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.adpater.PhotoGridAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusRequest;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusResult;

public class NoticeDetailsFrg extends BaseFrg{

	private ViewStub photoThumbStub;
	private AvatarView avatarView;
	private TextView teacherNameView;
	private TextView contentView;
	private TextView publishTimeView;
	private TextView readUsersView;
	private LinearLayout unreadLayout;
	private TextView alreadyReadView;
	private TextView unreadNumView;
	TimeLineResult.Condition condition;

	@Override
	public int getLayoutId() {
		return R.layout.frg_notice_details;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton(R.string.notice_details, true);
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		if(params != null) {
			condition = (TimeLineResult.Condition) params.getObjectParam("GSON", TimeLineResult.Condition.class);
			if(condition != null) {
				avatarView = (AvatarView) findRootViewById(R.id.avatar);
				teacherNameView = (TextView) findRootViewById(R.id.teacher_name);
				contentView = (TextView) findRootViewById(R.id.notice_content);
				publishTimeView = (TextView) findRootViewById(R.id.notice_publish_time);
				readUsersView = (TextView) findRootViewById(R.id.notice_who_read_it);
				unreadLayout = (LinearLayout) findRootViewById(R.id.notice_who_unread_it);
				alreadyReadView = (TextView) findRootViewById(R.id.notice_alreadly_read);
				unreadNumView = (TextView) findRootViewById(R.id.tv_unread_num);

				photoThumbStub = (ViewStub) findRootViewById(R.id.time_line_photo_thumb);
				photoThumbStub.inflate();
				if (ListUtils.size(condition.pics) > 0) {
					photoThumbStub.setVisibility(View.VISIBLE);
				} else {
					photoThumbStub.setVisibility(View.GONE);
				}
				InternalGridView gvImage = (InternalGridView) findRootViewById(R.id.gv_image);
				gvImage.setAdapter(new PhotoGridAdapter(context, condition.pics));
				gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(context, PhotoBrowserAct.class);
						intent.putExtra("pic_list", condition.pics);
						intent.putExtra("mPosition", position);
						intent.putExtra("child_id", condition.from_user == null ? -1 : condition.from_user.child_id);
						intent.putExtra("show_action", true);
						context.startActivity(intent);
					}
				});
				
				int defaultAvaId = R.drawable.default_avatar;
				if (condition.from_user != null && !TextUtils.isEmpty(condition.from_user.avatar)) {
					ImageLoader2.load(condition.from_user.avatar, avatarView, defaultAvaId);
				} else {
					avatarView.setImageResource(defaultAvaId);
				}
				
				if (condition.from_user != null) {
					teacherNameView.setText(condition.from_user.name + condition.from_user.call);
				}
				if(!TextUtils.isEmpty(condition.created_at)) {
					String arr[] = condition.created_at.split(" ");
					String time[] = arr[0].split("-");
					String hour[] = arr[1].split(":");
					publishTimeView.setText(time[1] + "-" + time[2] + " "
							+ hour[0] + ":" + hour[1]);
				}
				contentView.setText(condition.content);
				loadReadStatus(condition.id);
			}
		}
	}

    private void loadReadStatus(int noticeId) {
	   if(LoginChecker.getInstance().checkLogin(context)) {
		   NoticeServiceStatusRequest request = new NoticeServiceStatusRequest();
		   request.id = noticeId;
		   request.user_id = App.getUserInfo().user_id;
		   request.type = 0;
		   NetManager.getInstance().request(context, ApiUrls.NOTICE_READ_STATUS, request, NoticeServiceStatusResult.class, new ResponseCallback<NoticeServiceStatusResult>() {
			   @Override
			   public void onSuccess(NoticeServiceStatusResult result) {
				   int count = ListUtils.size(result.read_user);
				   StringBuilder sBuilder = new StringBuilder();
				   if(count > 0) {
					   for (int i = 0; i < count; i++) {
						   NoticeServiceStatusResult.NoticeUser bean = result.read_user.get(i);
						   sBuilder.append(bean.name);
						   sBuilder.append(bean.call);
						   if((i == 3 && count > 4) || i == (count - 1)) {
							   break;
						   } else {
							   sBuilder.append("、");
						   }
					   }
				   }
				   if(count > 3) {
					   readUsersView.setText(String.format(getString(R.string.notice_who_read_it_format1), sBuilder.toString(), count));
				   } else if(count > 0 && count <= 3) {
					   readUsersView.setText(String.format(getString(R.string.notice_who_read_it_format2), sBuilder.toString()));
				   } else {
					   readUsersView.setText(getString(R.string.notice_nobody_read));
				   }
				   String alreadlyRead = String.format(getResources().getString(R.string.notice_who_read_it_format3), count);
				   alreadyReadView.setText(alreadlyRead);
				   readUsersView.setVisibility(View.VISIBLE);

				   final ArrayList<NoticeServiceStatusResult.NoticeUser> unreadUsers = result.unread_user;
				   if(ListUtils.size(unreadUsers) > 0) {
				   	   unreadLayout.setVisibility(View.VISIBLE);
					   String unreadStr = String.format(getResources().getString(R.string.teacher_chick_for_unread_notice), ListUtils.size(unreadUsers));
					   unreadNumView.setText(unreadStr);
					   unreadLayout.setOnClickListener(new View.OnClickListener() {
						   @Override
						   public void onClick(View view) {
							   BundleParamsBean params = new BundleParamsBean();
							   params.addParam("gson", unreadUsers);
							   params.addParam("user_id", condition.from_user.user_id);
							   params.addParam("id", condition.id);
							   ActivityUtils.start(context, NoticeUnreachableFrg.class, params);
						   }
					   });
				   }
			   }

			   @Override
			   public void onFailure(int errorCode, Object error) {

			   }

		   });
	   }
    }

	
}
