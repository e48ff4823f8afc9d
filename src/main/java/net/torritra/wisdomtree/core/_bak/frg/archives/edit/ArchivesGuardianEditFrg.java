/*
 * Edits a child's guardian entries on top of the base edit form and adds a visible button for
 * creating a new guardian. New entries are fetched from ARCHIVES_QUERY and appended, up to ten in
 * the list. Deletion asks for confirmation, then drops unsaved entries (id -1) locally and deletes
 * saved ones on the server before removing them. Submit sends every guardian's values to
 * GUARDIAN_ARCHIVES_EDIT and finishes with RESULT_OK on success. Back also returns RESULT_OK if a
 * server deletion succeeded.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.edit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.oa.ArchivesDeteleRequest;
import net.torritra.wisdomtree.net.bean.oa.ArchivesDeteleResult;
import net.torritra.wisdomtree.net.bean.oa.ArchivesRequest;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;
import net.torritra.wisdomtree.net.bean.oa.GuardianArchivesEditRequest;
import net.torritra.wisdomtree.net.bean.oa.GuardianArchivesEditResult;

/**
 * 家长档案编辑页面
 */
public class ArchivesGuardianEditFrg extends ArchivesEditFrg {

	private Button addButton;

	/**
	 * 删除成功后为 true，点击Back键时通知上级页面刷新家长列表
	 */
	private boolean hasChanges = false;

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		addButton = (Button) findRootViewById(R.id.add_guardian);
		addButton.setOnClickListener(this);
		addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The add button and back are handled here, and all other clicks, including the right
		// button that submits, go to the base class.
		int id = v.getId();
		if (id == R.id.add_guardian) {
			addGuardian();
		} else if (id == R.id.btn_left) {
			if (hasChanges) {
				// RESULT_OK on back only after a successful server delete, so the caller refreshes
				// only when data changed.
				getActivity().setResult(Activity.RESULT_OK);
			}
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

		if (archivesView == null) {
			return;
		}
		// The builder returns one map per guardian; a non-empty "error" value in the first map is
		// treated as a validation message and stops the submit.
		List<Map<String, String>> response = archivesView.getGuardianValues(context);
		if (ListUtils.size(response) > 0) {
			String error = response.get(0).get("error");
			if (!TextUtils.isEmpty(error)) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				return;
			}

			final LoadingDialog loadingDialog = new LoadingDialog();
			loadingDialog.showDialog(getChildFragmentManager(), "loading");

			GuardianArchivesEditRequest request = new GuardianArchivesEditRequest();
			request.child_id = childId;
			request.user_id = App.getUserInfo().user_id;
			// The form's maps are sent as they are, together with the child id and the user id.
			request.archives = response;
			NetManager.getInstance().request(context, ApiUrls.GUARDIAN_ARCHIVES_EDIT, request, GuardianArchivesEditResult.class, new ResponseCallback<GuardianArchivesEditResult>() {
				@Override
				public void onSuccess(GuardianArchivesEditResult result) {
					try {
						// The screen closes only on an error-free result while still attached to
						// an activity; the dialog is dismissed either way, and exceptions are
						// swallowed.
						if (result != null && TextUtils.isEmpty(result.error)) {
							if(getActivity() != null) {
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						}
						loadingDialog.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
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
		} else {
			// An empty value list is reported with a toast and nothing is sent.
			Toast.makeText(context, context.getString(R.string.guadrdian_null), Toast.LENGTH_SHORT).show();
		}
	}

	private void addGuardian() {
		// The cap counts the current list, including unsaved entries, so with ten entries of any
		// kind nothing is fetched.
		if (ListUtils.size(archives.archives) >= 10) {
			Toast.makeText(context, getString(R.string.guardian_max), Toast.LENGTH_SHORT).show();
		} else {
			if (!LoginChecker.getInstance().checkLogin(context)) {
				return;
			}

			ArchivesRequest request = new ArchivesRequest();
			request.child_id = childId;
			request.user_id = App.getUserInfo().user_id;

			NetManager.getInstance().request(context, ApiUrls.ARCHIVES_QUERY, request, ArchivesResult.class, new ResponseCallback<ArchivesResult>() {
				@Override
				public void onSuccess(ArchivesResult result) {
					if (result != null && TextUtils.isEmpty(result.error) && result.archives != null) {
						if (ListUtils.size(result.archives) >= 1) {
							if (archives.archives == null) {
								archives.archives = new ArrayList<ArchivesResult.Result>();
							}
							// Title a single new guardian by its index
							if (ListUtils.size(result.archives) == 1) {
								// With two entries already in the list, count is 3 and the new
								// entry is titled with the guardian string followed by "3".
								int count = ListUtils.size(archives.archives) + 1;
								result.archives.get(0).title = getString(R.string.guardian) + (count);
								// -1 means this one is a new created one
								result.archives.get(0).id = -1;
							}
							// When the server returns more than one entry, they are appended
							// without a new title or id.
							archives.archives.addAll(result.archives);
							// The rebuild goes through loadResults, so it is skipped if a build is
							// already running.
							loadResults(archives.archives);
						}
					}
				}

				@Override
				public void onFailure(int errorCode, Object error) {

				}
			});
		}
	}

	/**
	 * 确认后删除选中的档案条目。
	 * 
	 * @param results
	 *            当前列表
	 * @param position
	 *            当前选中
	 */
	@Override
	public void onDeleteRequested(final List<ArchivesResult.Result> results, final int position) {
		// Nothing is removed until the user confirms; cancelling leaves the list untouched.
		YesNoDialogV2.newInstance(null, getString(R.string.delete_warning), new DialogCallback() {
			@Override
			public void onConfirm() {
				deleteArchive(results, position);
			}

			@Override
			public void onCancel() {

			}
		}).showDialog(getChildFragmentManager(), "delete_archives");

	}

	/**
	 * 一切通过删除按钮删除的数据，都应该在成功拿到“删除成功”提示前不删除原始数据，仅通过弹层操作。
	 * 
	 * @param results
	 *            当前列表
	 * @param position
	 *            当前选中
	 */
	private void deleteArchive(final List<ArchivesResult.Result> results, final int position) {
		// The position must be within the list, or get throws IndexOutOfBoundsException.
		final ArchivesResult.Result archive = results.get(position);

		// An entry with id `-1` is newly added and only removed from the container
		if (archive.id == -1) {
			results.remove(position);
			loadResults(results);
		} else {
			// Ensure login is done currently
			if (!LoginChecker.getInstance().checkLogin(context)) {
				return;
			}

			final LoadingDialog loadingDialog = new LoadingDialog();
			loadingDialog.showDialog(getChildFragmentManager(), "loading");

			ArchivesDeteleRequest request = new ArchivesDeteleRequest();
			// Saved entries are deleted by their server id.
			request.id = archive.id;
			request.user_id = App.getUserInfo().user_id;
			NetManager.getInstance().request(context, ApiUrls.ARCHIVES_DELETE, request, ArchivesDeteleResult.class, new ResponseCallback<ArchivesDeteleResult>() {
				@Override
				public void onSuccess(ArchivesDeteleResult result) {
					try {
						loadingDialog.dismissDialog();
					} catch (Exception e) {
					}

					if (result != null && TextUtils.isEmpty(result.error)) {
						Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
						// The local entry is removed only after the server reports success, using
						// the position captured when the delete was requested.
						results.remove(position);
						loadResults(results);

						// 点击Back键退出时，应通知上级页面刷新家长列表
						hasChanges = true;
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
	}
}
