/*
 * Shows a pull-to-refresh list of student archive rows for one class and opens a student's details
 * when a row is tapped. The class comes from the "class_id" argument: when it is positive, the
 * class picker is hidden and archives load at once. Otherwise the class list is requested, and
 * onClassListLoaded makes the first class current. It then either loads that class's archives or,
 * if the user tapped the picker before the list arrived, opens the class selector. loadArchives
 * keeps a 1-based pageIndex: page 1 replaces the adapter data and later pages append to it.
 */
package net.torritra.wisdomtree.core._bak.frg.archives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core._bak.frg.archives.show.StudentArchivesDetailsMainFrg;
import net.torritra.wisdomtree.core.adpater.archives.ArchivesAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.core.listener.OnClassSelectListener;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.ClassSelectorHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.oa.ClassArchivesListRequest;
import net.torritra.wisdomtree.net.bean.oa.ClassArchivesListResult;

/**
 * The fragment is its own row-click, header/footer refresh, class-list and class-selection
 * listener, so every callback reads and writes the same fields.
 */
public class ClassArchivesFrg extends BaseFrg
		implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnClassSelectListener,
				OnClassListListener {
	private static final String TAG = ClassArchivesFrg.class.getSimpleName();

	/**
	 * Stays null until onClassListLoaded receives a non-empty list; onClick uses null to decide
	 * whether to fetch the list before showing the selector.
	 */
	ArrayList<ClassListResult.ClassInfo> classList;

	private ArchivesAdapter archivesAdapter;
	private ListView archivesListView;
	private PullToRefreshView refreshView;
	/**
	 * Read from arguments, and 0 when the argument is absent. It is later overwritten by the first
	 * class in the list or by the user's selection, and it is sent as class_id on every archives
	 * request.
	 */
	private int classId;
	/**
	 * Set only when a page-1 response succeeds; finishRefresh shows it as the last update time, so
	 * it is null until the first successful load.
	 */
	private String refreshTime;
	private TextView classNameView;
	private LinearLayout selectClassLayout;
	private View archivesLayout;
	/**
	 * Set when the picker is tapped before the class list exists. Nothing in this class sets it
	 * back to false, so every later list load opens the selector instead of loading archives.
	 */
	private boolean pendingClassPick = false;
	/**
	 * Page number sent to the server: 0 before any load, 1 after a refresh, and one higher for
	 * each load-more.
	 */
	private int pageIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.frg_class_archives;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			classId = args.getInt("class_id");
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton(R.string.student_archives, true);

		selectClassLayout = (LinearLayout) findRootViewById(R.id.archives_select_class_layout);

		refreshView = (PullToRefreshView) findRootViewById(R.id.class_archives_pull_to_refresh);
		refreshView.setOnHeaderRefreshListener(this);
		// Only the header listener is registered and the footer state is set to false, so
		// pull-down refresh reaches loadArchives(false) here.
		refreshView.setRefreshFooterState(false);
		archivesLayout = findRootViewById(R.id.archives_layout);
		classNameView = (TextView) findRootViewById(R.id.archives_tv);
		archivesLayout.setOnClickListener(this);

		archivesListView = (ListView) findRootViewById(R.id.archives_list_view);
		archivesListView.setDividerHeight(0);
		// The header is added before setAdapter, which older Android versions require, and it
		// shifts every row position by the header count.
		addStudentHeader(archivesListView);

		archivesAdapter = new ArchivesAdapter(context);
		archivesListView.setAdapter(archivesAdapter);
		archivesListView.setOnItemClickListener(this);

		// A positive id means the caller fixed the class, so the picker is hidden; with 0,
		// archives wait until a class list arrives.
		if (classId > 0) {
			selectClassLayout.setVisibility(View.GONE);
			loadArchives(false);
		} else {
			requestClassList();
		}
	}

	/**
	 * Builds the column-title row by inflating the item layout and filling it from the
	 * archives_item string array in the order id, name, guardian, guardian phone, so that array
	 * needs at least four entries.
	 */
	private void addStudentHeader(ListView listView) {
		View header = View.inflate(context, R.layout.item_student_archives, null);

		int color = getResources().getColor(R.color.color_666666);
		TextView idTV, nameTV, guardianTV, guardianPhoneTV;

		guardianTV = (TextView) header.findViewById(R.id.student_guardian);
		guardianTV.setTextColor(color);

		guardianPhoneTV = (TextView) header.findViewById(R.id.student_guardian_phone);
		guardianPhoneTV.setTextColor(color);

		idTV = (TextView) header.findViewById(R.id.student_id);
		idTV.setTextColor(color);

		nameTV = (TextView) header.findViewById(R.id.student_name);
		nameTV.setTextColor(color);

		String[] archivesItems = context.getResources().getStringArray(R.array.archives_item);

		idTV.setText(archivesItems[0]);
		nameTV.setText(archivesItems[1]);
		guardianTV.setText(archivesItems[2]);
		guardianPhoneTV.setText(archivesItems[3]);

		// Passing false for isSelectable keeps the header from being clickable, but it still
		// counts in onItemClick positions.
		listView.addHeaderView(header, null, false);
	}

	private void requestClassList() {
		CircleRequestHelper.getInstance().requestClassList(context, getChildFragmentManager(), this);
	}

	/**
	 * A refresh resets pageIndex to 1 and a load-more adds one before the request, so after pages
	 * 1 and 2 the next load-more asks for 3. A failed request leaves the incremented value in
	 * place.
	 */
	private void loadArchives(boolean loadMore) {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}
		if (loadMore)
			pageIndex += 1;
		else
			pageIndex = 1;

		// 如果已经有数据，就不显示正在加载，提高体验
		if (ListUtils.size(archivesAdapter.getData()) < 1) {
			showLoading(STATE_LOADING);
		}
		ClassArchivesListRequest request = new ClassArchivesListRequest();
		request.class_id = classId;
		request.page = pageIndex;
		// The request also carries the logged-in user's id; the login check above runs first and
		// returns early when it fails.
		request.user_id = App.getUserInfo().user_id;

		NetManager.getInstance().request(context, ApiUrls.CLASS_ARCHIVES_LIST, request, ClassArchivesListResult.class, new ResponseCallback<ClassArchivesListResult>() {
			@Override
			public void onSuccess(ClassArchivesListResult result) {
				// Refresh and loading indicators are stopped before the result is checked, so they
				// also end on a null result or an error field.
				finishRefresh();
				hideLoading();
				if (result == null || !TextUtils.isEmpty(result.error)) {
					return;
				}

				// pageIndex is read from the field when the callback runs, not captured at request
				// time.
				if (pageIndex == 1) {
					refreshTime = DateUtils.formatNow("HH:mm");
				}

				List<ClassArchivesListResult.Archive> incoming = result.archives;
				if (pageIndex == 1) {
					// 设置新数据
					archivesAdapter.setData(incoming);
				} else {
					// 追加更多数据
					List<ClassArchivesListResult.Archive> oldData = archivesAdapter.getData();
					// More-page results are appended in place to the adapter's own list only when
					// both lists are non-empty. If the current data is empty, a later page is
					// dropped.
					if (ListUtils.size(incoming) > 0 && ListUtils.size(oldData) > 0) {
						oldData.addAll(incoming);
					}
				}

				// Notifies the adapter on both paths, because the append mutates the adapter's
				// list directly.
				archivesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorCode, Object errorMsg) {
				finishRefresh();
				hideLoading();
			}
		});
	}

	/**
	 * Also runs on failure; it then shows whatever refreshTime the last successful page 1 set.
	 */
	private void finishRefresh() {
		refreshView.stopRefresh();
		refreshView.setLastUpdateTime(refreshTime);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadArchives(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadArchives(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}

		// 减去列表头部的数量
		int offset = archivesListView.getHeaderViewsCount();
		// For example, with one header, a tap at position 3 maps to adapter index 2.
		int realPosition = position - offset;

		// Any exception from the lookup or from starting the details screen is printed and
		// swallowed.
		try {
			ClassArchivesListResult.Archive result = archivesAdapter.getArchive(realPosition);
			if (result == null) {
				LogUtils2.e(true, TAG, ">>>onItemClick>>>ClassArchivesListResult.Archive is null");

			} else {
				BundleParamsBean bundleParams = new BundleParamsBean();
				// The details screen receives child id, user id, name and avatar from the tapped
				// archive.
				bundleParams.addParam("child_id", result.child_id);
				bundleParams.addParam("user_id", result.user_id);
				bundleParams.addParam("name", result.name);
				bundleParams.addParam("avatar", result.avatar);
				ActivityUtils.start(context, StudentArchivesDetailsMainFrg.class, bundleParams);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.archives_layout) {
			if (classList != null) {
				// The selector is anchored on the base_layout view, and its choice comes back
				// through onClassSelected.
				ClassSelectorHelper.getInstance().showClassSelector(getActivity(), findRootViewById(R.id.base_layout), classList, this);
			} else {
				pendingClassPick = true;
				requestClassList();
			}
		}

		// Runs after the picker check so the base class still handles its own clicks, such as the
		// title bar.
		super.onClick(v);
	}

	@Override
	public void onClassListLoaded(ClassListResult result) {
		if (result == null || ListUtils.size(result.list) == 0) {
			return;
		}
		// The cast succeeds only if the list is an ArrayList at runtime; otherwise it throws
		// ClassCastException.
		classList = (ArrayList<ClassListResult.ClassInfo>) result.list;
		// The first class becomes current, and its name is shown before any archives load.
		String className = classList.get(0).class_name;
		classId = classList.get(0).class_id;
		classNameView.setText(className);

		if (!pendingClassPick) {
			loadArchives(false);
		} else {
			ClassSelectorHelper.getInstance().showClassSelector(getActivity(), findRootViewById(R.id.base_layout), classList, this);
		}
	}

	@Override
	public boolean onClassSelected(Object classInfo) {
		// A null selection changes nothing; otherwise the chosen class becomes current and page 1
		// is reloaded.
		if (classInfo != null) {
			ClassListResult.ClassInfo info = (ClassListResult.ClassInfo) classInfo;
			String className = info.class_name;
			classId = info.class_id;
			classNameView.setText(className);
			loadArchives(false);
		}
		return false;
	}
}
