/*
 * Lets the user pick which kind of attendance card to bind, from a list whose entries depend on
 * the bind_type argument, and opens a binding screen for the chosen entry. initData builds the
 * list through fillItems before wiring item clicks. It then asks the server for the school's
 * machines and shows a hint banner when any machine reports the offline state. Tapping the hint
 * hides the banner and opens the attendance list, while the close button only hides the banner.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.base.BaseFrg;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.RelationListAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MachineListRequest;
import net.torritra.wisdomtree.net.bean.MachineListResult;
import net.torritra.wisdomtree.net.bean.RelationListBean;

/** 
 * 关系列表(选择绑定身份页面)
 */

public class RelationListFrg extends BaseFrg{
	private ListView listView;
	private RelationListAdapter adapter;

	private int bindType;

	private LinearLayout hintLayout;
	private TextView hintView;
	private List<RelationListBean> relationList = new ArrayList<RelationListBean>();
	private ImageButton closeButton;
	private boolean hasOfflineMachine = false;

	private Bundle arguments;

	@Override
	public int getLayoutId() {
		return R.layout.relation_list_frg;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton("考勤卡绑定", true);

		arguments = getArguments();
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(arguments);
		// Without parameters nothing is bound and no request is sent.
		if (paramsBean != null) {
			bindType = paramsBean.getIntParam("bind_type", 0);

			listView = (ListView)findRootViewById(R.id.relation_lv);

			hintView = (TextView)findRootViewById(R.id.tv_hint);
			hintView.setText(Html.fromHtml(getString(R.string.bangka_hint)));
			hintView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hintLayout.setVisibility(View.GONE);
					ActivityUtils.start(context, AttendanceListFrg.class);

				}
			});
			// hintLayout is assigned after the hint's click listener is created; the listener
			// reads it only when tapped, and by then it is set.
			hintLayout = (LinearLayout)findRootViewById(R.id.ll_hint);
			closeButton = (ImageButton)findRootViewById(R.id.imgb_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hintLayout.setVisibility(View.GONE);
				}
			});


			adapter = new RelationListAdapter(context);
			listView.setAdapter(adapter);

			fillItems();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes relationList directly, which matches the rows because
					// fillItems gives this same list to the adapter in the same order.
					RelationListBean item = relationList.get(position);
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("type", item.type);
					if (item.type == 1) {  //选择的是幼儿考勤卡
						// For child cards, client type 3 opens the Sm screen with the type
						// parameter, and every other client type opens the Te screen with no
						// parameters.
						if (App.getClientType() == 3) {
							ActivityUtils.start(context, SmAttendanceBindSelectTieV2Frg.class, paramsBean);
						} else {
							ActivityUtils.start(context, TeAttendanceBindSelectTieV2Frg.class);
						}
					} else if (item.type == 2) { //选择的是教职工考勤卡
						ActivityUtils.start(context, SmAttendanceBindSelectTeacherFrg.class, paramsBean);
					} else if(item.type == 11) { //选择的是我的考勤卡
						BundleParamsBean paramsBean1 = new BundleParamsBean();
						// Only the own-card entry passes bind_type on to the next screen.
						paramsBean1.addParam("bind_type", bindType);
						ActivityUtils.start(context, TieCardV2Frg.class, paramsBean1);
					}
				}
			});

			checkOfflineMachines();
		}
	}

	/**
	 * bind_type 1002 gives two entries (child card, own card) and 1006 gives three (child, staff,
	 * own); any other value, including the default 0, leaves the list empty. Entries are appended
	 * to relationList, so calling this twice would list each one twice.
	 */
	void fillItems() {

		//根据打开该页面时携带的绑定类型决定显示哪些考勤卡
		if (bindType == 1002) {
			RelationListBean relationBean1 = new RelationListBean();
			relationBean1.icon = R.drawable.icon_attendance_child;
			relationBean1.name = "幼儿考勤卡";
			relationBean1.type = 1;

			RelationListBean relationBean2 = new RelationListBean();
			relationBean2.icon = R.drawable.icon_attendance_teacher;
			relationBean2.name = "我的考勤卡";
			relationBean2.type = 11;

			relationList.add(relationBean1);
			relationList.add(relationBean2);
		} else if (bindType == 1006) {
			RelationListBean relationBean1 = new RelationListBean();
			relationBean1.icon = R.drawable.icon_attendance_child;
			relationBean1.name = "幼儿考勤卡";
			relationBean1.type = 1;

			RelationListBean relationBean2 = new RelationListBean();
			relationBean2.icon = R.drawable.icon_attendance_teacher;
			relationBean2.name = "教职工考勤卡";
			relationBean2.type = 2;

			RelationListBean relationBean3 = new RelationListBean();
			relationBean3.icon = R.drawable.icon_attendance_master;
			relationBean3.name = "我的考勤卡";
			relationBean3.type = 11;


			relationList.add(relationBean1);
			relationList.add(relationBean2);
			relationList.add(relationBean3);
		}

		adapter.setData(relationList);
	}

	private void checkOfflineMachines() {
		MachineListRequest request = new MachineListRequest();
		request.schoolId = App.getUserInfo().school_id;

		NetManager.getInstance().request(context, ApiUrls.MACHINE_LIST,
				request,
				MachineListResult.class, new ResponseCallback<MachineListResult>() {
					@Override
					public void onSuccess(MachineListResult result) throws Exception {
						// Scans every machine in every group until one reports the offline state;
						// setting j and i to their loop bounds ends both loops after the first
						// match, so the banner is set visible at most once per response.
						for (int i = 0; i < result.data.groupList.size(); i++) {
							int size = result.data.groupList.get(i).machineList.size();
							for (int j = 0; j < size; j++) {
								if (result.data.groupList.get(i).machineList.get(j).lineState.equals("离线")) {
									hasOfflineMachine = true;
									j = result.data.groupList.get(i).machineList.size();
									i = result.data.groupList.size();
									hintLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					// A failed request is ignored, and the banner keeps the visibility the layout
					// gives it.
					@Override
					public void onFailure(int errorCode, Object error) {

					}
				});
	}
}
