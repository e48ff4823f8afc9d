/*
 * An ImageView that shows an avatar from a URL, draws a member background for members, and can
 * start a single-photo pick when tapped. Picking needs setClick_target(1), setParentFrg and then
 * init. The chosen image returns to the fragment's onActivityResult, which must pass it to
 * handleActivityResult so the path reaches the listener.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.listener.CircleListener;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 头像：会员带会员边框
 */
public class AvatarView extends ImageView {
    /**
     * Request code sent with the pick intent and checked in handleActivityResult, so results of
     * other requests are ignored.
     */
    private static final int REQUEST_PICK_AVATAR = 0x3a1;
    private int clickTarget;
    private FragmentManager fragmentManager;
    private Fragment parentFrg;

    private UserInfo user;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isMember 1 会员
     */
    public void setIsMember(int isMember) {
        // Any value other than 1 sets resource 0, which removes the background.
        setBackgroundResource(isMember == 1 ? R.drawable.bg_avatar_member : 0);
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /** 按 setUser 的用户显示会员边框 */
    public void updateView() {
        // With no user set, the view shows as a non-member.
        setIsMember(user == null ? 0 : user.is_member);
    }

    public void setUrl(String url) {
        ImageLoader2.load(url, this, R.drawable.icon_default_baby_head);
    }

    /** 1: 点击头像从相册选一张新头像 */
    public void setClick_target(int clickTarget) {
        this.clickTarget = clickTarget;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** 选图的结果回到这个页面的 onActivityResult，再交给 handleActivityResult */
    public void setParentFrg(Fragment parentFrg) {
        this.parentFrg = parentFrg;
    }

    public void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is installed only by init, and it starts nothing unless the target
                // is 1 and a fragment was set.
                if (clickTarget == 1 && parentFrg != null) {
                    Intent intent = new Intent(getContext(), PhotoSelectActivity.class);
                    intent.putExtra("num", 1);
                    // Starting from the fragment rather than the activity sends the result to that
                    // fragment's onActivityResult.
                    parentFrg.startActivityForResult(intent, REQUEST_PICK_AVATAR);
                }
            }
        });
    }

    /** 选好的图片交给 listener (type 1 头像) */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, CircleListener listener) {
        // Wrong request code, a cancelled pick or missing data all return without calling the
        // listener.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("imageFileList");
        if (paths != null && !paths.isEmpty()) {
            // Only the first path in the "imageFileList" extra is used, passed with type 1.
            listener.onImageSelected(1, paths.get(0));
        }
    }
}
