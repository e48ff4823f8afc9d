/*
 * Abstract base for circle list headers: it sets vertical orientation and declares the data
 * loading and view getters each subclass supplies. The result, resume and pause hooks have empty
 * bodies here, so subclasses override only those they need.
 */
package net.torritra.wisdomtree.core.view.circle_head;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 圈子列表的头部 (头像、背景墙等)，由各端的子类填内容
 */
public abstract class CircleBaseHeadView extends LinearLayout {
    /**
     * Not read in this class; stored through setFragmentManager for subclasses.
     */
    protected FragmentManager fragmentManager;

    public CircleBaseHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CircleBaseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param fromNet true 从网络取，false 用缓存
     */
    public abstract void loadHeadData(boolean fromNet);

    public abstract AvatarView getUser_avatar();

    public abstract ImageView getBackgroudIV();

    /** 选图、拍照返回后，把选好的图片交给 listener */
    public void onAvatarResult(int requestCode, int resultCode, Intent data, CircleListener listener) {
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
