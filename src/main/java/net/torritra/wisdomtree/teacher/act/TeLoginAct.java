/*
 * Teacher login screen that routes a login response by its type, its reset flags and its
 * multi-group flag. onCreate picks up a web URL left by TeLoadingAct. handleLoginResult opens that
 * URL over the main screen on the direct login path, or passes it to class selection for
 * multi-group users.
 */
package net.torritra.wisdomtree.teacher.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.GardenerLoginAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.frg.ForceEditPWDFrg;

public class TeLoginAct extends GardenerLoginAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// The URL is present only when TeLoadingAct put it there from a webPage link;
			// otherwise this is null.
			webUrl = intent.getStringExtra("key_web_url");
		}
	}

	protected String webUrl;


	@Override
	public boolean toForceEditPassword() {
		// Opens the forced password change page and returns false to the base login screen.
		ActivityUtils.start(context, ForceEditPWDFrg.class);
		return false;
	}

	@Override
	public boolean handleLoginResult(UserInfo data, Context context) {
		boolean isLoginSuccess = false;
		try {
			String user = data.mobile;
			if (TextUtils.isEmpty(user)) {
				user = "" + data.user_id;
			}
			CrashReport.setUserId(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (data.type) {
		// Only type 2 goes further; type 1 and every other type show the unauthorised message and
		// return false.
		case 1:
			//无权限
			Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// jump2page 8 and is_resetpwd 1 both open the reset page, with showProvision true only
			// for 8. showCodeView is true only when the cached LOGIN_CODE is empty.
			if (data.jump2page == 8) {
				if ("".equals(CacheUtils.getString(this.context, "LOGIN_CODE"))) {
					Intent intent = new Intent(this.context, TeResetPassActivity.class);
					intent.putExtra("showProvision", true);
					intent.putExtra("showCodeView", true);
					startActivity(intent);
					//跳转到重置密码页面
				} else {
					Intent intent = new Intent(this.context, TeResetPassActivity.class);
					intent.putExtra("showProvision", true);
					intent.putExtra("showCodeView", false);
					startActivity(intent);
				}

			} else if (data.is_resetpwd == 1) {
				if ("".equals(CacheUtils.getString(this.context, "LOGIN_CODE"))) {
					Intent intent = new Intent(this.context, TeResetPassActivity.class);
					intent.putExtra("showProvision", false);
					intent.putExtra("showCodeView", true);
					startActivity(intent);
					//跳转到重置密码页面
				} else {
					Intent intent = new Intent(this.context, TeResetPassActivity.class);
					intent.putExtra("showProvision", false);
					intent.putExtra("showCodeView", false);
					startActivity(intent);
				}

			} else if (data.isMultiGroup == 1) {
				// Multi-group users choose a class first, and the pending web URL goes with them;
				// this path returns false. The context must be an Activity for this cast.
				ChooseClassActivity.startWithUrl((Activity) context, true, webUrl);
			} else {
				startActivity(new Intent(context, TeacherMainActivity.class));
				// This is the only path that returns true. It opens the main screen and the
				// pending web page over it, then sets up analytics, signs in to IM with the saved
				// user's id and registers for push.
				isLoginSuccess = true;
				if (!TextUtils.isEmpty(webUrl)) {
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("web_url", webUrl);
					ActivityUtils.start(this.context, WebViewDetailAct.class, paramsBean);
				}

				// 神策设置登录
				SCHelperUtil.getInstance().login(this.context, data.user_id + "");
				SCHelperUtil.getInstance().profileSet(this.context, data);

				ImManager.getInstance().login(App.getUserInfo().user_id);

				PushManager.getInstance().register(this);
			}

			break;
		default:
			//无权限
			Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
			break;
		}

		return isLoginSuccess;
	}

}
