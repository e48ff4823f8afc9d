/*
 * Shows the teacher work-state cards in a list, picking one of six row layouts per card from its
 * cardCode string. getCardType maps each known code to a view type 0–5 and everything else to -1.
 * getItemViewType and getViewTypeCount feed those types to the list, so a recycled row comes back
 * with a holder of the matching kind. getView inflates or reuses the row, binds the card through
 * the holder's setData then showData, and wires the holder's click view to dispatchCardClick,
 * which forwards to the registered OnCardClickListener. removeInvalidCards strips type -1 cards
 * before setting the data.
 */
package net.torritra.wisdomtree.teacher.workstate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.holder.BaseCardHolder;
import net.torritra.wisdomtree.teacher.workstate.holder.VehicleAttendanceHolder;
import net.torritra.wisdomtree.teacher.workstate.holder.TeacherRankCardHolder;
import net.torritra.wisdomtree.teacher.workstate.holder.WeatherCardHolder;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult;

public class CardListAdapter extends BaseAdapter2<WorkStateCardListResult.CardEntity> {

    /**
     * Card codes are matched exactly, through a switch on the string in getCardType; a code
     * outside this set gives type -1.
     */
    private static final String CARD_CHILD_ATTENDANCE_TEACHER = "card_attendance_child_teacher";
    private static final String CARD_TEACHER_RANK_TEACHER = "card_teacher_rank_teacher";
    private static final String CARD_WEATHER = "card_weather";
    private static final String CARD_CLASS_STAR = "card_class_star";
    private static final String CARD_AD_TEACHER = "card_ad_teacher";
    private static final String CARD_SCHOOLBUS_TEACHER = "card_schoolbus_teacher";

    /**
     * Receives card clicks and can also be set through setListener; while it is null, clicks are
     * dropped.
     */
    public OnCardClickListener listener;

    /**
     * Sets the needRefreshData flag on every card currently held, then notifies the list so every
     * visible row is rebound through getView.
     */
    public void setAllNeedRefreshData(boolean need) {
        List<WorkStateCardListResult.CardEntity> list = getData();
        for (WorkStateCardListResult.CardEntity card : list) {
            card.needRefreshData = need;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes, in place, every card whose getCardType is -1 and shows the list, because getView
     * builds no view for type -1.
     */
    public void removeInvalidCards(List<WorkStateCardListResult.CardEntity> data) {
        // The loop only runs when ListUtils.size reports at least one card; setData below still
        // runs for an empty list.
        if (ListUtils.size(data) > 0) {
            for (int i = 0; i < data.size(); i++) {
                WorkStateCardListResult.CardEntity card = data.get(i);
                int cardType = getCardType(card);
                if (cardType == -1) {
                    // Decrementing i after the removal keeps the loop on the element that shifted
                    // into slot i. Example: [weather, unknown, ad] removes index 1, i drops to 0,
                    // the loop increments it to 1 and checks ad next.
                    data.remove(i--);

                }
            }
        }
        // the list left is what the adapter shows
        setData(data);
    }

    public CardListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides the layout; the list only hands back a convertView inflated for the
        // same type, so the getTag casts below match.
        int type = getItemViewType(position);
        BaseCardHolder viewHolder = null;
        final WorkStateCardListResult.CardEntity entity = getItem(position);
        switch (type) {
            case 0:
                net.torritra.wisdomtree.teacher.workstate.holder.BannerAdHolder bannerViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_ad, parent, false);
                    bannerViewHolder = new net.torritra.wisdomtree.teacher.workstate.holder.BannerAdHolder(convertView);
                    convertView.setTag(bannerViewHolder);
                } else {
                    bannerViewHolder = (net.torritra.wisdomtree.teacher.workstate.holder.BannerAdHolder) convertView.getTag();
                }
                // Only the ad card has data pushed in here, and only when adCard is present; every
                // type is also bound through setData and showData after the switch.
                if (entity.adCard != null) {
                    bannerViewHolder.updateData(entity.adCard);
                }
                viewHolder = bannerViewHolder;
                break;
            case 1:
                net.torritra.wisdomtree.teacher.workstate.holder.ClassAttendanceHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_child_attendance, parent, false);
                    holder = new net.torritra.wisdomtree.teacher.workstate.holder.ClassAttendanceHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (net.torritra.wisdomtree.teacher.workstate.holder.ClassAttendanceHolder) convertView.getTag();
                }
                viewHolder = holder;
                break;
            case 2:
                TeacherRankCardHolder holder2 = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_teacher_rank, parent, false);
                    holder2 = new TeacherRankCardHolder(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (TeacherRankCardHolder) convertView.getTag();
                }
                viewHolder = holder2;
                break;
            case 3:
                WeatherCardHolder holder3 = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_weather, parent, false);
                    holder3 = new WeatherCardHolder(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (WeatherCardHolder) convertView.getTag();
                }
                viewHolder = holder3;
                break;
            case 4:
                net.torritra.wisdomtree.teacher.workstate.holder.ClassStarHolder holder4 = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_class_star, parent, false);
                    holder4 = new net.torritra.wisdomtree.teacher.workstate.holder.ClassStarHolder(convertView);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (net.torritra.wisdomtree.teacher.workstate.holder.ClassStarHolder) convertView.getTag();
                }
                viewHolder = holder4;
                break;
           case 5:
                VehicleAttendanceHolder holder5 = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_wkstate_card_vechicle_attendance, parent, false);
                    holder5 = new VehicleAttendanceHolder(convertView);
                    convertView.setTag(holder5);
                } else {
                    holder5 = (VehicleAttendanceHolder) convertView.getTag();
                }
                viewHolder = holder5;
                break;


        }
        // viewHolder stays null for a type not handled above, such as -1; then nothing is bound
        // and convertView is returned as it was passed in.
        if (viewHolder != null) {
            viewHolder.setData(entity);
            viewHolder.showData();
            View entry = viewHolder.getClickView();
            if (entry != null) {
                // The listener is reattached on every bind, so a recycled row reports the entity
                // at its current position and not the one it was first built for.
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCardClick(v, entity);
                    }
                });
            }

        }
        return convertView;
    }


    /**
     * Does nothing when no listener is set.
     */
    public void dispatchCardClick(View v, WorkStateCardListResult.CardEntity card) {
        if (listener != null) {
            listener.onCardClick(v, card);
        }
    }

    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public interface OnCardClickListener {

        void onCardClick(View v, WorkStateCardListResult.CardEntity entity);
    }

    /**
     * Derives the type from the card at this position on every call, so it returns whatever
     * getCardType gives, within 0–5 for known cards.
     */
    @Override
    public int getItemViewType(int position) {
        WorkStateCardListResult.CardEntity card = getItem(position);
        return getCardType(card);
    }

    /**
     * 返回卡片对应的view type，未知卡片返回-1
     */
    public int getCardType(WorkStateCardListResult.CardEntity card) {
        // Stays -1 for a null card, a null or empty cardCode, or a code that no case matches.
        int type = -1;
        if (card != null && !TextUtils.isEmpty(card.cardCode)) {
            switch (card.cardCode) {
                case CARD_CHILD_ATTENDANCE_TEACHER:
                    type = 1;
                    break;
                case CARD_TEACHER_RANK_TEACHER:
                    type = 2;
                    break;
                case CARD_WEATHER:
                    type = 3;
                    break;
                case CARD_CLASS_STAR:
                    type = 4;
                    break;
                case CARD_SCHOOLBUS_TEACHER:
                    type = 5;
                    break;
                // The ad card takes type 0, which getView binds with the banner layout.
                case CARD_AD_TEACHER:
                    type = 0;
                    break;

            }
        }
        return type;
    }

    /**
     * Six covers types 0 to 5 from getCardType; adding a card kind means raising this and adding a
     * case in both getCardType and getView.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }


}
