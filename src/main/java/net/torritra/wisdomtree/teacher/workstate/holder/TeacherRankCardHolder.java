/*
 * Card that shows the top of a teacher ranking as one multi-line text. refreshData posts the
 * school and user ids. Success and failure both go through updateData, so the cache ends up
 * holding the latest answer or null. bindData renders null data or an empty list as a single dash.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.view.View;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.CardItemBaseRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.CardTeacherRankResult;

/**
 * 教师活跃度排行卡片：前三名的名字与活跃度
 */
public class TeacherRankCardHolder extends BaseCardHolder<CardTeacherRankResult.TeacherRankData> {
    private final TextView rankText;

    public TeacherRankCardHolder(View itemView) {
        super(itemView);
        rankText = (TextView) findView(R.id.tv_teacher_rank);
    }

    @Override
    protected void bindData(CardTeacherRankResult.TeacherRankData data) {
        // Null data and a list of size 0 both show a dash.
        if (data == null || ListUtils.size(data.teacherList) == 0) {
            rankText.setText("-");
            return;
        }
        StringBuilder text = new StringBuilder();
        // Shows at most three entries. For a list of five, only indexes 0 to 2 appear, numbered 1
        // to 3.
        for (int i = 0; i < data.teacherList.size() && i < 3; i++) {
            CardTeacherRankResult.TeacherRank rank = data.teacherList.get(i);
            // A newline goes before every entry except the first, so the text has no trailing line
            // break.
            if (i > 0) {
                text.append('\n');
            }
            // Each line is the rank, a dot and space, the name, two spaces and the activeness; the
            // second entry with activeness 87 reads "2. " + name + "  87".
            text.append(i + 1).append(". ").append(rank.name).append("  ").append(rank.activeness);
        }
        rankText.setText(text);
    }

    @Override
    protected void refreshData() {
        CardItemBaseRequest request = new CardItemBaseRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.userId = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.CARD_TEACHER_RANK, request, CardTeacherRankResult.class,
                new ResponseCallback<CardTeacherRankResult>() {
                    @Override
                    public void onSuccess(CardTeacherRankResult result) {
                        // result.data is passed through unchanged, so a null data field shows the
                        // dash, the same as a failure.
                        updateData(result.data);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // A failure stores null over any earlier ranking, so the card shows a dash
                        // rather than stale numbers.
                        updateData(null);
                    }
                }, false);
    }
}
