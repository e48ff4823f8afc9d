/*
 * Process-wide holder of the dashboard's shown and hidden card lists. setCardData rebuilds both
 * lists from a server answer with pinned cards first. mergeAdCards then puts the ad cards
 * (cardType 2) back in from the second slot onward. The list objects are never replaced, only
 * changed, so an adapter holding getCards() sees each change. Pin, hide and restore change the
 * lists at once and report to the server without waiting; ignoring a card is local only.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardListResult;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardModifyRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateCardModifyResult;

/**
 * 园务卡片：显示中的卡片 (置顶的在前，广告卡插在第二张)、隐藏的卡片。同一个列表对象一直被改动，
 * 页面的适配器据此刷新。置顶、不看此类、恢复显示同时告诉服务器 (opType 1 置顶、2 隐藏、3 恢复)
 */
public class WorkStateCardManager {
    /**
     * These are the opType values sent in the modify request.
     */
    public static final int OP_TOP = 1;
    public static final int OP_HIDE = 2;
    public static final int OP_SHOW = 3;

    private static WorkStateCardManager instance;
    /**
     * Shown cards in display order: pinned cards first, ads from index 1, then the rest.
     */
    private final ArrayList<WorkStateCardListResult.CardEntity> cards = new ArrayList<>();
    /**
     * Cards hidden by type. removeHiddenCard moves them back to the shown list.
     */
    private final ArrayList<WorkStateCardListResult.CardEntity> hiddenCards = new ArrayList<>();
    /**
     * Set from outside but only placed by mergeAdCards. Set to null once any ad is ignored.
     */
    private ArrayList<WorkStateCardListResult.CardEntity> adCards;
    /**
     * Set by ignoreCard on an ad. Nothing in this class sets it back to false, so it lasts as long
     * as the singleton.
     */
    private boolean adDisabled;
    /**
     * The city passed with the last card data, returned unchanged by getCity.
     */
    private String city;

    /**
     * Created lazily under the class lock, so concurrent first calls all get the same instance.
     */
    public static synchronized WorkStateCardManager getInstance() {
        if (instance == null) {
            instance = new WorkStateCardManager();
        }
        return instance;
    }

    public void setCardData(WorkStateCardListResult.CardData data, String city) {
        this.city = city;
        // Both lists are cleared before refilling, so null data leaves them empty except for any
        // ads merged below.
        cards.clear();
        hiddenCards.clear();
        if (data != null) {
            add(cards, data.showList, false);
            add(hiddenCards, data.hiddenList, true);
        }
        // Ads are merged after every reload, so new card data keeps the current ads in their
        // slots.
        mergeAdCards();
    }

    /**
     * Marks each card hidden or shown and flags it for a data refresh, then places it. The
     * caller's card objects are modified in place.
     */
    private static void add(List<WorkStateCardListResult.CardEntity> to, List<WorkStateCardListResult.CardEntity> from, boolean hidden) {
        if (from == null) {
            return;
        }
        for (WorkStateCardListResult.CardEntity card : from) {
            card.isHidden = hidden;
            card.needRefreshData = true;
            // Pinned shown cards keep their server order among themselves and go ahead of all
            // unpinned ones. For [A unpinned, B pinned, C pinned]: A goes to index 0, then B to
            // index 0 giving [B, A], then C walks past B to index 1 giving [B, C, A].
            if (card.isTop == 1 && !hidden) {
                int top = 0;
                while (top < to.size() && to.get(top).isTop == 1) {
                    top++;
                }
                to.add(top, card);
            } else {
                // Unpinned shown cards and every hidden card are appended. Hidden cards keep
                // whatever isTop value they came with.
                to.add(card);
            }
        }
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the manager's state.
     */
    public ArrayList<WorkStateCardListResult.CardEntity> getCards() {
        return cards;
    }

    public ArrayList<WorkStateCardListResult.CardEntity> getHiddenCards() {
        return hiddenCards;
    }

    /** 广告被忽略后本次不再请求 */
    public boolean isAdDisabled() {
        return adDisabled;
    }

    /**
     * Does not merge by itself. mergeAdCards must run afterwards for the ads to appear.
     */
    public void setAdCards(ArrayList<WorkStateCardListResult.CardEntity> adCards) {
        this.adCards = adCards;
    }

    public void mergeAdCards() {
        // Old ads are removed first, so repeated merges never duplicate them. The loop walks
        // backwards so a removal does not shift indexes still to be checked.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i).cardType == 2) {
                cards.remove(i);
            }
        }
        // A null ad list or disabled ads leave the list with no ads. An empty ad list inserts
        // nothing.
        if (adCards != null && !adDisabled) {
            // Ads start at index 1, or at 0 when the list is empty, and keep their order. With
            // cards [X, Y] and ads [P, Q] the result is [X, P, Q, Y].
            int at = Math.min(1, cards.size());
            for (WorkStateCardListResult.CardEntity ad : adCards) {
                cards.add(at++, ad);
            }
        }
    }

    /** 忽略：本次不再显示，刷新后回来 (广告卡则本次不再有广告) */
    public void ignoreCard(WorkStateCardListResult.CardEntity card) {
        // Only the local list changes and no request is sent, so the card returns with the next
        // setCardData.
        cards.remove(card);
        if (card.cardType == 2) {
            // Ignoring one ad stops all ads: the next merge removes any ads still shown and
            // inserts none.
            adDisabled = true;
            adCards = null;
        }
    }

    public void stickCard(Context context, WorkStateCardListResult.CardEntity card) {
        cards.remove(card);
        card.isTop = 1;
        // A newly pinned card goes to index 0, ahead of cards pinned earlier. setCardData, by
        // contrast, keeps the server's order.
        cards.add(0, card);
        // The server is told after the local move. Its answer is ignored, so the lists are not
        // rolled back if the request fails.
        modify(context, card, OP_TOP);
    }

    public void hideCardType(Context context, WorkStateCardListResult.CardEntity card) {
        cards.remove(card);
        card.isHidden = true;
        // The card is unpinned when hidden, so a later restore does not bring it back pinned.
        card.isTop = 0;
        hiddenCards.add(card);
        modify(context, card, OP_HIDE);
    }

    public void removeHiddenCard(Context context, WorkStateCardListResult.CardEntity card) {
        hiddenCards.remove(card);
        card.isHidden = false;
        // Flagged so that its holder fetches fresh data on the next showData.
        card.needRefreshData = true;
        // A restored card goes to the end, after pinned and ad cards, wherever it was before.
        cards.add(card);
        modify(context, card, OP_SHOW);
    }

    /**
     * Sends the user, school, client type, card id and opType. Both callbacks are empty, so the
     * result is never looked at.
     */
    private static void modify(Context context, WorkStateCardListResult.CardEntity card, int opType) {
        WorkStateCardModifyRequest request = new WorkStateCardModifyRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.client_type = App.getClientType();
        request.cardId = card.cardId;
        request.opType = opType;
        NetManager.getInstance().request(context, ApiUrls.WORKSTATE_CARD_MODIFY, request, WorkStateCardModifyResult.class,
                new ResponseCallback<WorkStateCardModifyResult>() {
                    @Override
                    public void onSuccess(WorkStateCardModifyResult result) {
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
