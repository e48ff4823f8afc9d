/*
 * Both methods pass the list position along with the application, so the handler can update that
 * row afterwards.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.net.bean.InParkApplyResult;

/**
 * 入园申请的接受、拒绝
 */
public interface InParkApplyActionListener {
    void onAccept(int position, InParkApplyResult.ParkApply parkApply);

    void onRefuse(int position, InParkApplyResult.ParkApply parkApply);
}
