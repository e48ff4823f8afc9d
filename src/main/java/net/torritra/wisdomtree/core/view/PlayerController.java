/*
 * Overlay for a Player that shows a text button at the bottom left, toggling between pause and
 * resume. The label starts as pause and is switched on each tap according to the player's current
 * state.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidfm.videoplayer.Player;

import net.torritra.wisdomtree.core.R;

/**
 * 播放器上的控制条：点击暂停或继续播放
 */
public class PlayerController extends FrameLayout {
    private final TextView toggle;

    public PlayerController(Context context) {
        super(context);
        toggle = new TextView(context);
        toggle.setId(R.id.tv_player_toggle);
        toggle.setTextColor(0xffffffff);
        toggle.setPadding(20, 10, 20, 10);
        toggle.setText(R.string.player_pause);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller must be added directly to a Player, since its parent is cast to
                // one on every click.
                Player player = (Player) getParent();
                // The playing state is read at each tap, so the label follows the player even if
                // it was paused some other way.
                if (player.isPlaying()) {
                    player.pause();
                    toggle.setText(R.string.player_play);
                } else {
                    player.resume();
                    toggle.setText(R.string.player_pause);
                }
            }
        });
    }
}
