/*
 * Defers loadData until the fragment's view has been created and the fragment is marked visible to
 * the user, in either order, because onCreateView and setUserVisibleHint each record their flag
 * and then call tryLoadData. After a load both flags are cleared, so another load needs both a new
 * view creation and a new visible hint. onChannelBrowse logs a browse event for a non-null
 * channel.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.ChannelListResult;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

public abstract class LazyloadBaseFrg extends BaseFrg {

    private boolean isViewCreated = false;
    private boolean isVisibleToUser = false;
    private boolean isDataLoaded = false;
    /**
     * Holds the view returned by the base onCreateView, kept for subclasses.
     */
    protected View rootView;

    protected abstract void loadData();

    private void tryLoadData() {
        if (isViewCreated && isVisibleToUser) {
            loadData();
            isDataLoaded = true;
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        isViewCreated = true;
        tryLoadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoadData();
        } else {
            // Hiding only clears the visible flag; it does not undo a load that already ran.
            this.isVisibleToUser = false;
        }
    }

    public void onChannelBrowse(ChannelListResult.Channel channel) {
        if (channel != null) {
            SCHelperUtil.getInstance().track_app_browse(context, channel.channel_name, "发现",
                    "", "", channel.channel_name);
        }
    }
}
