/*
 * Robolectric tests for the membership, card exchange, bean and contribution screens, each opened
 * after login, against the inherited server, whose VipHandlers state holds the orders created.
 * openLoggedIn drains the intents the login started, so started-intent checks see only the screen
 * under test. fragment returns either the content fragment in fl_content or a fragment found by
 * tag, and rows reads an adapter count, returning 0 before any adapter is set. Orders made through
 * the pay screen stay unpaid until markPaid sets them on the server.
 */
package net.torritra.wisdomtree.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.ExchangeVipFrg;
import net.torritra.wisdomtree.core.frg.GeTieCardSucFrg;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.GiftBagPopupFrg;
import net.torritra.wisdomtree.core.frg.PayWisdomDouRecordFrg;
import net.torritra.wisdomtree.core.frg.UserContributionFrg;
import net.torritra.wisdomtree.core.frg.VipNotOpenedFrg;
import net.torritra.wisdomtree.net.bean.GetWisdomDouResult;
import net.torritra.wisdomtree.net.bean.WisdomDouRecordResult;
import standin.VipHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipTest extends AppTestBase {

    private Activity openLoggedIn(Class<?> screen, BundleParamsBean params) {
        Activity login = login("13800000001", "123456");
        // Each call removes one queued intent, so looping until null empties the queue.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drop the main screen
        }
        return open(screen, params);
    }

    private static <T extends Fragment> T fragment(Activity activity, String tag) {
        FragmentActivity host = (FragmentActivity) activity;
        // A null tag means the content fragment hosted in fl_content, and any other value goes to
        // findFragmentByTag; the cast is unchecked, so a wrong type fails only where the caller
        // assigns the result.
        return (T) (tag == null ? host.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                : host.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static int rows(Activity activity, int listId) {
        AdapterView<?> list = activity.findViewById(listId);
        // Returns 0 while no adapter is set, so waitUntil conditions can be polled before the data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void exchangeChecksFieldsGroupsTheNumberAndIsRefused() {
        Activity exchange = openLoggedIn(ExchangeVipFrg.class, null);
        assertTrue(text(exchange.getWindow().getDecorView(), R.id.tv_exchange_hint).contains("400-000-0000"));
        // Required fields are checked in order, card number first and then the code, and each
        // empty one gives its own toast.
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请输入考勤卡卡号", ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.et_card_number, "12345678");
        // Eight typed digits are shown grouped in fours with a space.
        assertEquals("1234 5678", text(exchange.getWindow().getDecorView(), R.id.et_card_number));
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        // the scanner stand-in hands its number back; it goes into the field once confirmed
        exchange.findViewById(R.id.iv_scan_qr).performClick();
        // peek leaves the scan intent queued for next to consume, and the copy kept here is used
        // to hand the result back to the exchange screen.
        Intent scan = shadowOf(exchange).peekNextStartedActivity();
        CaptureActivity capture = next(exchange, CaptureActivity.class);
        type(capture, R.id.et_capture_code, "88886666");
        capture.findViewById(R.id.btn_capture_ok).performClick();
        // receiveResult feeds the capture screen's result to the exchange screen; the number goes
        // into the field only after the confirm dialog's yes button is pressed.
        shadowOf(exchange).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        YesNoDialogV2 check = fragment(exchange, "");
        check.getDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("8888 6666", text(exchange.getWindow().getDecorView(), R.id.et_card_number));

        type(exchange, R.id.et_card_pwd, "1234");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // An invalid card and code pair is refused with an OnlyYesDialog, while membership stays 0
        // and the screen stays open.
        waitUntil(() -> fragment(exchange, "") instanceof OnlyYesDialog);
        OnlyYesDialog refused = fragment(exchange, "");
        assertEquals("卡号或兑换码无效，请核对后重试", text(refused.getDialog().getWindow().getDecorView(), R.id.tv_content));
        assertEquals(0, App.getUserInfo().is_member);
        assertFalse(exchange.isFinishing());
    }

    @Test
    public void membershipPageShowsInfoAndGiftBagOrderStaysUnpaid() {
        Activity vip = openLoggedIn(VipNotOpenedFrg.class, new BundleParamsBean().addParam("type", "wo"));
        View root = vip.getWindow().getDecorView();
        // Both the user name and the two gift bag rows must have loaded before the rest is
        // checked.
        waitUntil(() -> text(root, R.id.tv_name).equals("王老师") && rows(vip, R.id.lv_gift_bag) == 2);
        assertEquals("您还未开通会员", text(root, R.id.tv_expire_time));
        assertEquals("开通", text(root, R.id.btn_pay));
        assertEquals("亲子阅读", text(root, R.id.tv_up_03));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_down_02).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.rl_down_03).getVisibility());
        assertEquals("有爱礼包", text(root, R.id.iv_gift_bag_text));
        assertEquals("立省  ￥40", text(root, R.id.tv_province_money));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_tips).getVisibility());

        // Buying the gift bag creates an order of 59 on the server and opens the pay screen with
        // that amount.
        clickAndWait(vip, vip.findViewById(R.id.btn_now_rob));
        VipHandlers.Order order = VipHandlers.of(server).orders().get(0);
        assertEquals(59, order.amount);
        WisdomPayMoneyAct pay = next(vip, WisdomPayMoneyAct.class);
        assertEquals("￥59", text(pay.getWindow().getDecorView(), R.id.tv_order_amount));
        // Without WeChat installed, payment stops with a toast, the order stays unpaid and the pay
        // screen stays open.
        pay.findViewById(R.id.btn_wx_pay).performClick();
        assertEquals("未安装微信，支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());

        // once the backend has the payment, a pull shows the member state
        VipHandlers.of(server).markPaid(order.order_no);
        VipNotOpenedFrg frg = fragment(vip, null);
        // Calling the pull-down handler directly with null reloads the user info, after which the
        // button shows the renew label and is_member is 1.
        frg.onHeaderRefresh(null);
        waitUntil(() -> text(root, R.id.btn_pay).equals("续费"));
        assertEquals(1, App.getUserInfo().is_member);
        assertEquals(View.GONE, vip.findViewById(R.id.layout_tips).getVisibility());
    }

    @Test
    public void cardBoundPageOpensRechargePopupAndOrders() {
        Activity bound = openLoggedIn(GeTieCardSucFrg.class, null);
        waitUntil(() -> bound.findViewById(R.id.ll_vip_layout).getVisibility() == View.VISIBLE);
        assertEquals("开通", text(bound.getWindow().getDecorView(), R.id.open_vip));
        assertEquals("会员特权", text(bound.getWindow().getDecorView(), R.id.tv_group_name));
        assertEquals(2, rows(bound, R.id.vip_listview));

        bound.findViewById(R.id.open_vip).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The open button shows the recharge popup as a dialog fragment, and its list is read from
        // the dialog once both options have loaded.
        GiftBagPopupFrg popup = fragment(bound, "");
        ListView recharge = popup.getDialog().findViewById(R.id.lv_recharge);
        waitUntil(() -> recharge.getAdapter().getCount() == 2);
        assertEquals("12个月会员  ￥168", recharge.getAdapter().getItem(1));
        // A null row view is passed, so this relies on the listener using only the position; row 1
        // is the 12-month option, and it creates an unpaid order of 168.
        recharge.performItemClick(null, 1, 1);
        waitUntil(() -> shadowOf(bound).peekNextStartedActivity() != null);
        next(bound, WisdomPayMoneyAct.class);
        assertEquals(168, VipHandlers.of(server).orders().get(0).amount);
        assertFalse(VipHandlers.of(server).orders().get(0).paid);
    }

    @Test
    public void wisdomBeansShowBalanceAndPacks() {
        Activity beans = openLoggedIn(GetWisdomDouFrg.class, null);
        // Three packs and a balance of 120 must both have loaded; the first pack starts selected.
        waitUntil(() -> rows(beans, R.id.ig_wisdom) == 3 && text(beans.getWindow().getDecorView(), R.id.tv_wisdom_count).equals("120"));
        AdapterView<?> grid = beans.findViewById(R.id.ig_wisdom);
        assertTrue(((GetWisdomDouResult.Item) grid.getAdapter().getItem(0)).select);
        // Clicking pack 2 moves the selection there and clears it from pack 0.
        grid.performItemClick(null, 2, 2);
        assertTrue(((GetWisdomDouResult.Item) grid.getAdapter().getItem(2)).select);
        assertFalse(((GetWisdomDouResult.Item) grid.getAdapter().getItem(0)).select);

        // paying needs the parent app's purchase screen: nothing opens here
        beans.findViewById(R.id.bt_pay).performClick();
        assertNull(shadowOf(beans).getNextStartedActivity());
        beans.findViewById(R.id.btn_right_btn).performClick();
        // The right button opens the records screen through FragmentSingleAct, which carries the
        // fragment class name under KEY_FRAGMENT.
        assertEquals(PayWisdomDouRecordFrg.class.getName(),
                shadowOf(beans).getNextStartedActivity().getStringExtra(FragmentSingleAct.KEY_FRAGMENT));
    }

    @Test
    public void beanRecordsPageWithPullUpAndReloadWithPullDown() {
        Activity records = openLoggedIn(PayWisdomDouRecordFrg.class, null);
        // The first page holds 20 rows; pull-up appends the next page's single row for 21, and
        // pull-down reloads from the first page, back to 20.
        waitUntil(() -> rows(records, R.id.list_view) == 20);
        ListView list = records.findViewById(R.id.list_view);
        assertEquals("2024-05-21 10:00", ((WisdomDouRecordResult.WisDomDouRecordData) list.getAdapter().getItem(0)).time);
        PayWisdomDouRecordFrg frg = fragment(records, null);
        frg.onFooterRefresh(null);
        waitUntil(() -> rows(records, R.id.list_view) == 21);
        frg.onHeaderRefresh(null);
        waitUntil(() -> rows(records, R.id.list_view) == 20);
    }

    @Test
    public void contributionsListOwnArticlesAndOpenThem() {
        Activity mine = openLoggedIn(UserContributionFrg.class, null);
        waitUntil(() -> rows(mine, R.id.lv_contribution_list) == 2);
        assertEquals(View.GONE, mine.findViewById(R.id.no_content_show).getVisibility());
        ListView list = mine.findViewById(R.id.lv_contribution_list);
        // Item 0 opens the article screen, passing its id 502 as a string parameter.
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(mine).getNextStartedActivity();
        assertEquals(SophTabloidMainAct.class.getName(), article.getComponent().getClassName());
        assertEquals("502", BundleParamsBean.getParamsBean(article.getExtras()).getStrParam("id"));
        // pull up asks for page 2, which adds nothing
        ((UserContributionFrg) fragment(mine, null)).onFooterRefresh(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the idle, the count must still be 2, since page 2 adds no rows.
        waitUntil(() -> rows(mine, R.id.lv_contribution_list) == 2);
    }
}
