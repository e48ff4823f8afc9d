/*
 * Shows a child's profile to the teacher by reading a serialized UserInfo from the launching
 * Intent, fetching the child's details from the server and filling the header and a family-contact
 * list. The activation flag in the fetched details decides which sections are visible. For a child
 * that is not activated, a recommend button appears, and show_recommend decides whether it is
 * enabled. Name and phone edits open other activities with request code 1001, and on return the
 * page fetches again. The list adapter reads the familyList and contactUser fields that
 * showChildInfo sets, so rows and their click handlers follow the latest fetch.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChildNameUpdateAct;
import net.torritra.wisdomtree.core.act.ChildPhoneUpdateAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.frg.ContactFrg;
import net.torritra.wisdomtree.core.im.ChatHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.view.MyListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.ChildInfoRequset;
import net.torritra.wisdomtree.net.bean.ChildInforesult;
import net.torritra.wisdomtree.net.bean.RecommendRequset;
import net.torritra.wisdomtree.net.bean.RecommendResult;
import net.torritra.wisdomtree.net.bean.SetMainRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.dialog.ArrayPickDialog;
import net.torritra.wisdomtree.teacher.frg.ReviewsMainFrg;

/**
 * 孩子个人信息页面
 */
public class TChildInfoAct extends BaseFragAct implements AdapterView.OnItemClickListener {

	/*
	 * data
	 */
	private UserInfo userInfo = null;
	/**
	 * Starts at -1 and is set from the launching UserInfo. A returning edit with result 1002 can
	 * replace it with its "child_id" extra. It is sent with the detail, recommend and phone-edit
	 * requests.
	 */
	private int babyId = -1;
	/**
	 * Copied from the launching UserInfo. After an edit returns 1002 it is overwritten with the
	 * returned "invate_status", or 0 if that extra is absent.
	 */
	private int inviteStatus;
	/**
	 * Reassigned, not filled in place, by showChildInfo. The adapter reads this field directly, so
	 * every reassignment is followed by notifyDataSetChanged. It starts empty, so the list shows
	 * no rows before the first fetch.
	 */
	private ArrayList<UserInfo> familyList = new ArrayList<UserInfo>();
	private FamilyAdapter adapter = null;
	private ChildInforesult childInfo = null;
	/**
	 * Set to the last fetched entry whose is_invite is false. It is never reset, so a later fetch
	 * with no such entry keeps the earlier one. While it is null, the phone edit and call actions
	 * do nothing.
	 */
	private UserInfo contactUser = null;//联系人

	private LinearLayout homepageLayout, commentLayout, installedLayout, uninstalledLayout, installedBtnLayout;
	private ImageView headerIcon, editNameIcon, editIcon, callPhoneIcon;
	private TextView nameView, birthdayView, phoneView, familyTitleView, guardianView;
	private Button installedButton;
	private MyListView listView;

	@Override
	public boolean isTitleEnabled() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_childinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		initTitleBar("个人信息", true);
		homepageLayout = findViewById(R.id.ll_homepage);
		commentLayout = findViewById(R.id.ll_comment);
		installedLayout = findViewById(R.id.ll_installed);
		uninstalledLayout = findViewById(R.id.ll_uninstalled);
		installedBtnLayout = findViewById(R.id.ll_btn_installed);

		headerIcon = findViewById(R.id.header_iv);
		nameView = findViewById(R.id.tv_name);
		birthdayView = findViewById(R.id.tv_birthday);
		familyTitleView = findViewById(R.id.tv_family_title);
		phoneView = findViewById(R.id.tv_phone);
		guardianView = findViewById(R.id.tv_zhujiazhang);
		editNameIcon = findViewById(R.id.img_editname);
		editIcon = findViewById(R.id.img_edit);
		callPhoneIcon = findViewById(R.id.img_call_phone);
		installedButton = findViewById(R.id.btn_installed);
		listView = findViewById(R.id.lv_list);
		listView.setFocusable(false);
		listView.setOnItemClickListener(this);

		homepageLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		editNameIcon.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		callPhoneIcon.setOnClickListener(this);
		installedButton.setOnClickListener(this);

		adapter = new FamilyAdapter(this);
		listView.setAdapter(adapter);
		// A UserInfo extra under "UserInfo" is required. Without it the activity finishes at once
		// and sends no request.
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		if (userInfo != null) {
			babyId = userInfo.child_id;
			inviteStatus = userInfo.invate_status;
			requestChildInfo();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. The ll_homepage branch below deliberately does nothing.
		super.onClick(v);
		Intent intent;
		int id = v.getId();
		if (id == R.id.btn_installed) {
			requestRecommend();
		} else if (id == R.id.img_edit) {
			// The editor is started only once a contact is known. Before the first successful
			// fetch, tapping does nothing.
			intent = new Intent(this, ChildPhoneUpdateAct.class);
			intent.putExtra("baby_id", babyId);
			if (contactUser != null) {
				intent.putExtra("mobile", contactUser.mobile);
				intent.putExtra("user_id", contactUser.user_id);
				intent.putExtra("invate_status", inviteStatus);
				startActivityForResult(intent, 1001);
			}
		} else if (id == R.id.img_editname) {
			if (childInfo != null) {
				intent = new Intent(this, ChildNameUpdateAct.class);
				intent.putExtra("baby_id", babyId);
				intent.putExtra("baby_name", childInfo.name);
				// This passes the status from the launching UserInfo, not the inviteStatus field
				// that a returned edit may have changed.
				intent.putExtra("invate_status", userInfo.invate_status);
				startActivityForResult(intent, 1001);
			}
		} else if (id == R.id.img_call_phone) {
			if (contactUser != null) {
				// The name and call label are joined with no separator, and the result becomes the
				// dialog's display name.
				callPhone(contactUser.name + contactUser.call, contactUser.mobile);
			}
		} else {
			if (id == R.id.ll_homepage) {

			} else if (id == R.id.ll_comment) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				// The review screen gets the name and ids from the launching UserInfo, not from
				// the fetched details.
				paramsBean.addParam("user_name", userInfo.name);
				paramsBean.addParam("child_id", userInfo.child_id);
				paramsBean.addParam("user_id", userInfo.user_id);
				EventTracker.getInstance().trackEvent("2.1.4", "1");
				ActivityUtils.start(this, ReviewsMainFrg.class, paramsBean);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both editors share code 1001, and any result code triggers a new fetch. Only result 1002
		// reads the returned extras, so data must be present in that case.
		if (requestCode == 1001) {
			if (resultCode == 1002) {
				babyId = data.getIntExtra("child_id", babyId);
				inviteStatus = data.getIntExtra("invate_status", 0);
				ContactFrg.needRefresh = true;
			}
			requestChildInfo();
		}
	}

	/**
	 * 请求孩子详细信息
	 */
	private void requestChildInfo() {
		ChildInfoRequset requset = new ChildInfoRequset();
		requset.baby_id = babyId;
		requset.invate_status = inviteStatus;
		showLoading(STATE_LOADING);
		NetManager.getInstance().request(this, ApiUrls.CHILD_INFO, requset, ChildInforesult.class, new ResponseCallback<ChildInforesult>() {
			@Override
			public void onSuccess(ChildInforesult result) {
				hideLoading();
				// A null result or a failure only hides the loading view. The screen keeps
				// whatever it showed before.
				if (result != null) {
					showChildInfo(result);
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				hideLoading();
			}
		}, true);
	}

	/**
	 * 发送推荐请求
	 */
	private void requestRecommend() {
		RecommendRequset requset = new RecommendRequset();
		requset.baby_id = babyId;
		requset.user_id = userInfo.user_id;
		requset.invate_status = userInfo.invate_status;
		showLoading(STATE_NORMAL);
		NetManager.getInstance().request(this, ApiUrls.RECOMMEND, requset, RecommendResult.class, new ResponseCallback<RecommendResult>() {
			@Override
			public void onSuccess(RecommendResult result) {
				hideLoading();
				if (result != null) {
					// Code 1 means the recommendation was accepted. The button gets the disabled
					// background and stops taking clicks, so it cannot be sent twice from this
					// screen. Any other code shows the server's msg.
					if (result.code == 1) {
						installedButton.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
						installedButton.setClickable(false);
						Toast.makeText(context, getString(R.string.recommend_succeed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				hideLoading();
			}
		}, true);
	}

	private void showChildInfo(ChildInforesult result) {
		childInfo = result;
		// Every entry is scanned, so the last non-invited one wins. For example, with [A
		// is_invite=false, B true, C false], contactUser becomes C.
		if (childInfo.list.size() > 0) {
			for (int i = 0; i < childInfo.list.size(); i++) {
				if (!childInfo.list.get(i).is_invite) {
					contactUser = childInfo.list.get(i);
				}
			}
		}
		nameView.setText(result.name);
		birthdayView.setText(result.birthday);
		familyTitleView.setText(result.name + "的家长");
		// Both branches hide the homepage and uninstalled sections. When is_activation is 1, the
		// comment entry and the avatar are shown, with a default head if the image fails.
		// Otherwise the recommend button row is shown and no avatar is loaded.
		if (result.is_activation == 1) {
			homepageLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			installedLayout.setVisibility(View.VISIBLE);
			uninstalledLayout.setVisibility(View.GONE);
			installedBtnLayout.setVisibility(View.GONE);

			ImageLoader2.load(result.avatar_url, headerIcon, R.drawable.icon_default_baby_head);

			familyList = result.list;
			adapter.notifyDataSetChanged();
		} else {
			homepageLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			installedLayout.setVisibility(View.VISIBLE);
			uninstalledLayout.setVisibility(View.GONE);
			installedBtnLayout.setVisibility(View.VISIBLE);

			familyList = result.list;
			adapter.notifyDataSetChanged();
			// A value of 1 gives the active yellow button. Any other value gives the disabled look
			// and makes the button ignore clicks.
			if (result.show_recommend == 1) {
				installedButton.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
				installedButton.setClickable(true);
			} else {
				installedButton.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
				installedButton.setClickable(false);
			}
		}
	}

	/**
	 * 拨打家长电话
	 */
	public void callPhone(String name, final String mobile) {
		// A null or empty number shows no dialog. Otherwise the prompt text is the name followed
		// by the number in parentheses.
		if (!TextUtils.isEmpty(mobile)) {
			String content = name + "(" + mobile + ")";
			DialogCallback dialog = new DialogCallback() {
				@Override
				public void onConfirm() {
					Intent intent;
					// Opens the dialer (no permission needed). Any failure to start it is caught, so
					// the tracking below still runs.
					try {
						intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						context.startActivity(intent);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
					// The dial event is tracked only when the client type is 3.
					if (App.getClientType() == 3) {
						EventTracker.getInstance().trackEvent("1.0.2", "1");
					}
				}

				@Override
				public void onCancel() {

				}

			};

			// The dialog's positive button uses call_do and triggers onConfirm. The negative
			// button uses call_no, which leads to the empty onCancel.
			YesNoDialogV2.newInstance(context.getString(R.string.call_title), context.getString(R.string.call_content, content), context.getString(R.string.call_no), context.getString(R.string.call_do), dialog).showDialog(getSupportFragmentManager(), "call_phone_dialog");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the index into familyList. Chat opens only when the
		// tapped contact is active and is not the logged-in user.
		UserInfo userInfo = familyList.get(position);
		if (userInfo.user_id != App.getUserInfo().user_id) {
			if (userInfo.is_active) {
				if (userInfo.user_id != App.getUserInfo().user_id) {
					ChatHelper.getInstance().startChat(context, userInfo, null, null, 1);
				}
			}
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so callers must index familyList themselves,
	 * as onItemClick does.
	 */
	class FamilyAdapter extends BaseAdapter {

		private Context context = null;

		public FamilyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return familyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FamilyViewHolder holder;
			// Rows are recycled with their holder kept in the tag. Every visibility and listener
			// is therefore set again for each row, because a reused row would otherwise keep the
			// previous row's state.
			if (convertView == null) {
				holder = new FamilyViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_child_family, null);
				holder.nameView = convertView.findViewById(R.id.tv_name);
				holder.phoneView = convertView.findViewById(R.id.tv_phone);
				holder.messageView = convertView.findViewById(R.id.tv_message);
				holder.callView = convertView.findViewById(R.id.tv_call_phone);
				holder.editView = convertView.findViewById(R.id.tv_edit);
				holder.dividerView = convertView.findViewById(R.id.divider);
				holder.typeTitleView = convertView.findViewById(R.id.type_title);
				holder.rightIcon = convertView.findViewById(R.id.right_iv);
				holder.titleArea = convertView.findViewById(R.id.title_area);
				holder.changeTipsView = convertView.findViewById(R.id.change_child_tips);
				convertView.setTag(holder);
			} else {
				holder = (FamilyViewHolder) convertView.getTag();
			}
			final UserInfo info = familyList.get(position);
			// Active contacts get a green call label and a visible message button. Inactive ones
			// are grey, get the "(未安装)" suffix and have no message button.
			if (info.is_active) {
				holder.nameView.setTextColor(ContextCompat.getColor(TChildInfoAct.this.context, R.color.color_28d19d));
				holder.messageView.setVisibility(View.VISIBLE);
				holder.nameView.setText(info.call);
			} else {
				holder.nameView.setTextColor(ContextCompat.getColor(TChildInfoAct.this.context, R.color.color_999999));
				holder.messageView.setVisibility(View.GONE);
				holder.nameView.setText(info.call + "(未安装)");
			}
			holder.phoneView.setText(info.mobile);

			if (info.is_invite) {
				// Among invited contacts, only the row at position 1 shows the section header with
				// the other_contact text. Every other invited row hides it.
				if (position == 1) {
					holder.titleArea.setVisibility(View.VISIBLE);
					holder.dividerView.setVisibility(View.VISIBLE);
					holder.typeTitleView.setVisibility(View.VISIBLE);
					holder.typeTitleView.setText(R.string.other_contact);
				} else {
					holder.dividerView.setVisibility(View.GONE);
					holder.typeTitleView.setVisibility(View.GONE);
					holder.titleArea.setVisibility(View.GONE);
				}
				holder.rightIcon.setVisibility(View.GONE);
				holder.changeTipsView.setVisibility(View.GONE);
			} else {
				// The tip shows until the cache key "change_child_first_contact" holds a non-empty
				// value. The first tap on the title below stores one, which hides the tip for
				// good.
				if (TextUtils.isEmpty(CacheUtils.getString(TChildInfoAct.this.context, "change_child_first_contact"))) {
					holder.changeTipsView.setVisibility(View.VISIBLE);
				} else {
					holder.changeTipsView.setVisibility(View.GONE);
				}
				holder.rightIcon.setVisibility(View.VISIBLE);
				// The tap stores the tip flag first, then builds two parallel lists from the
				// invited contacts in list order. Because of this, the index the picker returns
				// also indexes users.
				holder.typeTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CacheUtils.put(TChildInfoAct.this.context, "change_child_first_contact", "change_first_contact");
						holder.changeTipsView.setVisibility(View.GONE);
						final ArrayList<String> items = new ArrayList<>();
						final ArrayList<UserInfo> users = new ArrayList<>();
						for (UserInfo contact : familyList) {
							if (contact.is_invite) {
								items.add(contact.call + "(" + contact.mobile + ")");
								users.add(contact);
							}
						}
						// With no invited contacts there is nobody to promote, so an information
						// dialog is shown instead of the picker.
						if (items.size() == 0) {
							YesNoDialogV3.newInstance(getString(R.string.change_child_tips_title), getString(R.string.change_child_tips_content), "", "知道了", Gravity.CENTER, null).showDialog(getSupportFragmentManager(), "");
						} else {
							// The picker opens with the first item selected. Picking a contact
							// sends that contact's user_id to setMainContact.
							ArrayPickDialog.newInstance(items, 0, new ArrayPickDialog.ArrayPickListener<String>() {
								@Override
								public void onPicked(int position, String item) {
									setMainContact(users.get(position).user_id);
								}
							}).showDialog(getSupportFragmentManager(), "ArrayPickDialog");
						}
					}
				});
				holder.dividerView.setVisibility(View.VISIBLE);
				holder.typeTitleView.setVisibility(View.VISIBLE);
				holder.typeTitleView.setText(R.string.first_contact);
				holder.titleArea.setVisibility(View.VISIBLE);
			}
			holder.editView.setVisibility(View.VISIBLE);
			holder.editView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The editor is opened only if contactUser is known. The extras themselves
					// come from this row's contact, not from contactUser.
					Intent intent = new Intent(TChildInfoAct.this.context, ChildPhoneUpdateAct.class);
					intent.putExtra("baby_id", babyId);
					if (contactUser != null) {
						intent.putExtra("mobile", info.mobile);
						intent.putExtra("school_id", info.school_id);
						intent.putExtra("class_id", info.class_id);
						intent.putExtra("user_id", info.user_id);
						intent.putExtra("is_invite", info.is_invite);
						intent.putExtra("invate_status", info.invate_status);
						startActivityForResult(intent, 1001);
					}
				}
			});
			holder.messageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SCHelperUtil.getInstance().track_click(TChildInfoAct.this.context, SCHelperUtil.ElementType.element_click.toString(), "私聊", "个人信息");

					// The launching UserInfo's user_id is checked against the logged-in user, and
					// then this row's user_id is checked as well.
					if (userInfo.user_id != App.getUserInfo().user_id) {
						if (info.user_id != App.getUserInfo().user_id) {
							ChatHelper.getInstance().startChat(TChildInfoAct.this.context, info, null, null, 1);
						}
					}
				}
			});
			holder.callView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SCHelperUtil.getInstance().track_click(TChildInfoAct.this.context, SCHelperUtil.ElementType.element_click.toString(), "拨号", "个人信息");

					// This uses the same label joining as the header call icon: name and call
					// label with no separator.
					callPhone(info.name + info.call, info.mobile);
				}
			});
			return convertView;
		}

		public class FamilyViewHolder {
			TextView nameView;
			TextView phoneView;
			TextView messageView;
			TextView callView;
			TextView editView;
			TextView typeTitleView;
			View dividerView;
			View rightIcon;
			View titleArea;
			View changeTipsView;
		}
	}

	/**
	 * The child, class and school ids come from the launching UserInfo. A non-null success fetches
	 * the details again, so the list and contactUser reflect the new first contact. A failure
	 * shows error.toString() in a one-button dialog.
	 */
	private void setMainContact(int userId) {
		SetMainRequest request = new SetMainRequest();
		request.childId = userInfo.child_id;
		request.classId = userInfo.class_id;
		request.schoolId = userInfo.school_id;
		request.userId = userId;
		showLoading(STATE_NORMAL);
		NetManager.getInstance().request(TChildInfoAct.this, ApiUrls.SET_MAIN_CONTACT, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
			@Override
			public void onSuccess(BaseResultV2 result) {
				hideLoading();
				if (result != null) {
					requestChildInfo();
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				hideLoading();
				OnlyYesDialog.newInstance("温馨提示", error.toString(), Gravity.CENTER, "知道了", new DialogCallback() {
					@Override
					public void onConfirm() {

					}

					@Override
					public void onCancel() {

					}

				}).showDialog(getSupportFragmentManager(), "error");
			}
		}, true);
	}

}
