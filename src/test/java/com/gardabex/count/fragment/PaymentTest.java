/*
 * Robolectric tests of a purchase started with buyStoreItem on the plug-in, following the payment
 * screen until it reports result 7 or 8 through hasResult. buy sets the account balance before the
 * purchase and waits until the screen shows it, so each test starts from a known balance against a
 * 6.0 price. The server's recorded orders and request URIs then show what the screen sent. One
 * test swaps in a PayTask shadow, which only takes effect through its Config.
 */
package com.gardabex.count.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gardabex.lib.R;
import com.quadelor.GameTestBase;
import com.unionpay.uppay.PayActivity;

import accountserver.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** A purchase (buyStoreItem) through the payment screen to the plug-in's result 7 or 8. */
public class PaymentTest extends GameTestBase {
    private AccountServer.Account account;

    /** Alipay set to paid: this test's own answer in place of the billing stand-in's. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public String pay(String payInfo, boolean isShowPayLoading) {
            // Returns a result string that wraps payInfo; with this shadow the Alipay path ends in
            // result 7 instead of 8.
            return "resultStatus={9000};memo={};result={" + payInfo + "}";
        }
    }

    @Before
    public void loggedIn() {
        account = signedIn();
    }

    private PaymentFragment buy(double balance) {
        return buy(balance, startGame());
    }

    /** The shop in the plug-in started on the given host activity, buying a 6.0 item. */
    private PaymentFragment buy(double balance, Activity host) {
        startPlugin(host);
        plugin.setPayUrl("http://game.example");

        // Set before buyStoreItem so the balance the screen loads is this one.
        account.balance = balance;
        plugin.buyStoreItem("item01", "金币_100", "order-1", 6.0f);
        idle();
        PaymentFragment payment = nextActivity(PaymentFragment.class).get();
        // Callers only go on once the balance field has text.
        waitFor("balance shown", () -> ((TextView) payment.findViewById(R.id.accountMoney)).length() > 0);
        return payment;
    }

    private static String text(PaymentFragment payment, int id) {
        return ((TextView) payment.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceCoveringThePricePaysFromTheAccount() {
        PaymentFragment payment = buy(100);
        assertEquals("100.0", text(payment, R.id.accountMoney));
        assertEquals("6.0", text(payment, R.id.totalMoney));
        // 100 covers the 6.0 price, so nothing remains to pay and the amount comes off the
        // balance: 100 - 6 = 94.
        assertEquals("0.00", text(payment, R.id.needMoney));
        waitFor("result 7", () -> hasResult(7));
        assertEquals(94.0, account.balance, 0.001);
        AccountServer.Order order = server.orders().get(0);
        assertTrue(order.paid);
        // The callback URL is the pay URL with "/xypay" appended, and the goods name is the part
        // of "金币_100" before the underscore.
        assertEquals("http://game.example/xypay", order.params.get("burl"));
        assertEquals("金币", order.params.get("gin"));
        assertEquals("item01", order.params.get("gid"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void shortBalanceAsksAlipayForTheRestWhichAnswersUnpaid() {
        PaymentFragment payment = buy(2);
        // 6.0 - 2 = 4.0 remains, which the order records in its "pm" parameter.
        assertEquals("4.0", text(payment, R.id.needMoney));
        click(payment, R.id.aliButton);
        waitFor("result 8", () -> hasResult(8));
        assertEquals("4.0", server.orders().get(0).params.get("pm"));
        assertFalse(hasResult(7));
        // The unpaid answer leaves the balance untouched and never gives result 7.
        assertEquals(2.0, account.balance, 0.001);
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipaySetToPaidGivesResultSeven() {
        // This test runs in a sandbox of its own, where the game's native library can't load again:
        // the plug-in gets a plain host activity.
        PaymentFragment payment = buy(0, Robolectric.buildActivity(Activity.class).setup().get());
        click(payment, R.id.aliButton);
        waitFor("result 7", () -> hasResult(7));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void unionPayGetsItsTnAndItsControlsAnswerComesBack() {
        PaymentFragment payment = buy(0);
        click(payment, R.id.unionButton);
        ShadowActivity shadow = shadowOf(payment);
        waitFor("UnionPay control started", () -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        // The tn handed to the UnionPay control is the one the server stored on the order.
        assertEquals(server.orders().get(0).tn, started.getStringExtra("tn"));
        for (String url : server.requestUris()) {
            // Every request to the bank purchase path must have gone to the payment service's
            // https origin.
            assertTrue(url, !url.contains("/payment/bank/purchase.php") || url.startsWith("https://sdk.gamepay.example/"));
        }
        assertEquals("00", started.getStringExtra("mode"));

        // The control is built from the started intent and its result passed back, which the
        // screen answers with result 8.
        ActivityController<PayActivity> control = Robolectric.buildActivity(PayActivity.class, started).setup();
        ShadowActivity controlShadow = shadowOf(control.get());
        shadow.receiveResult(started, controlShadow.getResultCode(), controlShadow.getResultIntent());
        idle();
        assertTrue(hasResult(8));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void backCancelsThePayment() {
        PaymentFragment payment = buy(0);
        // Back is sent straight to onKeyDown; the screen answers 8 and finishes.
        payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(hasResult(8));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void rejectedSessionClosesThePaymentScreen() {
        // With a session the server rejects, the screen closes with result 8 before any order is
        // created.
        account.session = "s-2";
        startPlugin(startGame());
        plugin.buyStoreItem("item01", "金币_100", "order-1", 6.0f);
        idle();
        PaymentFragment payment = nextActivity(PaymentFragment.class).get();
        waitFor("result 8", () -> hasResult(8));
        assertTrue(payment.isFinishing());
        assertTrue(server.orders().isEmpty());
    }
}
