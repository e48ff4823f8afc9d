/*
 * Starts a live broadcast. The button reads and trims the title, rejects an empty one with a
 * toast, and sends a LaunchLiveRequest with the user id and the wisdomnumber extra. On success the
 * returned StreamInfo is passed to LiveHostAct and this page closes.
 */
package net.torritra.wisdomtree.core.live.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 开播：填写直播标题，以自己的智慧号 (extra wisdomnumber) 开播后进入主播页
 */
public class LaunchLiveAct extends BaseFragAct {

    /**
     * Body of the launch call; userId comes from the logged-in user and wisdomnumber from the
     * intent extra.
     */
    public static class LaunchLiveRequest extends BaseRequest {
        public int userId;
        public int wisdomnumber;
        public String roomTitle;
    }

    /**
     * The server returns the new stream's StreamInfo, which LiveHostAct needs to show and later
     * end the broadcast.
     */
    public static class LaunchLiveResult extends BaseResultV2 {
        public StreamInfo data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_launch_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.launch_live), true);
        findViewById(R.id.btn_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a title of only spaces counts as empty and is rejected.
                String title = ((EditText) findViewById(R.id.et_room_title)).getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(LaunchLiveAct.this, R.string.live_title_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                LaunchLiveRequest request = new LaunchLiveRequest();
                request.userId = App.getUserInfo().user_id;
                // A missing extra sends 0.
                request.wisdomnumber = getIntent().getIntExtra("wisdomnumber", 0);
                request.roomTitle = title;
                NetManager.getInstance().request(LaunchLiveAct.this, ApiUrls.LAUNCH_LIVE, request, LaunchLiveResult.class, new ResponseCallback<LaunchLiveResult>() {
                    @Override
                    public void onSuccess(LaunchLiveResult result) {
                        Intent intent = new Intent(LaunchLiveAct.this, LiveHostAct.class);
                        // LiveHostAct reads this key with getSerializableExtra and dereferences it
                        // right away, so data must be present.
                        intent.putExtra("stream", result.data);
                        startActivity(intent);
                        // Finishing here means going back from the host page does not return to
                        // this form.
                        finish();
                    }

                    // On failure nothing happens; the form stays open and the button can be
                    // pressed again.
                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
            }
        });
    }
}
