/*
 * Runs the SDK's payment flow from the game's side: each test logs a fresh account in, builds a
 * payment with pay(), and drives the PaymentActivity it starts by clicking channel rows and close
 * buttons. Shared fields carry one payment's state between helpers. billNo identifies the order
 * the backend records, cashier is the activity built from the started intent, and requestCode goes
 * back with its result through Sjyx.onActivityResult. Backend settings made with server.set before
 * login or pay decide the channel list, coupons and limits, and order() and timeDialog() read the
 * outcome back.
 */
package com.galneza.module.pay;

import static com.galneza.testing.SdkTest.APP_ID;
import static com.galneza.testing.SdkTest.APP_KEY;
import static com.galneza.testing.SdkTest.id;
import static com.galneza.testing.SdkTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneza.backend.BackendServer;
import com.galneza.backend.BackendServer.Order;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.Sjyx;
import com.galneza.component.PaymentActivity;
import com.galneza.config.AppConfig;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.testing.SdkTest;
import com.galneza.wight.TimeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment, as the game runs it: Sjyx.payment after a login opens the cashier (PaymentActivity) against the backend
 * stand-in; a paid order comes back to the game through Sjyx.onActivityResult. Then the rules it rests on: the coupon
 * picked and taken off the amount, and the minors' limits (the client's own and the server's refusals).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    // Pay channels (PayConfig JSON): a group whose child PaymentPresenter picks, a balance-type card (PaymentPresenter),
    // the provider's WeChat and the platform coin (ChannelPresenter).
    private static final String GROUP = json("{'id':'4','name':'网银','code':'bank','type':'group','provider':'','channelKey':'bank',"
            + "'children':[{'id':'5','name':'储蓄卡','code':'debit','type':'debit','provider':'','channelKey':'debit','children':[]}]}");
    private static final String CARD = json("{'id':'6','name':'点卡','code':'card','type':'balance','provider':'','channelKey':'card','children':[]}");
    private static final String WX = json("{'id':'2','name':'微信支付','code':'wx','type':'wx','provider':'shengpay','channelKey':'wxpay','children':[]}");
    private static final String PLATFORM = json("{'id':'1','name':'平台币','code':'platform','type':'balance','provider':'','channelKey':'platform','children':[]}");
    /**
     * Static counter feeding billNo, so bill numbers differ from one payment to the next.
     */
    private static int bills;
    /**
     * Every object the payment listener receives; a paid order must add exactly one, an unpaid or
     * refused one none.
     */
    private final List<Object> results = new ArrayList<>();
    private BackendServer server;
    private Activity game;
    private Activity cashier;
    private String uid;
    private String billNo;
    private int requestCode;

    @Before
    public void startGame() {
        server = SdkTest.server();
        game = SdkTest.startGame();
    }

    private void login(String name) {
        SdkTest.init(game);
        // A suffix from nanoTime modulo 100000, from 0 to 99999, so accounts made by different
        // tests are unlikely to clash.
        String account = name + System.nanoTime() % 100000;
        server.addAccount(account, "pw123456");
        uid = SdkTest.login(game, account, "pw123456").getUid();
    }

    /** Sjyx.payment as ChangFeiSDK.pay builds it; returns the cashier, or null when none was started. */
    private Activity pay(String amount) {
        SjyxPaymentInfo info = new SjyxPaymentInfo();
        info.setAppId(APP_ID);
        info.setAppKey(APP_KEY);
        info.setAgent("");
        info.setServerId("1");
        info.setRolename("剑客");
        info.setLevel("12");
        info.setRoleid("r1");
        info.setGameuid(uid);
        info.setProductId("p1");
        info.setProductname("钻石");
        info.setAmount(amount);
        // Counter plus nanoTime, as in B1-123456789; the same value goes in as extra info, and
        // order() finds the backend order by it.
        info.setBillNo(billNo = "B" + (++bills) + "-" + System.nanoTime());
        info.setExtraInfo(billNo);
        info.setUid("");
        info.setMultiple(10);
        info.setGameMoney("钻石");
        Sjyx.payment(game, info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                results.add(data);
            }
        });
        IntentForResult started;
        // Drains activities started for result until PaymentActivity's appears, skipping any
        // other; none left means the SDK stopped before opening the cashier.
        do {
            started = shadowOf(game).getNextStartedActivityForResult();
        } while (started != null && !new ComponentName(game, PaymentActivity.class).equals(started.intent.getComponent()));
        if (started == null) {
            return null;
        }
        // Kept for onActivityResult, which must get the request code the SDK started the cashier
        // with.
        requestCode = started.requestCode;
        cashier = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Ready once at least one channel row exists and the balance text ends in a digit, i.e.
        // the balance has been written into pay_coin.
        idleUntil(() -> channels().size() > 0 && text("pay_coin").matches(".*\\d"));
        return cashier;
    }

    private static String json(String s) {
        // Turns single quotes into double quotes so the JSON above needs no escapes; an apostrophe
        // inside a value would be changed too.
        return s.replace('\'', '"');
    }

    private String text(String name) {
        return ((TextView) cashier.findViewById(id(name))).getText().toString();
    }

    private List<TextView> channels() {
        List<TextView> list = new ArrayList<>();
        // Every child of pay_channels is taken as a TextView row, in display order.
        ViewGroup group = cashier.findViewById(id("pay_channels"));
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add((TextView) group.getChildAt(i));
        }
        return list;
    }

    private void choose(String channel) {
        // Matches the row text exactly; no match fails the test, naming the channel.
        for (TextView view : channels()) {
            if (view.getText().toString().equals(channel)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + channel);
    }

    private Order order() {
        // Finds the backend order for the current billNo; null until the cashier has created it.
        for (Order o : server.orders()) {
            if (o.billNo.equals(billNo)) {
                return o;
            }
        }
        return null;
    }

    private String timeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty string unless the latest dialog is a showing TimeDialog, so the contains() checks
        // just fail instead of throwing.
        return dialog instanceof TimeDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(id("sj_content"))).getText().toString() : "";
    }

    @Test
    public void paidOrderClosesTheCashierAndReachesTheGame() {
        login("paid");
        // A 10-off coupon for orders of 50 or more, so the order of 100 shows ￥90.0.
        server.giveCoupon(uid, 10, 50);
        pay("100");
        idleUntil(() -> text("pay_amount").equals("￥90.0"));
        assertEquals("钻石", text("pay_product"));
        assertEquals("平台币余额：0.0", text("pay_coin"));
        // The default channel list has three rows.
        assertEquals(3, channels().size());

        choose("微信支付");
        idleUntil(() -> order() != null);
        Order order = order();
        // The order is created at the reduced 90, not 100, with the player and role details passed
        // to pay().
        assertEquals(90f, order.amount, 0);
        assertEquals(uid, order.uid);
        assertEquals("钻石", order.product);
        assertEquals("剑客", order.role);
        // Marked paid on the backend before closing, so the close button lets the cashier finish.
        server.markPaid(order.id);
        cashier.findViewById(id("paybase_close")).performClick();
        idleUntil(cashier::isFinishing);

        // Hands the cashier's result to the SDK with the recorded request code; a paid order gives
        // the listener exactly one result.
        Sjyx.onActivityResult(game, requestCode, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertEquals(1, results.size());
    }

    @Test
    public void unpaidOrderKeepsTheCashierAndTheGameHearsNothing() {
        login("unpaid");
        server.setCoinBalance(uid, 5);
        pay("30");
        // A balance of 5 against an amount of 30, so paying with the platform coin is refused by a
        // toast and the cashier stays open.
        assertEquals("平台币余额：5.0", text("pay_coin"));
        choose("平台币");
        idleUntil(() -> "平台币余额不足".equals(ShadowToast.getTextOfLatestToast()));

        choose("支付宝");
        idleUntil(() -> order() != null);
        assertEquals(30f, order().amount, 0);
        // Closing while the order is unpaid only shows a toast and keeps the cashier.
        cashier.findViewById(id("paybase_close")).performClick();
        idleUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashier.isFinishing());

        // Going back finishes the cashier, and the result passed on reaches no listener.
        cashier.findViewById(id("paybase_goback")).performClick();
        Sjyx.onActivityResult(game, requestCode, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(cashier.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void bestApplicableCouponIsTakenOffEveryOrder() {
        server.set("pay.channels", "[" + GROUP + "]");
        // The group's only child, debit, is set as the child code; the order's channelKey shows it
        // was the one used.
        server.set("init.childCodePrimary", "debit");
        login("coupon");
        // Coupons as amount off and minimum: 5/50, 10/100, 30/100.5. For 100, the 30-off needs
        // 100.5 and drops out and 10 beats 5, giving ￥90.0 and 满100.0减10.0. For 40 every minimum
        // is above 40, so no coupon applies and the amount stays ￥40.0.
        server.giveCoupon(uid, 5, 50);
        server.giveCoupon(uid, 10, 100);
        server.giveCoupon(uid, 30, 100.5f);
        pay("100");
        idleUntil(() -> text("pay_amount").equals("￥90.0"));
        assertEquals("满100.0减10.0", text("pay_coupon"));
        // A group channel goes to PaymentPresenter, which picks its child channel.
        choose("网银");
        idleUntil(() -> order() != null);
        assertEquals(90f, order().amount, 0);
        assertEquals("debit", order().channelKey);

        // Counts coupon requests so the second pay waits for its own coupon answer before a
        // channel is chosen.
        int asked = server.received("/pay/Pay/sJVoucher").size();
        pay("40");
        idleUntil(() -> server.received("/pay/Pay/sJVoucher").size() > asked);
        choose("网银");
        idleUntil(() -> order() != null);
        assertEquals("￥40.0", text("pay_amount"));
        assertEquals("不使用代金券", text("pay_coupon"));
        assertEquals(40f, order().amount, 0);
    }

    @Test
    public void minorsLimitsStopThePaymentBeforeTheCashier() {
        // A single-payment limit of 50: 50.5 is over it and opens no cashier, while 50 itself is
        // allowed.
        server.set("payLimit", "50");
        login("minor");
        assertNull(pay("50.5"));
        assertTrue(timeDialog().contains("超出了您的单次充值限额"));
        ShadowDialog.getLatestDialog().dismiss();
        assertNotNull(pay("50"));

        // As a login answer forbidding all payments (payLimit 0) leaves it.
        cashier.finish();
        // Set directly in AppConfig, as a login answer with limit 0 would leave it; then even an
        // amount of 1 is refused.
        AppConfig.payLimit = 0;
        assertNull(pay("1"));
        assertTrue(timeDialog().contains("无法进行充值"));
        assertTrue(results.isEmpty());
    }

    /** The server refuses a minor's order with data code 1, 2 or 3: each of the four order handlers shows its dialog. */
    @Test
    public void serverRefusalsShowTheLimitDialogs() {
        server.set("pay.channels", "[" + GROUP + "," + CARD + "," + WX + "," + PLATFORM + "]");
        login("refused");
        pay("100");
        String[][] cases = {
                {"payLimit", "0", "平台币", "无法进行充值"},
                {"payLimit", "50", "微信支付", "超出了您的单次充值限额"},
                {"payLimit.month", "80", "网银", "已纳入防沉迷系统"},
                {"payLimit", "0", "点卡", "无法进行充值"}};
        for (final String[] c : cases) {
            // Both limits go back to -1 before each case, so a setting from the previous case
            // doesn't carry over.
            server.set("payLimit", "-1");
            server.set("payLimit.month", "-1");
            server.set(c[0], c[1]);
            choose(c[2]);
            idleUntil(() -> timeDialog().contains(c[3]));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // None of the four refusals left an order on the backend for this billNo.
        assertNull(order());
    }
}
