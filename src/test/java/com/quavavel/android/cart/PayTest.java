/*
 * Drives the payment screen under Robolectric against the test server. Each test opens a
 * PayTypeActivity for one phone-number account through ConfirmOrderTest.payScreen, ticks the
 * balance box or picks a radio button, and taps pay. It then checks the latest toast, the activity
 * the screen started and the balance the server reports afterwards. The WeChat and Alipay answers
 * are switched to paid through static setPaid flags, and each test switches them back in a finally
 * block so the other tests keep getting unpaid answers. weChatAnswers is public so other tests can
 * finish a WeChat request the same way.
 */
package com.quavavel.android.cart;

import static com.quavavel.android.cart.ConfirmOrderTest.payScreen;
import static com.quavavel.android.cart.ConfirmOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.PaySuccessActivity;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an order (PayTypeActivity): balance, the balance too low, WeChat and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Posts code "187" with the uid and returns data.account as text, so the tests compare
     * formatted strings such as "201.00". The uid passed is the last four digits of the phone
     * number that payScreen used.
     */
    static String balance(String uid) {
        return Api.call("187", "{\"uid\":\"" + uid + "\"}").getAsJsonObject("data").get("account").getAsString();
    }

    /**
     * Reads the PayData that the screen was started with, under the "payData" extra.
     */
    static String orderId(PayTypeActivity pay) {
        return ((PayData) pay.getIntent().getSerializableExtra("payData")).getOrderId();
    }

    @Test
    public void theBalanceAlonePaysTheOrderAndOpensTheSuccessPage() {
        PayTypeActivity pay = payScreen("13800001202");
        // The account starts with 500.00 against an order of 299.00.
        assertEquals("可用金额500.00元", text(pay, R.id.pay_yue_checkBox));
        assertEquals("￥：299.00元", text(pay, R.id.pay_price));
        ((CheckBox) pay.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
        // Once the box is ticked, a balance that covers the whole price replaces the amount with
        // this label.
        assertEquals("仅用余额支付", text(pay, R.id.pay_price));
        pay.findViewById(R.id.btn_pay).performClick();
        // Payment answers arrive off the main thread, so the test polls for a started activity.
        // peek leaves the intent in place for the next line to take.
        assertTrue(TestHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // 500.00 - 299.00 leaves 201.00.
        assertEquals("201.00", balance("1202"));
        // nothing is due any more: no prepay for it
        assertEquals(0, Api.call("209", "{\"orderid\":\"" + orderId(pay) + "\",\"total\":29900.0}").get("msgcode").getAsInt());
    }

    @Test
    public void noMethodChosenAndABalanceSpentMeanwhileAreRefused() {
        // Both screens load the same account, so each shows the same starting balance.
        PayTypeActivity first = payScreen("13800001203");
        PayTypeActivity second = payScreen("13800001203");
        // With neither the box nor a method chosen, the tap is refused on the spot with a toast
        // and no request.
        second.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择余额以外的支付方式", ShadowToast.getTextOfLatestToast());

        // both screens saw 400.00; the first order spends 299 of it, so the second is refused by the server
        ((CheckBox) first.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
        first.findViewById(R.id.btn_pay).performClick();
        // The first screen's payment must finish before the second one tries, so that the server
        // sees the balance already spent.
        assertTrue(TestHost.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast())));
        // Takes the first screen's success page off its queue.
        shadowOf(first).getNextStartedActivity();
        ((CheckBox) second.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
        second.findViewById(R.id.btn_pay).performClick();
        // The second screen still shows the old balance, so only the server's answer can refuse
        // it.
        assertTrue(TestHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(second).getNextStartedActivity());
        // 400.00 - 299.00 = 101.00, and only one of the two orders was charged.
        assertEquals("101.00", balance("1203"));
    }

    /** WeChat answers through the app's receiver, which the screen's pay request started. */
    public static void weChatAnswers(Activity requester) {
        // The pay tap starts an activity carrying the WeChat request; the helper waits for it
        // because it comes asynchronously.
        assertTrue(TestHost.waitFor(() -> shadowOf(requester).peekNextStartedActivity() != null));
        // The entry activity is built from that same intent and run through setup. It handles the
        // answer and finishes itself, which is what the assertion checks.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(requester).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void theBalancePaysPartAndWeChatTheRestUnpaidAlipayOrWeChatSaySo() {
        // This account holds 100.00, as the balance check below confirms.
        PayTypeActivity pay = payScreen("13800001204");
        // Alipay alone: the billing stand-in answers unpaid, a toast says so and nothing follows
        pay.findViewById(R.id.pay_ali_radioButton).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The unpaid Alipay answer only produces this toast.
        assertTrue(TestHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // WeChat alone, unpaid: its answer ends in the same toast
        ShadowToast.reset();
        pay.findViewById(R.id.pay_wx_radioButton).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        weChatAnswers(pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Neither failed attempt touched the balance.
        assertEquals("100.00", balance("1204"));

        // the balance box ticked before the balance has arrived counts it once it does
        PayTypeActivity early = Robolectric.buildActivity(PayTypeActivity.class, pay.getIntent()).create().get();
        ((CheckBox) early.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
        // When the 100.00 arrives, the ticked box is honoured: 299.00 - 100.00 leaves 199.00 to
        // pay.
        assertTrue(TestHost.waitFor(() -> "￥：199.00元".equals(text(early, R.id.pay_price))));

        // balance 100 first, then WeChat for the 199 left (a test's own call sets the WeChat stand-in paid)
        WXAPIFactory.setPaid(true);
        try {
            ((CheckBox) pay.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
            assertEquals("￥：199.00元", text(pay, R.id.pay_price));
            pay.findViewById(R.id.btn_pay).performClick();
            weChatAnswers(pay);
        } finally {
            WXAPIFactory.setPaid(false);
        }
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The full 100.00 went towards the order.
        assertEquals("0.00", balance("1204"));
        // The total is the 199.00 left times 100.
        assertEquals(1, Api.call("209", "{\"orderid\":\"" + orderId(pay) + "\",\"total\":19900.0}").get("msgcode").getAsInt());
    }

    @Test
    public void aPaidAlipayOrderOpensTheSuccessPage() {
        PayTypeActivity pay = payScreen("13800001204");
        pay.findViewById(R.id.pay_ali_radioButton).performClick();
        // The flag stays on until the success page has started, because the payment is answered
        // asynchronously after the click returns.
        PayTask.setPaid(true);
        try {
            pay.findViewById(R.id.btn_pay).performClick();
            assertTrue(TestHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        } finally {
            PayTask.setPaid(false);
        }
        // The same 13800001204 account is used here, and the Alipay-only choice carries the whole
        // order.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
