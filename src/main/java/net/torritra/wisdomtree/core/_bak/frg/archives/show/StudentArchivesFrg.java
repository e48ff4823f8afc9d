/*
 * Shared base for one student-archive page: an expandable list whose header shows the student's
 * avatar and name, filled from an endpoint the subclass names through getArchiveType. initData
 * reads child_id, user_id, name and avatar from the arguments bundle and starts the first request.
 * Each successful, error-free response replaces the adapter's data and expands every group. Only
 * the base-info page shows a loading dialog, and every callback path dismisses and clears it. A
 * RESULT_OK activity result repeats the request without a dialog.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.archives.ArchivesAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.oa.ArchivesRequest;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;

public abstract class StudentArchivesFrg extends BaseFrg
{
	private static final String logTag = StudentArchivesFrg.class.getSimpleName();

	private AvatarView avatarView;
	private TextView nameView;
	protected ExpandableListView listView;
	/**
	 * childId and userId come from the arguments bundle and are sent again on every reload.
	 */
	protected int childId;
	private int userId;
	private String name;

	@Override
	public int getLayoutId()
	{
		return R.layout.frg_student_archives;
	}

	@Override
	public boolean hasTitleBar()
	{
		return false;
	}

	/**
	 * Created in initData; subclasses check it for null in editArchives.
	 */
	protected ArchivesAdapter adapter;

	public abstract String getArchiveType();

	private LoadingDialog loadingDialog2;

	@Override
	public void initData(Bundle savedInstanceState)
	{
		listView = (ExpandableListView)findRootViewById(R.id.student_archives_expandableListView);
		adapter = new ArchivesAdapter(this.context);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		// The indicator sits at the right edge. For example, a 1080px-wide screen where 10dp is
		// 30px and the icon is 60px gives bounds 990 to 1050.
		NinePatchDrawable tempDrawable = (NinePatchDrawable)getResources().getDrawable(R.drawable.icon_expandable_open);
		int tempWidth = tempDrawable.getIntrinsicWidth();

		// setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older devices
		// use the absolute variant.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			listView.setIndicatorBounds(width - (tempWidth + dipToPx(10)), width - dipToPx(10));
		}
		else
		{
			listView.setIndicatorBoundsRelative(width - (tempWidth + dipToPx(10)), width - dipToPx(10));
		}
		try
		{
			View headerView = View.inflate(context, R.layout.view_archives_head, null);
			avatarView = (AvatarView)headerView.findViewById(R.id.archives_avatar);
			nameView = (TextView)headerView.findViewById(R.id.archives_name);

			// The header is added before setAdapter, the order older list views require.
			listView.addHeaderView(headerView);
			listView.setAdapter((ExpandableListAdapter) adapter);
			// Without a params bean, no request is made and the header stays empty. An exception
			// anywhere in this block is printed and leaves the list as far as it got.
			BundleParamsBean bean = BundleParamsBean.getParamsBean(getArguments());
			if (bean != null)
			{
				childId = bean.getIntParam("child_id");
				userId = bean.getIntParam("user_id");
				loadArchivesWithDialog();
				name = bean.getStrParam("name");
				String url = bean.getStrParam("avatar");
				avatarView.setUrl(url);
				nameView.setText(name);
				adapter.setUserName(name);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public int dipToPx(float dip)
	{
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
		// 27.5 + 0.5, which is 28.
		return (int)(dip * density + 0.5f);
	}

	private void loadArchivesWithDialog()
	{
		// This compares by reference against the constant the subclass returns. Only the base-info
		// page opens the dialog, so one spinner shows when both pages load.
		if (this.getArchiveType() == ApiUrls.ARCHIVES_BASE_INFO)
		{
			loadingDialog2 = new LoadingDialog();
			loadingDialog2.show(getChildFragmentManager(), "loading");
		}
		requestArchives(childId, userId);
	}

	private void requestArchives(int child_id, int user_id)
	{
		ArchivesRequest request = new ArchivesRequest();
		request.child_id = child_id;
		request.user_id = user_id;

		NetManager.getInstance().request(this.context, this.getArchiveType(), request, ArchivesResult.class, new ResponseCallback<ArchivesResult>()
		{
			@Override
			public void onSuccess(ArchivesResult result)
			{
				// A result with a non-empty error is handled like no result: a log line and the dialog is dismissed.
				if (result != null && TextUtils.isEmpty(result.error))
				{
					LogUtils2.d(true, logTag, "[StudentArchivesFrg/requestData]:" + ListUtils.listToString(result.archives));
					adapter.setData(result);
					adapter.notifyDataSetChanged();
					try
					{
						// Every group is expanded after each load, so all archive sections start
						// open.
						for (int i = 0; i < adapter.getGroupCount(); ++i)
						{
							listView.expandGroup(i);
						}
						if (loadingDialog2 != null)
						{
							loadingDialog2.dismiss();
							// Nulled so that later callbacks and reloads do not dismiss it again.
							loadingDialog2 = null;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					LogUtils2.d(true, logTag, "[StudentArchivesFrg/requestData]:0");
					if (loadingDialog2 != null)
					{
						loadingDialog2.dismiss();
						loadingDialog2 = null;
					}
				}
			}

			@Override
			public void onFailure(int errorType, Object msgObject)
			{
				LogUtils2.d(true, logTag, "[StudentArchivesFrg/requestData]:FAIL0");
				if (loadingDialog2 != null)
				{
					loadingDialog2.dismiss();
					loadingDialog2 = null;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK triggers a reload, and it runs without the loading dialog; cancelled
		// results are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			requestArchives(childId, userId);
		}
	}

	public abstract void editArchives(Context context);
}
