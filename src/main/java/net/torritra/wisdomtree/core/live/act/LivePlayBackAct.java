/*
 * Plays a recorded broadcast: it reuses LivePlayerAct and only overrides url to return
 * playbackUrl.
 */
package net.torritra.wisdomtree.core.live.act;

import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 直播回放：extra stream 的回放地址
 */
public class LivePlayBackAct extends LivePlayerAct {

    @Override
    protected String url(StreamInfo stream) {
        return stream.playbackUrl;
    }
}
