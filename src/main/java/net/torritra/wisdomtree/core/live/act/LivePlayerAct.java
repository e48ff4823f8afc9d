/*
 * Viewer page that reads StreamInfo from the stream extra, shows its title and anchor, and starts
 * Player on the address returned by url. Subclasses change what is played by overriding url. The
 * page counts as open in LiveStatusChecker from onCreate until onDestroy, where the player is also
 * stopped.
 */
package net.torritra.wisdomtree.core.live.act;

import android.os.Bundle;
import android.widget.TextView;

import com.androidfm.videoplayer.Player;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.live.utils.LiveStatusChecker;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 观看直播：extra stream 的拉流地址
 */
public class LivePlayerAct extends BaseFragAct {
    protected Player player;

    @Override
    public int getLayoutId() {
        return R.layout.act_live_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveStatusChecker.liveOpened();
        StreamInfo stream = (StreamInfo) getIntent().getSerializableExtra("stream");
        initTitleBar(stream.roomTitle, true);
        ((TextView) findViewById(R.id.tv_name)).setText(stream.anchorName);
        player = (Player) findViewById(R.id.vv_player);
        player.init(this);
        // url is an overridable hook, so LivePlayBackAct reaches this same line with the playback
        // address.
        player.play(url(stream));
    }

    protected String url(StreamInfo stream) {
        return stream.pullUrl;
    }

    @Override
    protected void onDestroy() {
        // The player is stopped before the open-live count drops.
        player.stop();
        LiveStatusChecker.liveClosed();
        super.onDestroy();
    }
}
