/*
 * Lets a teacher pick one or more classes from a grid and writes the picks back into the shared
 * static list TUpdateTeacherInfoAct.selectedClasses. The class list arrives either as the
 * serialized ClassResult extra under "CLASS" passed by start or, when that extra is absent, from a
 * CLASS_LIST request. In both paths each entry's is_check flag is seeded from the shared list, so
 * earlier picks show as selected. Tapping a name flips that entry's flag and redraws the grid; the
 * confirm button replaces the shared list's contents with the checked entries and closes the
 * screen.
 */
package net.torritra.wisdomtree.teacher.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.MyGridView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassRequest;
import net.torritra.wisdomtree.net.bean.ClassResult;
import net.torritra.wisdomtree.teacher.R;

/**
 * 选择班级
 */
public class TAddIDChooseClassAct extends BaseFragAct {

	/**
	 * Holds the extra passed to start; null when the screen was opened without it, which makes
	 * onCreate load the list from the network instead.
	 */
	private ClassResult classResult = null;
	private ArrayList<ClassResult.Classinfo> classList = new ArrayList<ClassResult.Classinfo>();
	private MyGridView gridView;
	private ClassAdapter adapter;
	private Button confirmButton;
	/**
	 * Position of the tapped item, read from the view tag and reset to -1 right after its flag is
	 * toggled.
	 */
	int selectedIndex = -1;

	/**
	 * Passes the class list as a Serializable extra so the new screen can skip the network
	 * request.
	 */
	public static void start(Activity fromAct, ClassResult c) {
		Intent intent = new Intent(fromAct, TAddIDChooseClassAct.class);
		intent.putExtra("CLASS", c);
		fromAct.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_add_id_class;

	}

	@Override
	public boolean isTitleEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("选择班级",true);

		confirmButton = (Button) findViewById(R.id.btn_check_ok);
		gridView = (MyGridView) findViewById(R.id.myGridView);
		adapter = new ClassAdapter(this);
		gridView.setAdapter(adapter);

		confirmButton.setOnClickListener(this);

		classResult = (ClassResult) getIntent().getSerializableExtra("CLASS");
		if (classResult != null) {
			// The field is replaced here rather than filled; the adapter reads the field on every
			// call, so it sees the new list.
			classList = classResult.list;
			for (int i = 0; i < classList.size(); i++) {
				classList.get(i).is_check = isSelected(classList.get(i).class_id);
			}
			adapter.notifyDataSetChanged();
		} else {
			loadClassList();
		}

	}

	// 获取班级列表
	private static boolean isSelected(int classId) {
		if (TUpdateTeacherInfoAct.selectedClasses != null) {
			for (ClassResult.Classinfo classinfo : TUpdateTeacherInfoAct.selectedClasses) {
				if (classinfo.class_id == classId) {
					return true;
				}
			}
		}
		return false;
	}

	private void loadClassList() {
		// When the login check fails nothing is requested and the grid stays empty.
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}
		ClassRequest request = new ClassRequest();
		request.user_id = App.getUserInfo().user_id;
		request.type = "4";
		this.showLoading(STATE_LOADING);
		NetManager.getInstance().request(this, ApiUrls.CLASS_LIST, request, ClassResult.class, new ResponseCallback<ClassResult>() {

			@Override
			public void onSuccess(ClassResult result) {
				TAddIDChooseClassAct.this.hideLoading();
				if (result != null) {
					// The list is cleared and refilled in place, so the adapter keeps reading the
					// same object.
					classList.clear();
					for (int i = 0; i < result.list.size(); i++) {
						result.list.get(i).is_check = isSelected(result.list.get(i).class_id);
						classList.add(result.list.get(i));
					}
					if (classList.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int nErrorCode, Object netTaskPacket) {
				TAddIDChooseClassAct.this.hideLoading();
			}
		}, false);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_check_ok:
				// The checked classes become the edit screen's selection.
				if (TUpdateTeacherInfoAct.selectedClasses != null) {
					TUpdateTeacherInfoAct.selectedClasses.clear();
					for (ClassResult.Classinfo classinfo : classList) {
						if (classinfo.is_check) {
							TUpdateTeacherInfoAct.selectedClasses.add(classinfo);
						}
					}
				}
				finish();
				break;
			default:
				// Name views carry their adapter position as tag, set in getView, so this yields
				// the index into classList.
				selectedIndex = (Integer) v.getTag();
				//重复点击选中，选择为之前状态
				if (selectedIndex != -1) {
					// Flipping the flag lets a second tap on the same class undo the first.
					classList.get(selectedIndex).is_check = !classList.get(selectedIndex).is_check;
					selectedIndex = -1;
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}

	class ClassAdapter extends BaseAdapter {
		private Context context;

		public ClassAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return classList.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_add_id_choose_class, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(classList.get(position).class_name);

			// Listener and tag are set on every bind because a recycled view may have shown
			// another position; text color and background then follow is_check.
			holder.nameView.setOnClickListener(TAddIDChooseClassAct.this);
			holder.nameView.setTag(position);
			if (classList.get(position).is_check) {
				holder.nameView.setTextColor(getResources().getColor(R.color.color_28d19d));
				holder.nameView.setBackgroundResource(R.drawable.bg_class_selected);
			} else {
				holder.nameView.setTextColor(getResources().getColor(R.color.color_333333));
				holder.nameView.setBackgroundResource(R.drawable.bg_class);
			}
			return convertView;
		}


		public class ViewHolder {
			TextView nameView;
		}
	}
}
