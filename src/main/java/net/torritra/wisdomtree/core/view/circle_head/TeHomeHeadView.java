/*
 * Inflates a head layout and shows a target user's name with title, plus the avatar. setTargetUser
 * stores the user and binds it at once, refresh binds it again, and loadHeadData does the binding
 * for both. The avatar and background views are exposed through the base class getters.
 */
package net.torritra.wisdomtree.core.view.circle_head;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 老师主页的头部：背景墙、头像、姓名称谓
 */
public class TeHomeHeadView extends CircleBaseHeadView {
    /**
     * Stored for subclasses; not read in this class.
     */
    protected Fragment parentFrg;
    protected UserInfo targetUser;
    private final AvatarView avatarView;
    private final ImageView wallView;
    private final TextView nameView;

    public TeHomeHeadView(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout inside this view, so the ids below are
        // found among its children.
        LayoutInflater.from(context).inflate(R.layout.view_home_head, this, true);
        avatarView = (AvatarView) findViewById(R.id.home_head_avatar);
        wallView = (ImageView) findViewById(R.id.home_head_wall);
        nameView = (TextView) findViewById(R.id.home_head_name);
    }

    public void setParentFrg(Fragment parentFrg) {
        this.parentFrg = parentFrg;
    }

    public void setTargetUser(UserInfo user) {
        this.targetUser = user;
        loadHeadData(false);
    }

    /** 重新显示主页用户的资料 */
    public void refresh() {
        loadHeadData(true);
    }

    @Override
    public void loadHeadData(boolean fromNet) {
        if (targetUser == null) {
            return;
        }
        // When present, the title is appended straight after the name with no separator; otherwise
        // only the name shows.
        nameView.setText(TextUtils.isEmpty(targetUser.call) ? targetUser.name : targetUser.name + targetUser.call);
        avatarView.setIsMember(targetUser.is_member);
        avatarView.setUrl(targetUser.avatar);
    }

    /** 选图返回：交给 listener 上传 */
    public void handleResult(int requestCode, int resultCode, Intent data, CircleListener listener) {
        onAvatarResult(requestCode, resultCode, data, listener);
    }

    @Override
    public AvatarView getUser_avatar() {
        return avatarView;
    }

    @Override
    public ImageView getBackgroudIV() {
        return wallView;
    }
}
