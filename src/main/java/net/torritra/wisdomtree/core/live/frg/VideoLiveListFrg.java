/*
 * Shows live streams for the signed-in user as a paged, pull-to-refresh list and sends a tapped
 * stream to playback, hosting or viewing. loadStreamList fetches ten rows per page into the shared
 * adapter, with curPage tracking the last page asked for and stepping back when a later page
 * fails. A tap records clickedPosition, may ask for confirmation off Wi-Fi, then
 * requestStreamStatus asks the server for the current status. Paid streams go through
 * showPayConfirm and payForStream before enterStream opens the matching activity. The host and
 * viewer screens are started with request code 100, so onActivityResult can mark the tapped row as
 * ended.
 */
package net.torritra.wisdomtree.core.live.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtil;
import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.live.adapter.StreamListAdapter;
import net.torritra.wisdomtree.core.live.act.LaunchLiveAct;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.utils.LiveStatusChecker;
import net.torritra.wisdomtree.core.net.manager.NetConfigManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListRequest;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 直播推流列表
 */
public class VideoLiveListFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @Override
    public int getLayoutId() {
        return R.layout.frg_video_live_list;
    }

    private PullToRefreshView refreshView;
    private ListView listView;
    private StreamListAdapter adapter;
    /**
     * Page of the most recent list request. It moves before the request goes out, so while a
     * request is pending it already holds the page being fetched.
     */
    private int curPage = 1;
    /**
     * Clock time (HH:mm) of the last successful page-1 load, handed to the header when a refresh
     * completes; null until then.
     */
    protected String lastRefreshTime;

    private RelativeLayout notLiveLayout;

    /**
     * Balance figure from the last page-1 response, passed to the launch screen by the right title
     * button; 0 until a first page arrives.
     */
    private int wisdomNumber;

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.str_academy), true);

        refreshView = (PullToRefreshView) findRootViewById(R.id.pv_live_pull_refresh_view);
        listView = (ListView) findRootViewById(R.id.lv_live_list);
        notLiveLayout = (RelativeLayout) findRootViewById(R.id.not_live_layout);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Both pull directions are enabled, and each one leads into loadStreamList with a
        // different isRefresh flag.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(true);

        listView.setOnItemClickListener(this);
        adapter = new StreamListAdapter(context);
        listView.setAdapter(adapter);

        // An optional "msg" argument is shown once in a single-button dialog whose callbacks do
        // nothing beyond closing it.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            String msg = paramsBean.getStrParam("msg");
            if (!TextUtils.isEmpty(msg)) {
                OnlyYesDialog.newInstance("提示", msg, Gravity.CENTER, "确定", new DialogCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(getFragmentManager(), "msg dialog");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With rows already shown, page 0 plus the increment in loadStreamList yields page 1
        // without the isRefresh path, and no loading state appears because the adapter is not
        // empty; the new first page then replaces the rows. With no rows, page 1 loads with the
        // loading state.
        if (adapter != null && ListUtils.size(adapter.getData()) > 0) {
            curPage = 0;
            loadStreamList(false);
        } else {
            loadStreamList(true);
        }
    }

    /**
     * 加载直播列表
     */
    private void loadStreamList(boolean isRefresh) {
        // Without a login the method returns before touching curPage, so no page is skipped.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        if (isRefresh) {
            curPage = 1;
        } else {
            curPage += 1;
        }
        // The full loading state only covers an empty list; with rows shown, the pull indicators
        // give the feedback.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }


        StreamListRequest request = new StreamListRequest();
        request.userId = App.getUserInfo().user_id;
        // Copied to a final so the callbacks know which page this response belongs to, even if
        // another load changes curPage in the meantime.
        final int requestPage = curPage;
        request.curPage = requestPage;
        request.pageSize = 10;
        NetManager.getInstance().request(context, ApiUrls.STREAM_LIST, request, StreamListResult.class, new ResponseCallback<StreamListResult>() {
            @Override
            public void onSuccess(StreamListResult result) throws Exception {
                hideLoading();
                finishRefresh();

                if (requestPage == 1) {// 如果第一页
                    lastRefreshTime = DateUtils.formatNow("HH:mm");

                    // The empty-state layout is decided only by page 1: it shows when page 1 has
                    // no streams, and later pages leave it as it is.
                    if (result.data.streamList.size() > 0) {

                        notLiveLayout.setVisibility(View.GONE);
                    } else {

                        notLiveLayout.setVisibility(View.VISIBLE);
                    }

                    // With livePermission 1 the title gains a right icon. Other values leave the
                    // title unchanged, and an icon added earlier is not removed.
                    if (result.data.livePermission == 1) {

                        setTitleAndRightIcon(R.string.str_academy, true, R.drawable.icon_live);
                    }

                }

                // The callback uses the page that was sent, so page 1 versus a later page is
                // decided by the request, not by curPage when the response arrives.
                if (requestPage == 1) {
                    wisdomNumber = result.data.wisdomnumber;

                    adapter.setData(result.data.streamList);
                } else {
                    // A later page is added only under rows already shown; if the list is empty
                    // when it arrives, that page is dropped.
                    List<StreamInfo> shownStreams = adapter.getData();
                    if (shownStreams != null && shownStreams.size() > 0) {
                        adapter.getData().addAll(result.data.streamList);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Object errorMessage) {
                hideLoading();
                finishRefresh();
                // Undo the increment only if no newer load has moved curPage. For example, at page
                // 2 a footer pull asks for 3; if it fails, curPage returns to 2, so the next pull
                // asks for 3 again. Page 1 is never stepped back.
                if (requestPage > 1 && curPage == requestPage) {
                    curPage = requestPage - 1;
                }
            }
        });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 上拉加载更多
        loadStreamList(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新
        loadStreamList(true);
    }

    /**
     * Closes both indicators whichever one started the load. The header gets the last page-1 time,
     * which may still be null.
     */
    public void finishRefresh() {
        refreshView.onFooterRefreshComplete();

        refreshView.onHeaderRefreshComplete(lastRefreshTime);
    }

    @Override
    public void onClick(View v) {
        // The right title button opens the launch screen with wisdomNumber under "wisdomnumber",
        // but only when LiveStatusChecker.check() allows it; other clicks go to the base class.
        if (v.getId() == R.id.btn_right) {
            if (LiveStatusChecker.check()) {

                Intent intent = new Intent(context, LaunchLiveAct.class);
                intent.putExtra("wisdomnumber", wisdomNumber);
                startActivity(intent);
            }
        } else {
            super.onClick(v);
        }
    }


    /**
     * Row of the last tap that passed the not-started check. Both onActivityResult and enterStream
     * read it and check that it is still in range first.
     */
    private int clickedPosition = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final StreamInfo streamInfo = adapter.getStreamInfo(position);

        // A row already marked notstarted is turned away locally with a toast, and no server call
        // is made.
        if (TextUtils.equals(streamInfo.status, "notstarted")) {
            Toast.makeText(context, "当前直播，还未开始", Toast.LENGTH_SHORT).show();
            return;
        }
        clickedPosition = position;
        // LiveStatusChecker.check() gates every entry; if it fails, the tap ends with
        // clickedPosition already updated.
        if (!LiveStatusChecker.check()) {
            return;
        }
        // On a network that is neither Wi-Fi nor none, the user must confirm first, and the
        // message depends on whether direct play is configured. On Wi-Fi or with no network, the
        // status request goes out at once.
        if (NetworkUtil.getNetworkType(context) != NetworkUtil.NetType.wifi && NetworkUtil.getNetworkType(context) != NetworkUtil.NetType.noneNet) {
            YesNoDialogV2.newInstance("", NetConfigManager.isDirectPlay(context) ? context.getString(R.string.direct_play_video_warning) : context.getString(R.string.live_network_check_hint), context.getString(R.string.live_cancel_hint), context.getString(R.string.live_confirm_hint), new DialogCallback() {
                @Override
                public void onConfirm() {
                    requestStreamStatus(streamInfo);
                }

                @Override
                public void onCancel() {

                }
            }).showDialog(getFragmentManager(), "");
        } else {
            requestStreamStatus(streamInfo);

        }

    }

    public void requestStreamStatus(final StreamInfo streamInfo) {
        showLoading(STATE_NORMAL);

        final StreamStatusRequest statusRequest = new StreamStatusRequest();
        statusRequest.userId = App.getUserInfo().user_id;
        statusRequest.id = streamInfo.id;

        NetManager.getInstance().request(context, ApiUrls.STREAM_STATUS, statusRequest, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void onSuccess(StreamStatusResult result) throws Exception {
                hideLoading();
                // Only result 0 with a non-empty status goes further. Any other reply just removes
                // the loading state, so the tap has no effect.
                if (result.data.result == 0 && !TextUtils.isEmpty(result.data.streamStatus)) {
                    // A nonzero joinPlaybackNum from the server overrides the row's value; 0 keeps
                    // the old one.
                    if (result.data.joinPlaybackNum != 0) {
                        streamInfo.joinPlaybackNum = result.data.joinPlaybackNum;
                    }

                    // payType 1 marks a paid stream. A price of 0 or less shows a toast instead of
                    // the pay dialog, and a positive price asks for confirmation before paying.
                    // Other pay types enter directly.
                    if (result.data.payType == 1) {
                        if (streamInfo.wisdomQuantity <= 0) {
                            Toast.makeText(context, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                        } else {
                            showPayConfirm(result, streamInfo);
                        }
                    } else {
                        enterStream(result, streamInfo);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return counts. Request code 100 is the one enterStream uses for the
        // host and viewer screens, so RESULT_OK from either marks the tapped row as ended.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 100) {
            // The range check covers a list that was refreshed and shortened while the other
            // screen was open.
            if (clickedPosition >= 0 && clickedPosition < adapter.getCount()) {
                StreamInfo streamInfo = adapter.getStreamInfo(clickedPosition);
                streamInfo.status = "end";
                adapter.notifyDataSetChanged();
            }
        }

    }

    public void enterStream(StreamStatusResult result, StreamInfo streamInfo) {
        // This syncs the clicked row with the server status while the row still holds this stream,
        // even when the stream is not entered below, as with "notstarted".
        if (clickedPosition >= 0 && clickedPosition < adapter.getCount()
                && adapter.getStreamInfo(clickedPosition) == streamInfo
                && !TextUtils.equals(adapter.getStreamInfo(clickedPosition).status, result.data.streamStatus)) {
            adapter.getStreamInfo(clickedPosition).status = result.data.streamStatus;
            adapter.notifyDataSetChanged();
        }

        // The follow flag is copied on every call, whether or not the stream is entered below.
        streamInfo.isAttention = result.data.isAttention;

        // A status of "end" opens playback with the playbackUrl from this reply. It is started
        // without a result, so onActivityResult plays no part.
        if (TextUtils.equals(result.data.streamStatus, "end")) {

            // 跳转到直播回放页面
            Intent intent = new Intent();
            intent.setClass(context, LivePlayBackAct.class);
            Bundle bundle = new Bundle();
            streamInfo.playbackUrl = result.data.playbackUrl;
            bundle.putSerializable("stream", streamInfo);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (TextUtils.equals(result.data.streamStatus, "notstarted")) {
            return;
        } else {
            // A viewer (isAnchor 0) of a disconnected stream gets a toast, while the anchor of a
            // disconnected stream is still let into the host screen.
            if (result.data.isAnchor == 0 && TextUtils.equals(result.data.streamStatus, "disconnected")) {
                Toast.makeText(context, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putSerializable("stream", streamInfo);
                intent.putExtras(bundle);

                // isAnchor 1 opens the host screen and any other value the viewer screen. Both
                // report back to onActivityResult with code 100.
                if (result.data.isAnchor == 1) {
                    intent.setClass(context, LiveHostAct.class);
                } else {
                    intent.setClass(context, LivePlayerAct.class);
                }

                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * 弹出框——用于付费确认
     */
    public void showPayConfirm(final StreamStatusResult result, final StreamInfo streamInfo) {
        // For example, a null room title and a price of 5 fill the template with "" and "5 智慧豆".
        String tips = String.format(getString(R.string.pay_live_tips), streamInfo.roomTitle == null ? "" : streamInfo.roomTitle, streamInfo.wisdomQuantity + " 智慧豆");

        YesNoDialogV2.newInstance("", tips, getString(R.string.cancel), getString(R.string.quickly_pay),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        payForStream(result, streamInfo);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(getFragmentManager(), "pay_zhd");
    }

    /**
     * 付费
     */
    public void payForStream(final StreamStatusResult statusResult, final StreamInfo streamInfo) {
        showLoading(STATE_NORMAL);

        PayWisdomRequest request = new PayWisdomRequest();
        // The user and child ids are sent only when user info exists. The stream id and price are
        // always sent, with type fixed at 2.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.id = streamInfo.id;
        request.type = 2;
        request.wisdomQuantity = streamInfo.wisdomQuantity;

        NetManager.getInstance().request(context, ApiUrls.PAY_WISDOM, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
            @Override
            public void onSuccess(PayWisdomResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    // Result code 0 means the balance is short, and the dialog offers a top-up
                    // screen that gets the price as "price". Code 1 is a failure, shown with the
                    // server message or a stock text. Code 2 is a success, after which the stream
                    // is entered. Other codes only remove the loading state.
                    if (result.data.result == 0) {
                        YesNoDialogV2.newInstance(getString(R.string.money_not_enough),
                                getString(R.string.wisdom_dou_not_enough),
                                getString(R.string.cancel), getString(R.string.quickly_cz), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                        bundleParamsBean.addParam("price", streamInfo.wisdomQuantity);
                                        ActivityUtils.start(context, GetWisdomDouFrg.class, bundleParamsBean);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).showDialog(getFragmentManager(), "less_zhd");
                    } else if (result.data.result == 1) {

                        if (!TextUtils.isEmpty(result.data.message)) {
                            Toast.makeText(context, result.data.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                        }

                    } else if (result.data.result == 2) {
                        Toast.makeText(context, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                        // statusResult is the reply from before payment, so the stream is entered
                        // using the status as it was when tapped, not a fresh one.
                        enterStream(statusResult, streamInfo);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
            }
        });
    }
}
