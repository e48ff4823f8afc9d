package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 头像：会员带会员边框
 */
public class AvatarView extends ImageView {
    private UserInfo user;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isMember 1 会员
     */
    public void setIsMember(int isMember) {
        setBackgroundResource(isMember == 1 ? R.drawable.bg_avatar_member : 0);
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /** 按 setUser 的用户显示会员边框 */
    public void updateView() {
        setIsMember(user == null ? 0 : user.is_member);
    }

    public void setUrl(String url) {
        ImageLoader2.load(url, this, R.drawable.icon_default_baby_head);
    }
}
