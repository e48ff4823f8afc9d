/*
 * Host page for a broadcast that was already started. It shows the title and anchor name from the
 * stream extra and counts itself as an open live page in LiveStatusChecker for as long as it
 * exists. The end button sends the stream id to END_LIVE, and only a successful reply sets
 * RESULT_OK and closes the page.
 */
package net.torritra.wisdomtree.core.live.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.live.utils.LiveStatusChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 主播的直播页 (没有摄像头推流)：结束直播后返回 RESULT_OK
 */
public class LiveHostAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_live_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with liveClosed in onDestroy, so the open-live count includes this page until it
        // is destroyed.
        LiveStatusChecker.liveOpened();
        // The page requires the stream extra; without it, reading roomTitle on the next line
        // throws.
        final StreamInfo stream = (StreamInfo) getIntent().getSerializableExtra("stream");
        initTitleBar(stream.roomTitle, true);
        ((TextView) findViewById(R.id.tv_name)).setText(stream.anchorName);
        findViewById(R.id.btn_end_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamStatusRequest request = new StreamStatusRequest();
                request.userId = App.getUserInfo().user_id;
                // The stream to end is identified only by the id from the launch result.
                request.id = stream.id;
                NetManager.getInstance().request(LiveHostAct.this, ApiUrls.END_LIVE, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void onSuccess(BaseResultV2 result) {
                        // The caller sees RESULT_OK only after the server has confirmed the end; a
                        // failure leaves the page open.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases this page's slot in LiveStatusChecker, whether or not the broadcast was ended.
        LiveStatusChecker.liveClosed();
        super.onDestroy();
    }
}
