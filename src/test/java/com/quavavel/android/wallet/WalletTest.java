/*
 * Robolectric tests of the wallet screens reached from the Mine hub (points, balance and top-up,
 * coupons), plus the static helpers that GiveTest also uses. mine logs in and builds the hub; next
 * takes the intent the last click started, checks its target class and builds that activity with
 * it; text, pullList and rows read views and count list records. Async loads are polled with
 * TestHost.waitFor, and top-up orders are checked against the server's recharges table. The Pay
 * log tag records each payment attempt, and PayTask's paid flag chooses the payment answer.
 */
package com.quavavel.android.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.adapter.MyPagerAdapter;
import com.quavavel.android.ui.activity.HtmlActivity;
import com.quavavel.android.ui.activity.MyWalletActivity;
import com.quavavel.android.ui.activity.PersonalCenterActivity;
import com.quavavel.android.ui.activity.PointManageActivity;
import com.quavavel.android.ui.activity.RechargeActivity;
import com.quavavel.android.ui.activity.RechargeExplainActivity;
import com.quavavel.android.ui.activity.VirtualCurrentActivity;
import com.quavavel.android.ui.activity.coupun.MyCoupunActivity;
import com.quavavel.android.ui.activity.point.NewPointActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Points, balance and top-up, coupons (seeded user 1701: 120 points in 12 records, balance 350.00, coupons). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The login must succeed before the hub is built, so the hub loads as that user.
     */
    static MineFragmentActivity mine(String mobile) {
        assertTrue(TestHost.login(mobile, "abc123") != null);
        return Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
    }

    /** Builds the screen the last click started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so calling next twice for one
        // click fails on the second call.
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Building with the started intent hands its extras to the new activity.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view finds ids anywhere in the window.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns the ListView inside the pull-to-refresh wrapper.
     */
    static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * A list with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
     * wrapped count gives the record count alone: 10 records behind a pull header count as 10, not
     * 11.
     */
    static int rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    @Test
    public void pointsTotalAndHistoryPagedWithTheRulesPage() throws Exception {
        MineFragmentActivity mine = mine("13800001701");
        mine.findViewById(R.id.layout_point).performClick();
        PointManageActivity points = next(mine, PointManageActivity.class);
        ListView list = points.findViewById(R.id.listView);
        // The plain points list shows all 12 records, which add up to the 120 total.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("120", text(points, R.id.tv_point));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("签到", text(row, R.id.text_source));
        assertEquals("10", text(row, R.id.text_price));

        mine.findViewById(R.id.layout_myInfo).performClick();
        PersonalCenterActivity me = next(mine, PersonalCenterActivity.class);
        me.findViewById(R.id.layout_vipPoints).performClick();
        // The paged points screen loads 10 records first.
        NewPointActivity paged = next(me, NewPointActivity.class);
        ListView pl = pullList(paged, R.id.point_listView);
        assertTrue(TestHost.waitFor(() -> rows(pl) == 10));
        assertEquals("120", text(paged, R.id.text_point));
        // This pull loads the next page, as the count moving from 10 to 12 shows.
        TestHost.pull(paged, R.id.point_listView, false);
        assertTrue(TestHost.waitFor(() -> rows(pl) == 12));
        paged.findViewById(R.id.text_help).performClick();
        HtmlActivity rules = next(paged, HtmlActivity.class);
        WebView web = rules.findViewById(R.id.webView);
        // The rules page is loaded with loadDataWithBaseURL, so its HTML is read from the WebView
        // shadow.
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("积分规则"));
    }

    @Test
    public void balanceAndItsHistoryAndATopUpLeftUnpaid() {
        MineFragmentActivity mine = mine("13800001701");
        // The hub's balance text fills in after its load, so it is polled.
        assertTrue(TestHost.waitFor(() -> "账户余额 350.00元".equals(text(mine, R.id.tv_money))));
        mine.findViewById(R.id.layout_money).performClick();
        RechargeActivity recharge = next(mine, RechargeActivity.class);
        ListView list = recharge.findViewById(R.id.listView);
        // Two history rows, the newest first: a spend of 150.00.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("账户余额", text(recharge, R.id.tv_title));
        assertEquals("￥350.00", text(recharge, R.id.tv_yue));
        assertEquals("￥-150.00", text(list.getAdapter().getView(0, null, list), R.id.text_price));

        // top up 100: a top-up order, then the billing (the stand-in answers unpaid) for that amount
        ShadowLog.clear();
        ((EditText) recharge.findViewById(R.id.et_num)).setText("100");
        // The amount label updates as the field changes, with no decimals added.
        assertEquals("￥100", text(recharge, R.id.tv_money));
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Each payment attempt writes exactly one log entry under the Pay tag.
        assertTrue(TestHost.waitFor(() -> ShadowLog.getLogsForTag("Pay").size() == 1));
        assertTrue(ShadowLog.getLogsForTag("Pay").get(0).msg.contains("resultStatus={6001}"));
        JsonObject order = null;
        // The loop keeps the last recharges row for user 1701, which is taken to be the order just
        // placed.
        for (JsonElement e : TestHost.server().rows("recharges")) {
            order = e.getAsJsonObject().get("uid").getAsString().equals("1701") ? e.getAsJsonObject() : order;
        }
        assertEquals("100.00", order.get("num").getAsString());
        // The amount field is cleared after the attempt.
        assertEquals("", text(recharge, R.id.et_num));
        // The paid flag is reset in finally so that a failed wait does not leave later tests with
        // the paid answer.
        PayTask.setPaid(true);
        try {
            ((EditText) recharge.findViewById(R.id.et_num)).setText("80");
            recharge.findViewById(R.id.btn_recharge).performClick();
            assertTrue(TestHost.waitFor(() -> ShadowLog.getLogsForTag("Pay").size() == 2));
        } finally {
            PayTask.setPaid(false);
        }
        // The second attempt's billing carries the new amount of 80.
        assertTrue(ShadowLog.getLogsForTag("Pay").get(1).msg.contains("total_fee=\"80\""));

        recharge.findViewById(R.id.layout_explain).performClick();
        assertEquals("充值说明", text(next(recharge, RechargeExplainActivity.class), R.id.tv_title));
        // The virtual currency screen shows the same balance, and its own recharge button leads to
        // the top-up screen.
        VirtualCurrentActivity coins = Robolectric.buildActivity(VirtualCurrentActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> "350.00".equals(text(coins, R.id.tv_virtual_currency))));
        coins.findViewById(R.id.btn_recharge).performClick();
        next(coins, RechargeActivity.class);
    }

    @Test
    public void aTopUpTheBillingReportsPaidIsAddedToTheBalance() {
        MineFragmentActivity mine = mine("13800001702");
        mine.findViewById(R.id.layout_money).performClick();
        RechargeActivity recharge = next(mine, RechargeActivity.class);
        // User 1702 starts with a zero balance.
        assertTrue(TestHost.waitFor(() -> "￥0.00".equals(text(recharge, R.id.tv_yue))));
        ((EditText) recharge.findViewById(R.id.et_num)).setText("77");
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The field clearing marks the order as placed and stored.
        assertTrue(TestHost.waitFor(() -> "".equals(text(recharge, R.id.et_num))));
        String busid = null;
        // Keeps the busid of the last recharges row for user 1702, the order just placed.
        for (JsonElement e : TestHost.server().rows("recharges")) {
            busid = e.getAsJsonObject().get("uid").getAsString().equals("1702") ? e.getAsJsonObject().get("busid").getAsString() : busid;
        }
        // the billing's notice (the test's own call)
        assertTrue(TestHost.server().markPaid(busid));
        // The top-up screen is reopened from the hub, so it loads the balance afresh: 0.00 plus 77
        // gives 77.00.
        mine.findViewById(R.id.layout_money).performClick();
        RechargeActivity after = next(mine, RechargeActivity.class);
        assertTrue(TestHost.waitFor(() -> "￥77.00".equals(text(after, R.id.tv_yue))));
        ListView list = after.findViewById(R.id.listView);
        // The paid top-up becomes the newest history row.
        assertEquals("￥77.00", text(list.getAdapter().getView(0, null, list), R.id.text_price));
    }

    @Test
    public void couponsInThreeTabs() {
        MineFragmentActivity mine = mine("13800001701");
        mine.findViewById(R.id.layout_wallet).performClick();
        MyWalletActivity wallet = next(mine, MyWalletActivity.class);
        wallet.findViewById(R.id.wallet_quan).performClick();
        MyCoupunActivity coupons = next(wallet, MyCoupunActivity.class);
        android.support.v4.view.ViewPager pager = coupons.findViewById(R.id.coupun_viewpager);
        MyPagerAdapter tabs = (MyPagerAdapter) pager.getAdapter();
        // Expected row counts for tabs 0, 1 and 2; n copies each count into a local the lambda can
        // capture.
        int[] counts = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            View page = tabs.getItem(i).getView();
            ListView list = page.findViewById(R.id.coupun_listView);
            int n = counts[i];
            assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == n));
        }
        // The expired coupon in tab 2 shows its value and the overdue mark.
        ListView expired = tabs.getItem(2).getView().findViewById(R.id.coupun_listView);
        View row = expired.getAdapter().getView(0, null, expired);
        assertEquals("5", text(row, R.id.coupun_price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.coupun_overdue).getVisibility());
        // The radio button for used coupons moves the pager to index 1.
        coupons.findViewById(R.id.rb_used).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void amountFieldRulesAndNoPointsYet() {
        MineFragmentActivity mine = mine("13800001702");
        mine.findViewById(R.id.layout_money).performClick();
        RechargeActivity recharge = next(mine, RechargeActivity.class);
        // An empty amount is refused with a toast.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
        EditText num = recharge.findViewById(R.id.et_num);
        // The field filter drops leading zeros: "0" becomes empty and "05" becomes "5", which the
        // label shows as ￥5.
        num.setText("0");
        assertEquals("", num.getText().toString());
        num.setText("05");
        assertEquals("5", num.getText().toString());
        assertEquals("￥5", text(recharge, R.id.tv_money));
        num.setText("1");
        // Minus does not go below 1; plus adds 1, taking 1 to 2.
        recharge.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", num.getText().toString());
        recharge.findViewById(R.id.iv_add).performClick();
        assertEquals("2", num.getText().toString());

        mine.findViewById(R.id.layout_myInfo).performClick();
        PersonalCenterActivity me = next(mine, PersonalCenterActivity.class);
        me.findViewById(R.id.layout_vipPoints).performClick();
        NewPointActivity points = next(me, NewPointActivity.class);
        // The data layout becoming visible marks the points load as done for a user with no
        // points.
        assertTrue(TestHost.waitFor(() -> points.findViewById(R.id.layout_data).getVisibility() == View.VISIBLE));
        assertEquals("0", text(points, R.id.text_point));
    }
}
