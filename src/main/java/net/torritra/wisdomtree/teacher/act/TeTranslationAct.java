/*
 * Shows a transparent prompt for a push tied to the class in the extras, and on confirmation
 * switches to that class and opens the page the push points to. onCreate reads the class info and
 * the push JSON from the extras and shows the dialog, or finishes at once when the extras or the
 * class info are missing. Confirming saves the class, runs handlePushMessage and broadcasts
 * switch_class. Every dialog outcome finishes the activity.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.kindergarten.attednance.ChildLeaveAuditFrg;

public class TeTranslationAct extends BaseFragAct {
	private KindergarentClassInfoBean classInfo = null;
	private PushMsgReceive pushMsg = null;
	private Intent pushIntent = null;
	private Context hostContext = null;

	@Override
	public int getLayoutId() {
		return R.layout.act_translation;
	}

	@Override
	public boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// The window background is made transparent, and any failure doing so is ignored.
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
		} catch (Throwable e) {
		}
		Bundle bundle = this.getIntent().getExtras();
		hostContext = this;
		pushIntent = getIntent();
		if (bundle != null) {
			classInfo = (KindergarentClassInfoBean) bundle.getSerializable("class_info");
			String gsonStr = bundle.getString("gson");
			Gson gson = new Gson();
			// Gson returns null for a missing gson extra; confirming then only closes the screen.
			pushMsg = gson.fromJson(gsonStr, PushMsgReceive.class);
			if (classInfo != null) {
				String className = classInfo.class_name;
				// dialogListener is set by a field initialiser, so it is already assigned here
				// even though it is declared below.
				showSwitchDialog(getSupportFragmentManager(), className, dialogListener);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	public void showSwitchDialog(FragmentManager fm, String name, YesNoDialogV3.DialogCallback listener) {
		// No dialog is shown for a null callback.
		if (listener != null) {
			YesNoDialogV3.newInstance("有新消息！", "您收到了来自" + name + "的消息,是否要切换到" + name, "取消", "确定", Gravity.CENTER, listener).showDialog(fm, "app_dialog");
		}
	}

	private YesNoDialogV3.DialogCallback dialogListener = new YesNoDialogV3.DialogCallback() {
		@Override
		public void onConfirm() {
			if (pushMsg != null && classInfo != null && pushIntent != null) {
				// The class is saved before the push is routed and before the switch_class
				// broadcast goes out.
				LoginChecker.getInstance().saveClassInfo(hostContext, classInfo);
				handlePushMessage(pushMsg, hostContext, pushIntent);

				// 通知切换班级
				Intent intent = new Intent("switch_class");
				hostContext.sendBroadcast(intent);
			}
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onDismiss() {
			finish();
		}
	};

	public void handlePushMessage(PushMsgReceive pushMsgReceive, Context context, Intent intent) {
		try {
			// t selects the target. o carries the target's id, such as the weibo id for 19 or the
			// notice id for 25 and 55; those two cases are skipped when o is 0. Most starts use
			// NEW_TASK and CLEAR_TOP because the context may be used outside an existing task.
			switch (pushMsgReceive.t) {
				case 9:
					if (App.getUserInfo() != null) {
						ActivityUtils.start(context, ChildLeaveAuditFrg.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					break;
				case 19:
					if (App.getUserInfo() != null) {
						BundleParamsBean paramsBean = new BundleParamsBean();
						// The weibo detail opens for the current user's class with fixed values:
						// remind_id -1, circle_type 9 and is_essence 0.
						paramsBean.addParam("user_id", App.getUserInfo().user_id);
						paramsBean.addParam("weibo_id", pushMsgReceive.o);
						paramsBean.addParam("remind_id", -1);
						paramsBean.addParam("circle_type", 9);
						paramsBean.addParam("class_id", App.getUserInfo().class_id);
						paramsBean.addParam("is_essence", 0);
						ActivityUtils.start(context, WeiboDetailsFrg.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					break;
				case 23:
					if (App.getUserInfo() != null) {
						ActivityUtils.start(context, ApplyFeedMedicineListFrg.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					break;
				case 25:
					if (pushMsgReceive.o != 0) {
						int noticeId = pushMsgReceive.o;
						BundleParamsBean paramsBean = new BundleParamsBean();
						paramsBean.addParam("noticeId", noticeId);
						ActivityUtils.start(context, GardenNoticeDetailFrg.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					break;
				case 55:
					if (pushMsgReceive.o != 0) {
						int noticeId = pushMsgReceive.o;
						BundleParamsBean paramsBean = new BundleParamsBean();
						paramsBean.addParam("noticeId", noticeId);
						ActivityUtils.start(context, NoticeReadClassStatusFrg.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					break;
				case 100://跳转班级广播
				{
					if (App.getUserInfo() != null) {
						Intent broadcastIntent = new Intent(context, ClassesBroadcastAct.class);
						broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(broadcastIntent);
					}
				}
				break;
				default:
					if (App.getUserInfo() != null) {
						// Unknown types reuse the incoming intent, extras included, and point it
						// at the main screen.
						intent.setClass(context, TeacherMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						// With no user info, the all-finish broadcast is sent first and the
						// loading screen then restarts with the same extras.
						context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
						intent.setClass(context, TeLoadingAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
			}

		} catch (Exception e) {

		}
	}
}
