/*
 * Header for a personal home page. setHeaderData fills the avatar, nickname and article count from
 * a profile. A forced updateHead calls refreshData, which requests the profile again using the
 * stored user and circle ids; on success it fills the header and notifies the registered observer.
 * The profile passed to the constructor only seeds those ids, and the views stay empty until
 * setHeaderData runs.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleUserProfileRequest;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MyProfileRep2;

/**
 * 个人主页的头部：背景、头像、昵称与发表数；载入的资料以类型 0 交给登记为
 * "circle_v7_personal_home" 的页面
 */
public class PersonalHomePageHeaderView extends CircleV7BaseHeadView {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView countView;
    private MyProfileRep2.ProfileInfo profileInfo;
    private FragmentManager fragmentManager;

    public PersonalHomePageHeaderView(Context context, MyProfileRep2.ProfileInfo profileInfo) {
        // super inflates the layout, so the views below can be found here.
        super(context);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_article_count);
        this.profileInfo = profileInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_personal_home_header;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setHeaderData(MyProfileRep2.ProfileInfo info) {
        if (info == null) {
            return;
        }
        // Storing the new profile means the next refresh asks for this profile's user and circle.
        profileInfo = info;
        ImageLoader2.load(info.avatar_url, avatarView, R.drawable.icon_parent_default);
        nameView.setText(info.nickname);
        // The article count fills the format arguments of circle_v7_article_count.
        countView.setText(getContext().getString(R.string.circle_v7_article_count, info.articles_num));
    }

    /** 从服务器重新载入资料 */
    public void refreshData() {
        // Without a profile there are no ids to ask for, so nothing is sent.
        if (profileInfo == null) {
            return;
        }
        CircleUserProfileRequest request = new CircleUserProfileRequest();
        request.user_id = profileInfo.user_id;
        request.circle_id = profileInfo.circle_id;
        NetManager.getInstance().request(getContext(), ApiUrls.CIRCLE_USER_PROFILE, request, MyProfileRep2.class,
                new ResponseCallback<MyProfileRep2>() {
                    @Override
                    public void onSuccess(MyProfileRep2 result) {
                        // A null result or null data leaves the header unchanged and skips the
                        // observer.
                        if (result == null || result.data == null) {
                            return;
                        }
                        setHeaderData(result.data);
                        BadgeManager.ClassStarObserver observer = BadgeManager.getInstance().getObserver("circle_v7_personal_home");
                        if (observer != null) {
                            // The observer receives the whole response, not only the profile data.
                            observer.onStarChanged(0, result);
                        }
                    }

                    // Failures are ignored, and the header keeps its last content.
                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                }, false);
    }

    @Override
    public void updateHead(boolean force) {
        if (force) {
            refreshData();
        }
    }
}
