/*
 * Header view for the top entry of a ranking. It inflates its own layout, binds avatar, name and
 * score, and fades the avatar in a loop. initView must run before setData, pause or resume,
 * because it creates the child views and the animator those methods use.
 */
package net.torritra.wisdomtree.core.adpater.listHeader;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 班级之星榜首：大头像 (呼吸动画)、名字、成长值
 */
public class ClassStartListHeader extends LinearLayout {
    private AvatarView avatarView;
    private TextView nameText;
    private TextView scoreText;
    private ObjectAnimator animator;

    public ClassStartListHeader(Context context) {
        super(context);
    }

    public void initView() {
        View.inflate(getContext(), R.layout.header_class_star, this);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        scoreText = (TextView) findViewById(R.id.tv_score);
        // Alpha moves between 1 and 0.6 over one second, reversing each time and repeating without
        // end until pause cancels it.
        animator = ObjectAnimator.ofFloat(avatarView, "alpha", 1f, 0.6f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // Starts hidden, and resume plays the animation only while the header is visible, so the
        // caller must show the header for setData to start it.
        setVisibility(GONE);
    }

    public void setData(RankingResult.RankItem item) {
        ImageLoader2.load(item.avatar, avatarView, R.drawable.icon_default_man_head);
        avatarView.setIsMember(item.is_member);
        nameText.setText(item.name);
        scoreText.setText(String.valueOf(item.score));
        resume();
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        if (getVisibility() == VISIBLE) {
            animator.start();
        }
    }
}
