/*
 * Robolectric tests of the order list screen, its detail screen and the screens they start, run
 * against the test server that TestHost.server() starts before the class. ordersScreen logs in and
 * builds the list with a "state" extra, then waits for rows. rows unwraps the pull-to-refresh
 * list's header adapter to reach the app's item list. position, row and open turn an fid into a
 * list position, a rendered row or a click that builds the next screen. The other order test
 * classes reuse these package-level helpers, and some tests seed extra orders before opening a
 * tab.
 */
package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.ui.activity.CommentOrderActivity;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.OrderDetailActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.WatchLogisticsActivity;
import com.quavavel.android.ui.activity.pay.PayData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My orders (MyOrderActivity, 111) and one order (OrderDetailActivity, 125), over the seeded orders of uid 1. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * Runs once before the class's tests, so every test here talks to the same server object that
     * TestHost.server() hands back.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** My orders as MineFragment opens them (its status entries pass the tab as "state"), loaded. */
    static MyOrderActivity orders(int state) {
        // Keeps only the activity and drops the controller, so callers of this helper cannot drive
        // the screen's lifecycle afterwards.
        return ordersScreen(state).get();
    }

    /**
     * Returns the controller rather than the activity so a test can pause and resume the screen,
     * as ordersByStatePagedAndOneOpened does.
     */
    static ActivityController<MyOrderActivity> ordersScreen(int state) {
        // Login comes before setup(), which runs create, start and resume and with them the
        // screen's first load.
        TestHost.login();
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("state", state)).setup();
        // The wait needs at least one row, so opening a tab the seeded data leaves empty fails
        // here instead of in a later lookup.
        assertTrue(TestHost.waitFor(() -> rows(c.get(), R.id.my_order_listView).size() > 0));
        return c;
    }

    /** The rows a pull-to-refresh order list holds. */
    @SuppressWarnings("unchecked")
    static List<OrderBean> rows(Activity a, int list) {
        // The pull-to-refresh widget holds an inner ListView, and the rows, clicks and adapters
        // are all read from that view.
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // The ListView's adapter is a HeaderViewListAdapter because of the pull header; the cast
        // assumes the adapter it wraps is a BaseAdapterExt of OrderBean, which the progress list
        // satisfies too.
        return ((BaseAdapterExt<OrderBean>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItems();
    }

    /** The list position (after the pull header) of the order with that fid. */
    static int position(Activity a, int list, String fid) {
        // Linear search by fid over the adapter's items; a duplicate fid resolves to its first
        // occurrence.
        List<OrderBean> rows = rows(a, list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getFid().equals(fid)) {
                // Adds one because the pull header takes list position 0, so the first order is at
                // position 1 and the fifth at 5.
                return i + 1;
            }
        }
        // A missing fid fails the test, so callers can use position() on its own as an assertion
        // that a row is still listed.
        throw new AssertionError("no order " + fid);
    }

    /** The row view of the order with that fid, laid out as the list shows it. */
    static View row(Activity a, int list, String fid) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // A null convertView makes the adapter inflate a fresh row; the index includes the header
        // offset, matching the wrapping adapter's numbering.
        return lv.getAdapter().getView(position(a, list, fid), null, lv);
    }

    /** Taps the row of that order and builds the screen it starts. */
    static <T extends Activity> T open(Activity a, int list, String fid, Class<T> next) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // Fires the list's item click listener at that position with no clicked view and id 0, the
        // same way a tap reaches the screen.
        lv.performItemClick(null, position(a, list, fid), 0);
        // getNextStartedActivity takes the intent off the queue, so a later call in the same test
        // sees only activities started after this one.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        // Building the next screen from the captured intent carries its extras over, just as a
        // real start would.
        return Robolectric.buildActivity(next, started).setup().get();
    }

    @Test
    public void ordersByStatePagedAndOneOpened() {
        ActivityController<MyOrderActivity> screen = ordersScreen(0);
        MyOrderActivity all = screen.get();
        // The first load shows exactly one full page of ten orders.
        assertEquals(10, rows(all, R.id.my_order_listView).size());
        // pull up: the next page
        TestHost.pull(all, R.id.my_order_listView, false);
        // The second page is appended to the first, so the list only has to grow past ten.
        assertTrue(TestHost.waitFor(() -> rows(all, R.id.my_order_listView).size() > 10));
        List<OrderBean> loaded = rows(all, R.id.my_order_listView);
        // Starting at 1 compares each row with the one before it, so create_date (seconds as a
        // string) must not increase down the list, newest first.
        for (int i = 1; i < loaded.size(); i++) {
            assertTrue(Long.parseLong(loaded.get(i - 1).getCreate_date()) >= Long.parseLong(loaded.get(i).getCreate_date()));
        }
        // back on the screen (from another one): the list again from its first page
        String newest = rows(all, R.id.my_order_listView).get(0).getFid();
        // Pausing and resuming stands in for coming back from another screen; the list must shrink
        // back to ten with the same newest order at the top.
        screen.pause().resume();
        assertTrue(TestHost.waitFor(() -> rows(all, R.id.my_order_listView).size() == 10));
        assertEquals(newest, rows(all, R.id.my_order_listView).get(0).getFid());

        all.findViewById(R.id.my_order_radioButton3).performClick();
        // The wait checks the first row's state because rows from the old tab may stay until the
        // reload replaces them; the loop that follows then checks every row.
        assertTrue(TestHost.waitFor(() -> rows(all, R.id.my_order_listView).get(0).getState() == 2));
        for (OrderBean o : rows(all, R.id.my_order_listView)) {
            assertEquals(2, o.getState());
        }
        View row = row(all, R.id.my_order_listView, "1002");
        // Order 1002 holds one item, and its row shows the item count and a remind button.
        assertEquals("共1件商品", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_remind_button).getVisibility());

        OrderDetailActivity detail = open(all, R.id.my_order_listView, "1002", OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        // The detail fills in after its own request, so the status text is waited for before the
        // other fields are read.
        assertTrue(TestHost.waitFor(() -> "待发货".equals(status.getText().toString())));
        assertEquals("订单号：1002", ((TextView) detail.findViewById(R.id.order_detail_num)).getText().toString());
        assertEquals("收货地址：上海市浦东新区世纪大道100号", ((TextView) detail.findViewById(R.id.tv_detail_address)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_remind_button).getVisibility());
        // The detail's item list has one row, matching the single item counted on the list row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.order_detail_listView)).getAdapter().getCount());
    }

    @Test
    public void cancelRemindAndConfirmThenReview() {
        // Tab 1 holds order 1001, whose cancel button removes the row once the reply comes back.
        MyOrderActivity unpaid = orders(1);
        row(unpaid, R.id.my_order_listView, "1001").findViewById(R.id.order_cancel_button).performClick();
        assertTrue(TestHost.waitFor(() -> rows(unpaid, R.id.my_order_listView).stream().noneMatch(o -> o.getFid().equals("1001"))));

        MyOrderActivity toShip = orders(2);
        row(toShip, R.id.my_order_listView, "1002").findViewById(R.id.order_remind_button).performClick();
        // Only the toast shows that the remind request went through; the row itself is not
        // checked.
        assertTrue(TestHost.waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast())));

        OrderDetailActivity detail = open(orders(3), R.id.my_order_listView, "1003", OrderDetailActivity.class);
        View confirm = detail.findViewById(R.id.order_detail_confirm_button);
        // The confirm button on order 1003's detail becomes visible only after the detail has
        // loaded.
        assertTrue(TestHost.waitFor(() -> confirm.getVisibility() == View.VISIBLE));
        confirm.performClick();
        // Confirming closes the detail and starts the review screen, which lists the order's two
        // items.
        assertTrue(TestHost.waitFor(detail::isFinishing));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        Intent review = shadowOf(detail).getNextStartedActivity();
        CommentOrderActivity comment = Robolectric.buildActivity(CommentOrderActivity.class, review).setup().get();
        assertEquals(2, ((ListView) comment.findViewById(R.id.listView)).getAdapter().getCount());
        // After confirmation, order 1003 is listed under tab 4.
        assertTrue(rows(orders(4), R.id.my_order_listView).stream().anyMatch(o -> o.getFid().equals("1003")));
    }

    @Test
    public void trackAShipment() {
        MyOrderActivity shipped = orders(3);
        // Order 1010 is on tab 3, and its row button starts the tracking screen directly without a
        // list item click.
        row(shipped, R.id.my_order_listView, "1010").findViewById(R.id.order_router_button).performClick();
        WatchLogisticsActivity track = Robolectric.buildActivity(WatchLogisticsActivity.class,
                shadowOf(shipped).getNextStartedActivity()).setup().get();
        TextView code = (TextView) track.findViewById(R.id.tv_code);
        // The waybill number is waited for because the tracking screen fills it in from a reply;
        // the WebView's URL then carries the same number as postid.
        assertTrue(TestHost.waitFor(() -> "运单编号：SF9876543210".equals(code.getText().toString())));
        assertEquals("顺丰速运", ((TextView) track.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("http://m.kuaidi100.com/index_all.html?postid=SF9876543210",
                shadowOf((WebView) track.findViewById(R.id.webView)).getLastLoadedUrl());
        // One tracking entry is listed for this shipment.
        assertEquals(1, ((ListView) track.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void callCustomerService() {
        MyOrderActivity received = orders(4);
        row(received, R.id.my_order_listView, "1004").findViewById(R.id.order_service_button).performClick();
        Intent dial = shadowOf(received).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; the test asserts the dial action
        // rather than a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        OrderDetailActivity detail = open(received, R.id.my_order_listView, "1004", OrderDetailActivity.class);
        detail.findViewById(R.id.order_detail_contact_button).performClick();
        // The detail's contact button dials a different string than the list row's service button,
        // and each is asserted separately.
        assertEquals("tel:000-0000000", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowReboundToAnItemWithoutAPriceTakesItsOwnButtons() {
        // Seeds order 2301 on tab 4 with two items, the second having empty price and real_price
        // strings, and with refund values 2 and 6.
        TestHost.server().seed("orders", "{'fid':'2301','uid':'1','state':4,'all_price':'299.00','price':'299.00','move_price':'0.00',"
                + "'create_date':'1480009100','shirt_list':[{'sid':'1','introduce':'白色纯棉商务衬衫','price':'399.00','real_price':'299.00',"
                + "'buy_num':'1','refund':2},{'sid':'2','introduce':'蓝色纯棉休闲衬衫','price':'','real_price':'','buy_num':'1','refund':6}]}");
        MyOrderActivity received = orders(4);
        ListView lv = ((PullToRefreshListView) received.findViewById(R.id.my_order_listView)).getRefreshableView();
        // Renders order 1004's row first so that view can be passed back to the adapter as the
        // convertView for 2301, the way a scrolling list reuses rows.
        View reused = row(received, R.id.my_order_listView, "1004");
        lv.getAdapter().getView(position(received, R.id.my_order_listView, "2301"), reused, lv);
        // The comment button on the reused view must act for 2301, whose two items go into
        // "shirtBeanList", and not for 1004.
        reused.findViewById(R.id.order_comment_button).performClick();
        assertEquals(2, ((List<?>) shadowOf(received).getNextStartedActivity().getSerializableExtra("shirtBeanList")).size());
        // After rebinding, the item count text for 2301 is empty, so none of 1004's text stays on
        // the reused view.
        assertEquals("", ((TextView) reused.findViewById(R.id.order_num)).getText().toString());

        OrderDetailActivity detail = open(received, R.id.my_order_listView, "2301", OrderDetailActivity.class);
        ListView items = (ListView) detail.findViewById(R.id.order_detail_listView);
        assertTrue(TestHost.waitFor(() -> items.getAdapter() != null));
        // Renders item 0 first and then reuses that view for item 1, so the return button tested
        // is one that was rebound from another item.
        View item = items.getAdapter().getView(0, null, items);
        items.getAdapter().getView(1, item, items).findViewById(R.id.order_detail_return_button).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        // The refund request names the second item's sid and passes type 2 as an int extra.
        assertEquals("2", refund.getStringExtra("sid"));
        assertEquals(2, refund.getIntExtra("type", 0));
    }

    @Test
    public void payingFromTheDetailChargesTheShownTotalWithShipping() {
        // Order 2401 has a goods price of 598.00 and shipping of 10.00, giving an all_price of
        // 608.00.
        TestHost.server().seed("orders", "{'fid':'2401','uid':'1','state':1,'all_price':'608.00','price':'598.00','move_price':'10.00',"
                + "'pay_date':'0','create_date':'1490000000','shirt_list':[{'sid':'1','introduce':'白色纯棉商务衬衫','price':'299.00','buy_num':'2'}]}");
        OrderDetailActivity detail = open(orders(1), R.id.my_order_listView, "2401", OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        assertTrue(TestHost.waitFor(() -> "待付款".equals(status.getText().toString())));
        detail.findViewById(R.id.order_detail_pay_button).performClick();
        PayData pay = (PayData) shadowOf(detail).getNextStartedActivity().getSerializableExtra("payData");
        // The payment carries 608, the total with shipping, not the 598 goods price; a delta of 0
        // demands an exact match.
        assertEquals(608.0, pay.getPrice(), 0);
    }

    @Test
    public void anOrderTheCheckoutPlacesIsListed() throws Exception {
        TestHost.login();
        // A direct form-API call made before the cart screen is built, so whatever it stores is on
        // the server when the cart first loads.
        ReviewTest.api("130", "{\"uid\":\"1\",\"sid\":\"2\",\"buy_num\":\"1\"}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits for laid-out child rows rather than the adapter count, so the select-all checkbox
        // has rows to act on.
        assertTrue(TestHost.waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getChildCount() > 0));
        cart.findViewById(R.id.cb_selectAll).performClick();
        cart.findViewById(R.id.btn_pay).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        TextView name = (TextView) confirm.findViewById(R.id.tv_name);
        // The confirm screen fills in the name from its own load; confirming before that would act
        // on an unfilled screen.
        assertTrue(TestHost.waitFor(() -> name.getText().length() > 0));
        confirm.findViewById(R.id.btn_confirm).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        assertTrue(TestHost.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        PayData pay = (PayData) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("payData");
        // The order id from the payment data is the new order's fid, and it has to appear under
        // the unpaid tab with status 待付款.
        OrderDetailActivity detail = open(orders(1), R.id.my_order_listView, pay.getOrderId(), OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        assertTrue(TestHost.waitFor(() -> "待付款".equals(status.getText().toString())));
    }
}
