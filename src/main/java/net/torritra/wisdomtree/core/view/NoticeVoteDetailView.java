/*
 * Rebuilds a vertical list of text rows from vote options each time setOptions is called. Before a
 * vote, every row shows its key and reports that key to the listener when tapped. After a vote,
 * the rows are not clickable and show the key with its count, plus a marker on the row whose key
 * matches the vote.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.notice.bean.NoticeExtend.VoteOption;

/**
 * 通知的投票：未投时每个选项可点，投过后显示各项票数并标出所选
 */
public class NoticeVoteDetailView extends LinearLayout {
    private OnVoteListener listener;

    public interface OnVoteListener {
        void onVote(String choiceId);
    }

    public NoticeVoteDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NoticeVoteDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnVoteListener(OnVoteListener listener) {
        this.listener = listener;
    }

    /** @param voteKey 已投的选项，null 为还没投 */
    public void setOptions(List<VoteOption> options, final String voteKey) {
        // Old rows are dropped first, so null options leave the view empty.
        removeAllViews();
        if (options == null) {
            return;
        }
        for (final VoteOption option : options) {
            TextView view = new TextView(getContext());
            view.setPadding(0, 12, 0, 12);
            if (voteKey == null) {
                view.setText(option.key);
                // The listener is read at click time, so it can be set before or after setOptions.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onVote(option.key);
                        }
                    }
                });
            } else {
                // Every option whose key equals voteKey gets the marker string appended.
                view.setText(getContext().getString(R.string.notice_vote_count, option.key, option.count)
                        + (option.key.equals(voteKey) ? getContext().getString(R.string.notice_vote_mine) : ""));
            }
            addView(view);
        }
    }
}
