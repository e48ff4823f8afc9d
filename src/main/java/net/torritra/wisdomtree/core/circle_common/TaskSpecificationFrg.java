/*
 * Shows a task's description as a titled list, fetched once from the specification endpoint when
 * the screen starts. initData reads the task id, the type, an optional task detail and a desc_type
 * flag from the params bean. It then logs a browse event chosen by the type and calls
 * loadSpecification. loadSpecification picks the description type and fills the title and the list
 * from the response.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskSpecificationAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskSpecificationListResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskSpecificationRequest;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaskSpecificationFrg extends BaseFrg implements View.OnClickListener {
	private ImageView backIcon;
	private TextView titleView;
	private ListView specListView;
	private int taskStandardId;
	private int taskType;
	private TaskDetailResult.TaskDetail taskDetail;
	private boolean descType;

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.frg_task_specification;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
		// The views are bound only inside this check, so no params bean means no views bound, no
		// back listener and no load.
		if(paramsBean != null){
			taskStandardId = paramsBean.getIntParam("task_standard_id");
			taskType = paramsBean.getIntParam("task_type");
			taskDetail = paramsBean.getObjectParam("task_detail", TaskDetailResult.TaskDetail.class);
			descType = paramsBean.getBooleanParam("desc_type");

			backIcon = (ImageView) findRootViewById(R.id.iv_back);
			titleView = (TextView) findRootViewById(R.id.tvTitle);
			specListView = (ListView) findRootViewById(R.id.lvTaskSpecification);
			backIcon.setOnClickListener(this);

			//app浏览-模板任务介绍/任务介绍/作业内容
			if (taskType == 2) {//作业内容
				SCHelperUtil.getInstance().track_app_browse(context, "作业内容", "", "", "", "");
			} else if (taskType == 1) {//任务介绍
				SCHelperUtil.getInstance().track_app_browse(context, "任务介绍", "", "", "", "");
			} else if (taskType == 0) {//模板任务介绍
				SCHelperUtil.getInstance().track_app_browse(context, "模板任务介绍", "", "", "", "");
			}
			loadSpecification();
		}
	}

	private void loadSpecification() {
		TaskSpecificationRequest specificationRequest = new TaskSpecificationRequest();
		specificationRequest.task_id = taskStandardId;
		// The detail's desc_type is used only when a detail was passed and the desc_type flag is
		// false. A missing detail or a true flag requests desc_type 0.
		if(taskDetail != null && !descType){
			specificationRequest.desc_type = taskDetail.desc_type;
		}else{
			specificationRequest.desc_type = 0;
		}

		NetManager.getInstance().request(getContext(), ApiUrls.TASK_SPECIFICATION, specificationRequest,
				TaskSpecificationListResult.class, new ResponseCallback<TaskSpecificationListResult>() {
					@Override
					public void onSuccess(TaskSpecificationListResult result) {
						// A response without data or desc changes nothing, leaving the title and
						// list as laid out.
						if(result != null && result.data != null && result.data.desc != null){
							if(!TextUtils.isEmpty(result.data.task_title)){
								titleView.setVisibility(View.VISIBLE);
								titleView.setText(result.data.task_title);
							}else{
								titleView.setVisibility(View.GONE);
							}

							ArrayList<TaskSpecificationListResult.TaskClass> taskClassList = result.data.desc;
							// An empty list sets no adapter, so the list stays blank; a failure
							// below is ignored and has the same result.
							if(taskClassList != null && taskClassList.size() > 0){
								TaskSpecificationAdapter adapter = new TaskSpecificationAdapter(context, taskClassList);
								specListView.setAdapter(adapter);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, Object error) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// The back icon finishes the host activity; clicks on other views go to the base handler.
		if(v.getId() == R.id.iv_back){
			getActivity().finish();
		}else{
			super.onClick(v);
		}
	}
}
