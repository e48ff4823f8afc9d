/*
 * Runs a mailbox screen: a list header holds a draft box and an anonymous check box, and below it
 * a pull-to-refresh list shows mails fetched page by page. Sending posts the draft and then
 * reloads page 1. A long press deletes a mail after a yes/no dialog, and a tap opens that mail's
 * reply list. The list loader and the send path share the page counter, the adapter's data and the
 * check box: the loader decides whether the box is shown, and the send path reads that to choose
 * the anonymous flag. The draft is kept across pauses through a cache entry.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.MasterMailBoxReplyListAct;
import net.torritra.wisdomtree.core.adpater.MailListAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MasterMailBoxDeleteRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxListRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxListResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxResult;

public class MasterMailBoxFrg extends BaseFrg implements TextWatcher, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	protected ListView listView;
	private MailListAdapter adapter;
	/**
	 * Number of the last page requested, counting from 1; loadMailList moves it and steps it back
	 * when a later page fails or comes back empty.
	 */
	private int page = 1;
	private CheckBox anonymousCheck;
	private EditText feedBackEdit;
	/**
	 * Clock time (HH:mm) of the last successful page-1 load, shown when the header refresh
	 * finishes.
	 */
	private String lastRefreshTime;
	private View headerView = null;

	protected PullToRefreshView refreshView;

	@Override
	public int getLayoutId() {
		return R.layout.act_master_mail_box;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findRootViewById(R.id.lv_time);

		setTitleAndIcons(R.string.master_mailbox, R.drawable.icon_back, R.drawable.icon_done);
		// Inflated with no parent and then added as a list header, so every list position is
		// shifted by the header count.
		headerView = LayoutInflater.from(context).inflate(R.layout.master_mail_box_head, null);
		feedBackEdit = (EditText) headerView.findViewById(R.id.feed_back_content);
		feedBackEdit.addTextChangedListener(this);
		anonymousCheck = (CheckBox) headerView.findViewById(R.id.feed_back_anonymous);
		anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (App.getClientType() == 1) {
					EventTracker.getInstance().trackEvent("YouEryuan_YuanZhangXinXiang_YuanZhangXinXiang_NMFS", "click");
				}
			}
		});
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView.addHeaderView(headerView);
		adapter = new MailListAdapter(context, App.getUserInfo());
		listView.setAdapter(adapter);
		// The first load resets to page 1 and shows the title loading state.
		loadMailList(true, true);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions include the header: with one header, a long press at position 3
				// maps to mail index 2, and the header itself gives -1 and is ignored. The index
				// is kept in a field so the dialog's confirm callback reads the same index.
				selectedPosition = position - listView.getHeaderViewsCount();
				if (selectedPosition >= 0) {
					YesNoDialogV2.newInstance(null, "确定要删除此条内容？", new DialogCallback() {
						@Override
						public void onConfirm() {
							deleteMail(App.getUserInfo().type, adapter.getData().get(selectedPosition).id);
						}

						@Override
						public void onCancel() {

						}

					}).showDialog(getFragmentManager(), "");
				}
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same header offset as the long-press handler; the reply screen gets the
				// mail's id, the sender's name and call, and the user's type.
				int temp = position - listView.getHeaderViewsCount();
				if (temp >= 0) {
					Intent intent = new Intent(getActivity(), MasterMailBoxReplyListAct.class);
					intent.putExtra("id", adapter.getData().get(temp).id);
					intent.putExtra("name", adapter.getData().get(temp).user.name);
					intent.putExtra("call", adapter.getData().get(temp).user.call);
					intent.putExtra("type", App.getUserInfo().type);
					startActivity(intent);
					if (App.getClientType() == 2) {
						EventTracker.getInstance().trackEvent("YouErYuan-YuanZhangXinXiang-YuanZhangXinXiang-YJLBXiang", "click");
					} else if (App.getClientType() == 1) {
						EventTracker.getInstance().trackEvent("YouEryuan_YuanZhangXinXiang_YuanZhangXinXiang_YJLBX", "click");
					}
				}
			}
		});

		if (App.getClientType() == 2) {
			EventTracker.getInstance().trackEvent("YouErYuan-YuanZhangXinXiang-YuanZhangXinXiang-P", "load");
		} else if (App.getClientType() == 1) {
			EventTracker.getInstance().trackEvent("YouEryuan_YuanZhangXinXiang_YuanZhangXinXiang_P", "load");
		}

		SCHelperUtil.getInstance().track_app_browse(context, "园长信箱",
				"", "", "", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The left title button closes the host activity and the right one sends the draft.
		if (id == R.id.btn_left) {
			getActivity().finish();
		} else if (id == R.id.btn_right) {
			if (App.getClientType() == 1) {
				EventTracker.getInstance().trackEvent("YouEryuan_YuanZhangXinXiang_YuanZhangXinXiang_FS", "click");
			}
			sendMail();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The draft is saved to the cache on every pause, including an empty string after a
			// successful send.
			String s = feedBackEdit.getText() == null ? null : feedBackEdit.getText().toString();
			CacheUtils.put(context, "feed_back_content", s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			String s = CacheUtils.getString(context, "feed_back_content");
			// A missing entry becomes an empty box; whatever the box held is replaced by the
			// cached draft.
			if (TextUtils.isEmpty(s)) s = "";
			feedBackEdit.setText(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes one mail by its server id. Only a non-empty msg in the result counts as success; it
	 * is shown, and the pull view is asked to run a header refresh. Nothing is sent when the login
	 * check fails.
	 */
	private void deleteMail(int type, int obj_id) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			showLoading(STATE_LOADING);
			MasterMailBoxDeleteRequest request = new MasterMailBoxDeleteRequest();
			request.type = type;
			request.obj_id = obj_id;
			NetManager.getInstance().request(context, ApiUrls.MASTER_MAILBOX_DELETE, request, MasterMailBoxResult.class,
					new ResponseCallback<MasterMailBoxResult>() {
						@Override
						public void onSuccess(MasterMailBoxResult result) {
							hideLoading();
							if (!TextUtils.isEmpty(result.msg)) {
								Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
								refreshView.headerRefreshing();
							}
						}

						@Override
						public void onFailure(int errorCode, Object erroObj) {
							hideLoading();
						}
					});
		}
	}

	/**
	 * Index into the adapter data chosen by the last long press, already minus the header count.
	 */
	private int selectedPosition;

	/**
	 * Sent as the request's anonymous flag: 0 means anonymous and 1 means named, the reverse of
	 * the check box's true/false.
	 */
	private int anonymous;
	private final int notAnonymousValue = 1;
	private final int anonymousValue = 0;

	private void sendMail() {
		String text = feedBackEdit.getText() == null ? null : feedBackEdit.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(context, R.string.say_something, Toast.LENGTH_SHORT).show();
		} else {
			if (LoginChecker.getInstance().checkLogin(context)) {
				if (anonymousCheck.getVisibility() == View.GONE) {// 选项隐藏，说明不可以匿名
					anonymous = notAnonymousValue;
				} else {
					// 选项显示，根据是否勾选确定匿名情况
					if (anonymousCheck.isChecked()) {
						// When checked, the mail is sent as anonymous.
						anonymous = anonymousValue;
					} else {
						anonymous = notAnonymousValue;
					}
				}

				if (App.getClientType() == 2) {
					if (anonymous != notAnonymousValue) {
						EventTracker.getInstance().trackEvent("YouErYuan-YuanZhangXinXiang-YuanZhangXinXiang-NiMingFaSong", "click");
					} else {
						EventTracker.getInstance().trackEvent("YouErYuan-YuanZhangXinXiang-YuanZhangXinXiang-FaSong", "click");
					}
				}
				showLoading(STATE_LOADING);
				MasterMailBoxRequest requset = new MasterMailBoxRequest();
				requset.anonymous = anonymous;
				// The title is always empty; only the content carries the text.
				requset.title = "";
				requset.content = text;
				requset.user_id = App.getUserInfo().user_id;
				requset.school_id = App.getUserInfo().school_id;
				// child_id is sent only when the client type is 1.
				if (App.getClientType() == 1) {
					requset.child_id = App.getUserInfo().child_id;
				}
				NetManager.getInstance().request(context, ApiUrls.MASTER_MAILBOX_SEND, requset, MasterMailBoxResult.class,
						new ResponseCallback<MasterMailBoxResult>() {
							@Override
							public void onSuccess(MasterMailBoxResult result) {
								hideLoading();
								// Only a non-empty msg clears the draft and reloads page 1 without
								// the loading overlay; otherwise the text stays in the box for
								// another try.
								if (!TextUtils.isEmpty(result.msg)) {
									feedBackEdit.setText("");
									Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
									loadMailList(true, false);
								}
							}

							@Override
							public void onFailure(int errorCode, Object erroObj) {
								hideLoading();
							}
						});
			}
		}
	}

	/**
	 * reset restarts at page 1. Otherwise page is advanced before the request is sent, and it
	 * is stepped back if the request fails or returns an empty page.
	 */
	public void loadMailList(boolean reset, boolean isLoading) {
		if (reset) {
			page = 1;
		} else {
			page++;
		}
		// isLoading only chooses whether the overlay shows; pull-triggered loads pass false
		// because the pull view shows its own state.
		if (isLoading) {
			showLoading(STATE_LOADING_TITLE);
		}
		MasterMailBoxListRequest request = new MasterMailBoxListRequest();
		request.user_id = App.getUserInfo().user_id;
		request.class_id = App.getUserInfo().class_id;
		request.page = page;
		request.type = App.getClientType();
		NetManager.getInstance().request(context, ApiUrls.MASTER_MAILBOX_LIST, request, MasterMailBoxListResult.class,
				new ResponseCallback<MasterMailBoxListResult>() {
					@Override
					public void onSuccess(MasterMailBoxListResult result) {
						hideLoading();
						// page is read when the response arrives, so it holds the value set for
						// this request unless another load changed it in between.
						if (page == 1) {
							lastRefreshTime = DateUtils.formatNow("HH:mm");
						}
						finishRefresh();
						// Page 1 replaces the data. Later pages are appended to the list getData
						// returns, or set directly when that list is null or empty.
						if (page == 1) {
							adapter.setData(result.mails);
						} else {
							ArrayList<MasterMailBoxListResult.mails> items = adapter.getData();
							if (items != null && items.size() > 0) {
								if (result.mails != null) {
									items.addAll(result.mails);
								}
							} else {
								adapter.setData(result.mails);
							}
						}

						// Footer loading stays on until the adapter count equals total_number:
						// with a total of 25, loading 20 and then 5 switches it off. An empty
						// later page undoes the page++, so the next footer pull asks for the same
						// page again.
						if (ListUtils.size(result.mails) > 0) {
							if (result.total_number == adapter.getCount()) {
								refreshView.setRefreshFooterState(false);
							} else {
								refreshView.setRefreshFooterState(true);
							}
						} else if (page > 1) {
							page--;
						}

						// The server's anonymous field decides whether the check box shows: 0
						// shows it and anything else hides it, and sendMail then sends the mail as
						// named.
						if (result.anonymous == 0) {
							anonymousCheck.setVisibility(View.VISIBLE);
						} else {
							anonymousCheck.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, Object erroObj) {
						hideLoading();
						finishRefresh();
						if (page > 1) {
							page--;
						}
					}
				});
	}

	/**
	 * Ends both pull states, whichever one started the load.
	 */
	private void finishRefresh() {
		refreshView.onFooterRefreshComplete();
		refreshView.onHeaderRefreshComplete(lastRefreshTime);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Caps the draft at 500 characters by cutting from the end. The delete re-enters this
		// watcher, so a paste that reaches 503 characters is trimmed one character per call back
		// to 500.
		int len = 500 - s.length();
		if (len < 0) {
			s.delete(s.length() - 1, s.length());
		}
	}

	/**
	 * A header pull reloads page 1 and a footer pull asks for the next page; neither shows the
	 * loading overlay.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadMailList(true, false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadMailList(false, false);
	}
}
