/*
 * Covers the two success screens reached after paying: PaySuccessActivity after paying an order
 * from the balance, and RechargeSuccessActivity after a top-up. openRecommendations() waits for a
 * screen's recommendation list, opens each entry and checks that its product page shows the
 * recommended price. Since each open sets the current sid, the share link checked afterwards is
 * built from the last one opened. The top-up test clears two static screen instances and switches
 * PayTask to paid only around the recharge click, restoring it in a finally block.
 */
package com.quavavel.android.cart;

import static com.quavavel.android.cart.ConfirmOrderTest.payScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.square.OldHomeTest;
import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.ui.activity.MainActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.PaySuccessActivity;
import com.quavavel.android.ui.activity.PersonalCenterActivity;
import com.quavavel.android.ui.activity.RechargeActivity;
import com.quavavel.android.ui.activity.RechargeSuccessActivity;
import com.quavavel.android.ui.fragment.MineFragment;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.utils.AppUtil;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** After paying (PaySuccessActivity) and after a top-up (RechargeSuccessActivity): recommendations, orders, share. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest {
    /** Waits for the recommendations (144) and opens each: its product page shows the price that is charged. */
    static void openRecommendations(Activity screen) {
        // AdapterView<?> lets one helper serve both success screens' lists.
        AdapterView<?> list = screen.findViewById(R.id.listView);
        // More than one entry must load, so the loop opens several products.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() > 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShirtBean bean = (ShirtBean) list.getAdapter().getItem(i);
            // The click handler uses only the position, so no row view is passed.
            list.performItemClick(null, i, i);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(NewGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
            // Opening an entry makes its sid the current one, which the share check below relies
            // on.
            assertEquals(bean.getSid(), AppUtil.getSid());
            NewGoodsDetailActivity page = Robolectric.buildActivity(NewGoodsDetailActivity.class, open).setup().get();
            TextView name = page.findViewById(R.id.goods_name);
            assertTrue(TestHost.waitFor(() -> name.length() > 0));
            // The page shows the recommendation's real_price between the currency sign and the
            // unit.
            assertEquals("￥" + bean.getReal_price() + "元", ((TextView) page.findViewById(R.id.real_price)).getText().toString());
        }
    }

    @Test
    public void afterPayingRecommendationsOpenAProductAndTheOrdersOpen() {
        // User 13800001205 pays one shirt 1 through the cart, with a clean cart each time.
        PayTypeActivity pay = payScreen("13800001205");
        ((CheckBox) pay.findViewById(R.id.pay_yue_checkBox)).setChecked(true);
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying from the balance goes through the server, so the success intent is peeked for and
        // then taken.
        assertTrue(TestHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        // the purchase flow behind it is closed
        assertTrue(pay.isFinishing());
        openRecommendations(done);
        // share the order: the share board gets the page's link (the stand-in keeps it)
        done.findViewById(R.id.btn_shareOrder).performClick();
        // The expected link is built from the current sid, which openRecommendations left as its
        // last entry's.
        assertEquals(AppUtil.getMoreShareUrl(AppUtil.getSid()), ShareAction.last.targetUrl);
        assertEquals("我的定制衬衣", ShareAction.last.title);

        done.findViewById(R.id.btn_right).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The orders button also closes the success screen.
        assertTrue(done.isFinishing());
    }

    @Test
    public void aPaidTopUpFromTheOlderHomeOpensItsSuccessPageWhoseRecommendationsAndBackToHomeWork() {
        // The default test user, whose balance can be topped up.
        TestHost.login();
        // other tests leave these screens' instances behind; started from the launcher, neither is open
        PersonalCenterActivity.instance = null;
        MineFragmentActivity.instance = null;
        // The older home screen, whose mine tab leads to the balance entry.
        MainActivity main = OldHomeTest.main();
        main.findViewById(R.id.item_mine).performClick();
        // Clicking the money row makes MainActivity start RechargeActivity.
        OldHomeTest.fragment(null, main, MineFragment.class).getView().findViewById(R.id.layout_money).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView history = recharge.findViewById(R.id.listView);
        // The top-up history must load before the screen is used.
        assertTrue(TestHost.waitFor(() -> history.getAdapter().getCount() > 0));
        ((EditText) recharge.findViewById(R.id.et_num)).setText("50");
        // PayTask is made to report a paid result only for this click. The finally block resets it
        // so later tests do not pay by accident.
        PayTask.setPaid(true);
        try {
            recharge.findViewById(R.id.btn_recharge).performClick();
            assertTrue(TestHost.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null));
        } finally {
            PayTask.setPaid(false);
        }
        Intent done = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargeSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<RechargeSuccessActivity> shown = Robolectric.buildActivity(RechargeSuccessActivity.class, done).setup();
        RechargeSuccessActivity success = shown.get();
        openRecommendations(success);
        // back from a product page: the recommendations are loaded again, not added twice
        int count = ((AdapterView<?>) success.findViewById(R.id.listView)).getAdapter().getCount();
        shown.pause().resume();
        // The reload finishes before counting, once the latest dialog is no longer showing.
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(count, ((AdapterView<?>) success.findViewById(R.id.listView)).getAdapter().getCount());
        success.findViewById(R.id.btn_back).performClick(); // 返回首页
        assertEquals(HomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Going home also closes the recharge screen behind the success page.
        assertTrue(recharge.isFinishing());
    }
}
