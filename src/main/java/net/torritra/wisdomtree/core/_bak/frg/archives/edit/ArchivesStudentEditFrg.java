/*
 * Edits a student's own archive on top of the base form. Back closes the screen without a result.
 * The right button sends the builder's user values, child id and user id to STUDENT_ARCHIVES_EDIT;
 * success sets RESULT_OK and finishes, and the loading dialog is dismissed on success or failure.
 * Delete requests are ignored.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.edit;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;
import net.torritra.wisdomtree.net.bean.oa.StudentArchivesEditRequest;
import net.torritra.wisdomtree.net.bean.oa.StudentArchivesEditResult;

/**
 * 编辑学生档案的页面
 */
public class ArchivesStudentEditFrg extends ArchivesEditFrg {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			getActivity().finish();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void submit() {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}
		// No request is sent until the background build has created a builder.
		if (archivesView == null) {
			return;
		}
		final LoadingDialog loadingDialog = new LoadingDialog();
		loadingDialog.showDialog(getChildFragmentManager(), "loading");

		StudentArchivesEditRequest request = new StudentArchivesEditRequest();
		request.child_id = childId;
		request.user_id = App.getUserInfo().user_id;
		// Only the user values from the form are sent; dismiss errors from the dialog are
		// swallowed below.
		request.user = archivesView.getUserValues();
		NetManager.getInstance().request(context, ApiUrls.STUDENT_ARCHIVES_EDIT, request, StudentArchivesEditResult.class, new ResponseCallback<StudentArchivesEditResult>() {
			@Override
			public void onSuccess(StudentArchivesEditResult result) {
				if (result != null && TextUtils.isEmpty(result.error)) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				try {
					loadingDialog.dismissDialog();
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int errorCode, Object msg) {
				try {
					loadingDialog.dismissDialog();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onDeleteRequested(List<ArchivesResult.Result> results, int position) {
	}
}
