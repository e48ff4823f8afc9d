/*
 * Dialog for opening or renewing membership. It lists recharge options, creates an order for the
 * tapped one, and starts a payment screen chosen by the order's pay_type. The options come from
 * the constructor or, when that list is null, from a request made in onCreateView. rechargeList is
 * shared by the display and the click handler, so row positions match list indexes. When the
 * payment activity returns under REQUEST_PAY, the dialog closes and the listener learns whether
 * the result was RESULT_OK.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasLackAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;

/**
 * 开通/续费会员的弹窗：选一个充值项下单并支付，支付成功后 onResult(true)
 */
public class GiftBagPopupFrg extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code used to recognize the payment screen's result in onActivityResult.
     */
    private static final int REQUEST_PAY = 1;
    /**
     * The context passed in at construction is used for the adapter, the network calls and the
     * payment intents.
     */
    private final Context context;
    private ArrayList<VipGiftBagResult.Recharge> rechargeList;
    /**
     * 0 selects the "open membership" title; any other value selects the "renew" title.
     */
    private final int isMember;
    private final OnGiftBagListener listener;
    private ArrayAdapter<String> adapter;

    /**
     * @param rechargeList 充值项，为 null 时从接口加载
     */
    public GiftBagPopupFrg(Context context, ArrayList<VipGiftBagResult.Recharge> rechargeList, int isMember,
                           OnGiftBagListener listener) {
        this.context = context;
        this.rechargeList = rechargeList;
        this.isMember = isMember;
        this.listener = listener;
    }

    public void showPopup(FragmentManager manager, String tag) {
        showDialog(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework title is turned off because the layout draws its own title view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_bag, container, false);
        ((TextView) view.findViewById(R.id.tv_popup_title)).setText(isMember == 0 ? R.string.open_vip : R.string.renewals_vip);
        ListView listView = (ListView) view.findViewById(R.id.lv_recharge);
        adapter = new ArrayAdapter<String>(context, R.layout.item_recharge, R.id.tv_title);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A list supplied by the caller is shown at once; a null list triggers a load, and the
        // rows stay empty until it returns.
        if (rechargeList != null) {
            showRecharge();
        } else {
            loadRecharge();
        }
        return view;
    }

    /**
     * Clears and rebuilds every row from rechargeList, keeping row position equal to list index.
     * For example, name "Basic" with price 30 gives the row "Basic  ￥30".
     */
    private void showRecharge() {
        adapter.clear();
        for (VipGiftBagResult.Recharge recharge : rechargeList) {
            adapter.add(recharge.name + "  ￥" + recharge.price);
        }
    }

    private void loadRecharge() {
        VipGiftBagRequest request = new VipGiftBagRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.VIP_GIFT_BAG, request, VipGiftBagResult.class, new ResponseCallback<VipGiftBagResult>() {
            @Override
            public void onSuccess(VipGiftBagResult result) {
                // A missing recharge array becomes an empty list, so after a successful load
                // rechargeList is never null. A failed load leaves it as it was and the rows
                // empty.
                rechargeList = result.recharge != null ? result.recharge : new ArrayList<VipGiftBagResult.Recharge>();
                showRecharge();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Orders exactly one unit of the tapped product. Products is an inner class, so it is
        // created through the request instance.
        GenerateOrderRequest request = new GenerateOrderRequest();
        GenerateOrderRequest.Products product = request.new Products();
        product.productId = rechargeList.get(position).productId;
        product.productTotal = 1;
        request.user_id = App.getUserInfo().user_id;
        request.products = new ArrayList<GenerateOrderRequest.Products>();
        request.products.add(product);
        NetManager.getInstance().request(context, ApiUrls.GENERATE_ORDER, request, GenerateOrderResult.class, new ResponseCallback<GenerateOrderResult>() {
            @Override
            public void onSuccess(GenerateOrderResult result) {
                // pay_type 1 opens WisdomPayMoneyAct and 2 opens OrderPayWisdomPeasAdequateAct.
                // Any other value, for example 0 or 3, opens OrderPayWisdomPeasLackAct.
                Class<?> payClass = result.pay_type == 1 ? WisdomPayMoneyAct.class
                        : result.pay_type == 2 ? OrderPayWisdomPeasAdequateAct.class : OrderPayWisdomPeasLackAct.class;
                // Started from the fragment, not the activity, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(context, payClass).putExtra("orderResult", result), REQUEST_PAY);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under REQUEST_PAY, including a cancel, closes the dialog; success is reported
        // only for RESULT_OK.
        if (requestCode == REQUEST_PAY) {
            dismissDialog();
            if (listener != null) {
                listener.onResult(resultCode == Activity.RESULT_OK);
            }
        }
    }

    /**
     * Callback given one result each time the payment screen returns under REQUEST_PAY.
     */
    public interface OnGiftBagListener {
        /**
         * @param success 已支付，会员状态可能已变
         */
        void onResult(boolean success);
    }
}
