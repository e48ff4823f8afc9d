package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.GardenNoticeAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult.NoticeMsgDetail;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListRequest;
import net.torritra.wisdomtree.core.notice.bean.NoticeJoinOrVoteRequest;
import net.torritra.wisdomtree.core.notice.bean.NoticeJoinOrVoteResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class NoticePushFrg extends BaseFrg implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, GardenNoticeAdapter.OnJoinOrVoteClickListener{
	
	private PullToRefreshView refreshView;
	private GardenNoticeAdapter noticeAdapter;
	private ListView listView;
	private int pageNo = 1;
	private LinearLayout emptyLayout;
	private TextView emptyTextView;
    private String noticeType = "push";
    public String noticeCacheKey;
	private int sourceType;
	private int sourceMode = 0;
	
	public String getNoticeType() {
		return noticeType;
	}
	
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	
	public void setSourceType(int type) {
		this.sourceType = type;
		if(noticeAdapter != null) {
			noticeAdapter.setSourceType(type);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_notice_list_frg;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	 @Override
	public void initData(Bundle savedInstanceState) {
		 noticeCacheKey = "notice_list" + App.getUserInfo().user_id + getNoticeType();
		 initViews();
		 loadCachedData();
	 }
	 
	 private void initViews() {
		 listView = (ListView) findRootViewById(R.id.lv_garden_notice);
		 refreshView = (PullToRefreshView) findRootViewById(R.id.pull_notice);
		 emptyLayout = (LinearLayout) findRootViewById(R.id.ll_no_content);
		 emptyTextView = (TextView) findRootViewById(R.id.tv_no_content);
		 noticeAdapter = new GardenNoticeAdapter(context);
		 noticeAdapter.setSourceMode(sourceMode);
		 noticeAdapter.setSourceType(sourceType);
		 noticeAdapter.setNoticeType(getNoticeType());
		 noticeAdapter.setOnJoinOrVoteClickListener(NoticePushFrg.this);
		 listView.setAdapter(noticeAdapter);
		 listView.setOnItemClickListener(this);
		 
		 refreshView.setFooterViewVisibility(View.INVISIBLE);
		 refreshView.setRefreshFooterState(true);
		 refreshView.setOnFooterRefreshListener(this);
		 refreshView.setOnHeaderRefreshListener(this);
	 }

	public void enableSecondaryMode() {
		sourceMode = 1;
	}
	 
	 public void loadNotices(boolean isLoading){
		 showLoading(STATE_EXTRA);
		 GardenNoticeListRequest mRequest = new GardenNoticeListRequest();
		 mRequest.schoolId = App.getUserInfo().school_id;
		 mRequest.userId = App.getUserInfo().user_id;
		 mRequest.classId = App.getUserInfo().class_id; 
		 if(getNoticeType().equals("push") || getNoticeType().equals("all")){
			 mRequest.role = App.getClientType();
		 }
		 if(getNoticeType().equals("pull")){
			 mRequest.childId = App.getUserInfo().child_id;
		 }
		 mRequest.curPage = pageNo;
		 String noticeActionUrl = "";
		 
		 if(getNoticeType().equals("push")){
			 noticeActionUrl = ApiUrls.NOTICE_PUSH_LIST;
		 } else if(getNoticeType().equals("pull")){
			 noticeActionUrl = ApiUrls.NOTICE_PULL_LIST;
		 } else {
			 noticeActionUrl = ApiUrls.NOTICE_ALL_LIST; 
		 }
		 			 
		 if (isLoading){
			 showLoading(STATE_LOADING);
		 }
		 NetManager.getInstance().request(context, noticeActionUrl, mRequest, GardenNoticeListPullResult.class, new ResponseCallback<GardenNoticeListPullResult>() {
			@Override
			public void onSuccess(GardenNoticeListPullResult result) throws Exception {
					hideLoading();
					refreshView.onFooterRefreshComplete();
					refreshView.onHeaderRefreshComplete("");
					if(result.data != null){
						if(result.data.items == null && noticeAdapter.getCount() == 0){
							showEmptyView();
						}else{
							List<NoticeMsgDetail> noticeMsgDetails = new ArrayList<GardenNoticeListPullResult.NoticeMsgDetail>();
							if(pageNo == 1){
								noticeMsgDetails = result.data.items;
								cacheNotices(noticeMsgDetails);
								noticeAdapter.setData(noticeMsgDetails);
							} else{
								noticeMsgDetails = noticeAdapter.getData();
								if(result.data.items != null){
									noticeMsgDetails.addAll(result.data.items);
								}
								noticeAdapter.setData(noticeMsgDetails);
							}
							if(noticeMsgDetails == null || noticeMsgDetails.size() == 0){
								showEmptyView();
							}else{
								hideEmptyView();
							}
						}
					}
			}
			
			@Override
			public void onFailure(int errorCode, Object error) {
				if(pageNo > 1){
					pageNo--;
				}
				hideLoading();
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete("");
			}
		});
	}
	 
	 private void cacheNotices(List<GardenNoticeListPullResult.NoticeMsgDetail> noticeMsgDetails) {
		CacheUtils.put(context, noticeCacheKey, noticeMsgDetails);
	}

	  private void loadCachedData(){
		  showLoading(STATE_LOADING);
		  getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try{
					ArrayList<GardenNoticeListPullResult.NoticeMsgDetail> cache = (ArrayList<GardenNoticeListPullResult.NoticeMsgDetail>) CacheUtils.getObject(context,noticeCacheKey, new com.google.gson.reflect.TypeToken<ArrayList<GardenNoticeListPullResult.NoticeMsgDetail>>() {
						}.getType());
					hideLoading();
					if(cache != null && cache.size() > 0){
						noticeAdapter.setData(cache);
						loadNotices(false);				
					}else{
						loadNotices(true);
					}					
				}catch(Exception e){
					hideLoading();
					loadNotices(true);
				}
				}
			});
	  }
	  
    private void showEmptyView(){
    	listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText("暂无通知哦\n用旧版App发布的通知需在动态中查看");
    }
    
    private void hideEmptyView(){
    	if(emptyLayout.getVisibility() == View.VISIBLE){
    		listView.setVisibility(View.VISIBLE);
    		emptyLayout.setVisibility(View.GONE);
    	}
    }
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo++;					
	 	loadNotices(false);
	 	
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo=1;
		loadNotices(false);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GardenNoticeListFrg.hasResumed = true;
		NoticeMsgDetail msgItem = noticeAdapter.getNoticeItem(position);
		BundleParamsBean params = new BundleParamsBean();
		params.addParam("noticeId", msgItem.noticeId);
		params.addParam("KEY_IS_READ_FLAG", msgItem.isRead);
		params.addParam("PREVIEW_DATA", msgItem);
		params.addParam("page_title", getNoticeType());
		ActivityUtils.start(context, GardenNoticeDetailFrg.class, params);
		
	}

	@Override
	public void onJoinOrVoteClick(int position,int joinFlag) {
		showLoading(this.STATE_NORMAL);
		NoticeMsgDetail msgItem = noticeAdapter.getNoticeItem(position);
		NoticeJoinOrVoteRequest mRequest = new NoticeJoinOrVoteRequest();
		if(joinFlag==0 ){
			mRequest.key = "不参加";
		}else{
			mRequest.key = "参加";
		}
		
		if(msgItem != null){
			mRequest.noticeId = msgItem.noticeId;
		}
		if (App.getUserInfo() != null) {
			mRequest.userId = App.getUserInfo().user_id;
			mRequest.classId = App.getUserInfo().class_id;
			mRequest.childId = App.getUserInfo().child_id;
			mRequest.schoolId = App.getUserInfo().school_id;
			mRequest.role = App.getClientType();
		}
		NetManager.getInstance().request(context, ApiUrls.NOTICE_JOIN_OR_VOTE, mRequest, NoticeJoinOrVoteResult.class, new ResponseCallback<NoticeJoinOrVoteResult>() {
			@Override
			public void onSuccess(NoticeJoinOrVoteResult result) throws Exception {
				hideLoading();
				List<NoticeMsgDetail> noticeMsgDetails = noticeAdapter.getData();
				if(joinFlag == 0){
					noticeMsgDetails.get(position).isJoin = 2;
				}else{
					noticeMsgDetails.get(position).isJoin = 1;
				}
				noticeAdapter.setData(noticeMsgDetails);
				
			}
			
			@Override
			public void onFailure(int errorCode, Object error) {
                hideLoading();
			}
		});
		
	}
}
