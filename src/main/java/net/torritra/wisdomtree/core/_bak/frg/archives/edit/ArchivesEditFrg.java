/*
 * Base for archive editing screens. It reads a JSON string ("gson") and "child_id" from the
 * arguments, parses the string into an ArchivesResult, and builds an editing form from its
 * archives list on a background task. The form is added to the ScrollView once the task finishes.
 * The loading flag lets only one build run at a time. Subclasses call loadResults to rebuild after
 * changing the list and implement submit, which runs when the right title button is clicked.
 */
package net.torritra.wisdomtree.core._bak.frg.archives.edit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;

import java.util.List;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.listener.ArchivesEditListener;
import net.torritra.wisdomtree.core.view.ArchivesViewBuilder;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;

/**
 * 学生/家长档案编辑的基类页面，通过传递gson string 来解析成 ArchivesResult实体
 * 
 * @see {@link net.torritra.wisdomtree.core._bak.frg.archives.edit.ArchivesStudentEditFrg}
 * @see {@link net.torritra.wisdomtree.core._bak.frg.archives.edit.ArchivesGuardianEditFrg}
 */
public abstract class ArchivesEditFrg extends BaseFrg implements ArchivesEditListener {

	private static final String TAG = ArchivesEditFrg.class.getSimpleName();
	/**
	 * A single Gson instance shared by all instances, used only for parsing the argument.
	 */
	private static Gson gson = new Gson();

	protected ArchivesViewBuilder archivesView;
	protected ScrollView scrollContainer;
	protected ArchivesResult archives;
	/**
	 * Defaults to 0 when the argument is missing; subclasses send it as child_id.
	 */
	protected int childId;
	/**
	 * True from onPreExecute to onPostExecute; both run on the main thread, so reads here see a
	 * consistent value.
	 */
	private boolean loading = false;

	@Override
	public int getLayoutId() {
		return R.layout.frg_archives_edit;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndIcons(R.string.student_archives_edit, R.drawable.icon_back, R.drawable.icon_done);
		scrollContainer = (ScrollView) findRootViewById(R.id.archives_edit_base_layout);

		Bundle args = getArguments();
		if (args != null) {
			String gsonStr = args.getString("gson");
			childId = args.getInt("child_id");
			archives = gson.fromJson(gsonStr, ArchivesResult.class);

			// A null parse result, for example when there is no "gson" argument, falls back to an
			// empty ArchivesResult so later code can read archives.archives.
			if (archives == null) {
				LogUtils2.e(true, TAG, "Bundle gson entity is null");
				archives = new ArchivesResult();
			}

			if (!loading) {
				new ArchivesViewTask(archives.archives).execute();
			}
		}
	}

	protected void loadResults(List<ArchivesResult.Result> results) {
		// 防止View构造还未完成之前的异步快速连续调用
		if (!loading) {
			// Old views are cleared at once and the new view is only added in onPostExecute, so
			// the container is empty during the build. A call made while a build runs is ignored,
			// not queued.
			scrollContainer.removeAllViews();

			new ArchivesViewTask(results).execute();
		}
	}

	/**
	 * ArchivesViewTask 用来异步构建档案编辑视图，避免阻塞UI线程。
	 */
	private class ArchivesViewTask extends AsyncTask<Void, Void, Void> {
		private List<ArchivesResult.Result> results;
		private LinearLayout contentView;

		public ArchivesViewTask(List<ArchivesResult.Result> results) {
			this.results = results;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The builder field is replaced as soon as the build starts, and subclasses read
			// values from it in submit.
			ArchivesEditFrg.this.archivesView = new ArchivesViewBuilder(results, ArchivesEditFrg.this);
			// 后台线程构建视图前需要准备 Looper
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			contentView = archivesView.buildView(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null view adds nothing, but loading is still cleared so later rebuilds can run.
			if (contentView != null) {
				scrollContainer.addView(contentView);
			}
			loading = false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Base handling runs first; the right button then triggers the subclass's submit.
		if (v.getId() == R.id.btn_right) {
			submit();
		}
	}

	protected abstract void submit();
}
