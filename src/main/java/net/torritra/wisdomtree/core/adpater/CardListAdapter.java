/*
 * Adapter for one attendance card list, either bound cards or lost cards, chosen by listType. Each
 * row shows the masked card number and the holder's name. The first button reports a loss in the
 * bound list, or a recovery in any other list. The second button unbinds the card and also passes
 * listType. Both buttons pass the row position to the CardActionListener, which handles the action
 * and any refresh of the list.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.CardNoMasker;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.punch.CardItem;

/**
 * 考勤卡列表：已绑定的卡可挂失、解绑，已挂失的卡可恢复、解绑
 */
public class CardListAdapter extends BaseAdapter2<CardItem> {
    /** 1 已绑定，2 已挂失 */
    private final int listType;
    /**
     * Optional. With no listener set, taps on both buttons do nothing.
     */
    private CardActionListener cardActionListener;

    public interface CardActionListener {
        void onCardLoss(int position);

        void onCardRecover(int position);

        /** @param type 所在列表，1 已绑定，2 已挂失 */
        void onCardUnbind(int position, int type);
    }

    /** @param bindType 绑卡对象，各对象的卡显示相同 */
    public CardListAdapter(Context context, int bindType, int listType) {
        super(context);
        this.listType = listType;
    }

    public void setCardActionListener(CardActionListener listener) {
        cardActionListener = listener;
    }

    public void setCards(List<CardItem> cards) {
        setData(cards);
    }

    /**
     * Reads the backing list directly, so a position out of range throws.
     */
    public CardItem getCardItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_card, null);
        }
        CardItem card = data.get(position);
        ((TextView) view.findViewById(R.id.tv_card_no)).setText(CardNoMasker.mask(card.cardNo));
        ((TextView) view.findViewById(R.id.tv_person_name)).setText(card.personName);
        TextView lossOrRecover = (TextView) view.findViewById(R.id.tv_loss_recover);
        // listType 1 shows the loss label, and any other value, such as 2, shows the recover label
        // and sends taps to onCardRecover.
        lossOrRecover.setText(listType == 1 ? R.string.card_loss : R.string.card_recover);
        // Listeners are replaced on every bind, so a recycled row always reports its current
        // position.
        lossOrRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActionListener == null) {
                    return;
                }
                if (listType == 1) {
                    cardActionListener.onCardLoss(position);
                } else {
                    cardActionListener.onCardRecover(position);
                }
            }
        });
        view.findViewById(R.id.tv_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActionListener != null) {
                    cardActionListener.onCardUnbind(position, listType);
                }
            }
        });
        return view;
    }
}
