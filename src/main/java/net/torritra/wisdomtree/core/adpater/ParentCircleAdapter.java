/*
 * Extends BaseCircleAdapter for the parent circle. The base getView builds the row, and this class
 * then sets the name colour and the post-type badge for each condition. A null condition, or one
 * with no from_user, is hidden with GONE. For posts whose from_user type is 1, only the secret
 * marker decides the badge, overriding whatever the type switch chose.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 类note：家长圈Adapter
 */
public class ParentCircleAdapter extends BaseCircleAdapter {
    private static final String TAG = ParentCircleAdapter.class.getSimpleName();

    private Context context;

    public ParentCircleAdapter(UserInfo user, Context context,
                               CircleCallback click) {
        super(user, context, click);
        this.context = context;
        // Assigned after super(...) returns, so it replaces whatever value the base constructor
        // left in the inherited field.
        layoutId = R.layout.item_circle_of_parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        // The base view is built first; everything below only adjusts views found in it by id.
        View createdView = super.getView(position, convertView, root);

        // Two lookups for one position: condition comes straight from the inherited list and item
        // comes through getCondition. The checks below use condition for the sender and item for
        // the type, member and secret fields.
        final TimeLineResult.Condition condition = conditions.get(position);
        TimeLineResult.Condition item = getCondition(position);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        if (condition != null && condition.from_user != null) {
            createdView.setVisibility(View.VISIBLE);

            TextView userName = (TextView) createdView.findViewById(R.id.tv_name);
            if (userName != null && condition != null && condition.from_user != null) {
                // Name colour: any sender type other than 1 gets color_28d19d. Type 1 senders get
                // color_ff6666 when is_member is 1 and color_333333 otherwise.
                if (condition.from_user.type != 1) {
                    userName.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                } else {
                    if (item.from_user.is_member == 1) {
                        userName.setTextColor(context.getResources().getColor(R.color.color_ff6666));
                    } else {
                        userName.setTextColor(context.getResources().getColor(R.color.color_333333));
                    }
                }
            }

            if (item != null) {
                ImageView timeLineType = (ImageView) createdView.findViewById(R.id.time_line_type);
                // Badge by post type: type 1 and unknown types hide it, type 2 always shows the
                // notice image, and types 3 and 5 show the album or video image only for senders
                // whose type is not 1.
                switch (item.type) {
                    case 1:
                        timeLineType.setVisibility(View.GONE);
                        break;
                    case 2:
                        timeLineType.setVisibility(View.VISIBLE);
                        timeLineType.setImageResource(R.drawable.time_line_type_notice);
                        break;
                    case 3:
                        if (condition.from_user.type != 1) {// 老师的发表
                            timeLineType.setVisibility(View.VISIBLE);
                            timeLineType.setImageResource(R.drawable.time_line_type_ablum);
                        } else {
                            timeLineType.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        if (condition.from_user.type != 1) {// 老师的发表
                            timeLineType.setVisibility(View.VISIBLE);
                            timeLineType.setImageResource(R.drawable.time_line_type_video);
                        } else {
                            timeLineType.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        timeLineType.setVisibility(View.GONE);
                        break;
                }

                // Runs after the switch, so for type 1 senders the secret flag alone decides the
                // badge. Example: a type 2 post from a type 1 sender with issecret 0 ends with the
                // badge hidden, not showing the notice image.
                if (condition != null && condition.from_user != null
                        && condition.from_user.type == 1) {// 家长的发表
                    if (item.issecret == 1) {
                        timeLineType.setVisibility(View.VISIBLE);
                        timeLineType.setImageResource(R.drawable.time_line_type_secret);
                    } else {
                        timeLineType.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // 此条微博已被删除
            createdView.setVisibility(View.GONE);
        }

        return createdView;
    }

}
