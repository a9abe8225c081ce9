/*
 * Drives the after-sales screens end to end under Robolectric against the seeded TestHost server:
 * the refund list opened from the Mine hub, a request's detail, the re-edit of a refused request
 * and the return-waybill form. The helpers chain so that list() builds the list from the intent
 * the hub's entry starts, adapter() and listView() unwrap its pull-to-refresh list, and detail()
 * taps a row and builds the detail from the intent that tap starts. Each step waits on
 * TestHost.waitFor because the screens fill in from network answers. Several tests also rely on
 * RefundTest's order, apply, settle and row helpers.
 */
package com.quavavel.android.refunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.OrderDetailActivity;
import com.quavavel.android.ui.activity.returngoods.ApplyRefundActivity;
import com.quavavel.android.ui.activity.returngoods.RefundAdapter;
import com.quavavel.android.ui.activity.returngoods.RefundDetailActivity;
import com.quavavel.android.ui.activity.returngoods.RefundListActivity;
import com.quavavel.android.ui.activity.returngoods.RefundLogisticsActivity;
import com.quavavel.android.ui.activity.returngoods.RefundModel;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** My refund requests (RefundListActivity, 194), one of them (RefundDetailActivity, 195), its edit (201, 200) and waybill (202). */
@RunWith(RobolectricTestRunner.class)
public class RefundListTest {
    /**
     * Calls TestHost.server() before any test runs; it is the same accessor the tests seed rows
     * through.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The list as the Mine hub's after-sales entry opens it. */
    static RefundListActivity list() {
        // The hub is built and set up like a real launch so that its entry's click handler is
        // wired before the click.
        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        mine.findViewById(R.id.order_back).performClick();
        // Builds the list from the exact intent the hub started, so any extras the hub puts on it
        // reach the list as in the app.
        return Robolectric.buildActivity(RefundListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    static RefundAdapter adapter(RefundListActivity a) {
        // The pull-to-refresh list wraps the adapter with its header, so the RefundAdapter has to
        // be unwrapped; its positions are one lower than list positions.
        return (RefundAdapter) ((HeaderViewListAdapter) listView(a).getAdapter()).getWrappedAdapter();
    }

    static ListView listView(RefundListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refund_listView)).getRefreshableView();
    }

    /** Taps the row of that request and builds the detail it opens, loaded. */
    static ActivityController<RefundDetailActivity> detail(RefundListActivity a, String rid) {
        for (int i = 0; i < adapter(a).getCount(); i++) {
            if (((RefundModel) adapter(a).getItem(i)).getId().equals(rid)) {
                // List position i + 1 skips the header row that the HeaderViewListAdapter puts
                // before adapter item i.
                listView(a).performItemClick(null, i + 1, 0);
            }
        }
        // Uses the intent the row click started; if no row had the id, there is no intent to build
        // the detail from.
        ActivityController<RefundDetailActivity> c = Robolectric.buildActivity(RefundDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        // The detail fills in asynchronously, so the wait holds only once its number field shows
        // this request's id.
        assertTrue(TestHost.waitFor(() -> rid.equals(text(c.get(), R.id.text_no))));
        return c;
    }

    /**
     * Works for any activity and reads the field's current text, which may still be empty while a
     * load is pending.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myRequestsPaged() throws Exception {
        // The login below uses this mobile and password, so the list shows only the eleven
        // requests seeded for uid 1402.
        TestHost.server().seed("users", "{'uid':'1402','username':'退款','mobile':'13800001402','password':'abc123'}");
        for (int i = 1; i <= 11; i++) {
            // State cycles through i % 3 + 1, so i = 11 gets state 3; money is i followed by
            // "0.5", so i = 11 stores "110.5".
            TestHost.server().seed("refunds", "{'id':'p" + i + "','uid':'1402','type':1,'state':" + (i % 3 + 1) + ",'money':'" + i
                    + "0.5','buy_num':'1','create_date':" + (1480500000 + i) + ",'name':'衬衫" + i
                    + "','img':'goods_1.png','color':'白色','mianliao':'纯棉','payMoney':'299.00'}");
        }
        TestHost.login("13800001402", "abc123");
        RefundListActivity a = list();
        // The first page stops at 10 of the 11 rows, which shows the page size is 10.
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() == 10));
        assertEquals("退款/售后", text(a, R.id.tv_title));
        // Row 0 is the request seeded last (i = 11, latest create_date); getView with a null
        // convertView builds a fresh row from it.
        View row = adapter(a).getView(0, null, listView(a));
        assertEquals("衬衫11", ((TextView) row.findViewById(R.id.item_refund_name)).getText().toString());
        // The price shows the stored "110.5" with two decimals, as ￥110.50, while the
        // refund-amount line below shows the raw string.
        assertEquals("￥110.50", ((TextView) row.findViewById(R.id.item_refund_price)).getText().toString());
        assertEquals("已成功", ((TextView) row.findViewById(R.id.item_refund_status)).getText().toString());
        assertEquals("交易金额：￥299.00", ((TextView) row.findViewById(R.id.item_refund_money)).getText().toString());
        assertEquals("退款金额：￥110.5", ((TextView) row.findViewById(R.id.item_refund_return_money)).getText().toString());

        // A pull with false asks for the next page; the count goes from 10 to 11 with the one
        // remaining row.
        TestHost.pull(a, R.id.refund_listView, false);
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() == 11));
        // Index 10 is the eleventh row, the oldest one (i = 1), appended after the first page.
        assertEquals("衬衫1", ((RefundModel) adapter(a).getItem(10)).getGinfo().getIntroduce());
        // the last page was short: a further pull-up asks for nothing and its indicator stops
        PullToRefreshListView view = a.findViewById(R.id.refund_listView);
        // Marks the view as refreshing, so the assert after the next pull-up passes only if the
        // activity stops the indicator itself when there is no further page.
        view.setRefreshing(false);
        TestHost.pull(a, R.id.refund_listView, false);
        assertFalse(view.isRefreshing());
        // A pull with true reloads from the first page, so the count drops back to 10.
        TestHost.pull(a, R.id.refund_listView, true);
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() == 10));
    }

    @Test
    public void loggedOutTheListHasNoMore() {
        // No login happens here, so the list loads without a user and ends with the toast.
        TestHost.server();
        RefundListActivity a = list();
        assertTrue(TestHost.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, adapter(a).getCount());
    }

    @Test
    public void aRefundedReturnShowsItsAmountAndNoActions() {
        TestHost.login();
        RefundListActivity a = list();
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() > 0));
        // Request "3" is a fixture row that the server already holds; this test seeds nothing.
        RefundDetailActivity d = detail(a, "3").get();
        assertEquals("退款成功", text(d, R.id.text_question));
        assertEquals("329.00", text(d, R.id.text_content_agree));
        assertEquals("退款时间：", text(d, R.id.text_title_refuse));
        // The expected date is formatted by the same DateUtil the screen uses, so the assert does
        // not depend on the time zone.
        assertEquals(DateUtil.convert2String(1480300000000L), text(d, R.id.text_date));
        assertEquals(View.GONE, d.findViewById(R.id.button_edit_info).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.button_input_logistics).getVisibility());
    }

    @Test
    public void anEmptyWaybillIsRefused() {
        // A return (type 2) in state 3 whose create_date is now in seconds, so it is the newest
        // row and shows the waybill button.
        TestHost.server().seed("refunds", "{'id':'w1','uid':'1','type':2,'state':3,'money':'1.00','buy_num':'1','create_date':"
                + System.currentTimeMillis() / 1000 + ",'name':'衬衫','img':'goods_1.png','payMoney':'1.00'}");
        TestHost.login();
        RefundListActivity a = list();
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() > 0));
        RefundDetailActivity d = detail(a, "w1").get();
        d.findViewById(R.id.button_input_logistics).performClick();
        RefundLogisticsActivity l = Robolectric.buildActivity(RefundLogisticsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // settle waits for the loading dialog to close, because on refusal the screen stays open
        // and gives no other signal.
        RefundTest.settle(l.findViewById(R.id.apply_refund_submit_button));
        assertFalse(l.isFinishing());
        // The request keeps state 3 because the empty waybill was never stored.
        assertEquals(3, RefundTest.row("refunds", "id", "w1").get("state").getAsInt());
    }

    @Test
    public void viewARefusedRequestEditAndResubmit() {
        // Order 2001's second item (index 1) carries the refused request that the fixtures hold.
        ActivityController<OrderDetailActivity> order = RefundTest.order("2001");
        assertEquals("申请驳回", RefundTest.refundButton(order.get(), 1).getText().toString());
        RefundTest.refundButton(order.get(), 1).performClick();
        // Built from the intent the order row's button started, so the detail opens for that
        // item's request without going through the list.
        ActivityController<RefundDetailActivity> c = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(order.get()).getNextStartedActivity()).setup();
        RefundDetailActivity d = c.get();
        assertTrue(TestHost.waitFor(() -> "客服拒绝了您的退款申请".equals(text(d, R.id.text_question))));
        assertEquals("退款", text(d, R.id.text_type));
        assertEquals("质量问题", text(d, R.id.text_cause));
        assertEquals("329.00", text(d, R.id.text_money));
        assertEquals(View.GONE, d.findViewById(R.id.button_input_logistics).getVisibility());

        // RefundTest.apply clicks the edit button and waits for the four reasons to load before
        // returning the form.
        ApplyRefundActivity edit = RefundTest.apply(d, d.findViewById(R.id.button_edit_info));
        EditText money = edit.findViewById(R.id.apply_refund_money);
        // The edit form fills in from the stored request asynchronously, so the money is waited
        // for before it is overwritten.
        assertTrue(TestHost.waitFor(() -> "329.00".equals(money.getText().toString())));
        assertEquals("领口开线", text(edit, R.id.apply_refund_edit));
        assertEquals("质量问题", ((android.widget.Spinner) edit.findViewById(R.id.apply_refund_spinner)).getSelectedItem());
        money.setText("300");
        ((EditText) edit.findViewById(R.id.apply_refund_edit)).setText("领口开线，已拍照");
        edit.findViewById(R.id.apply_refund_submit_button).performClick();
        // The form finishes only after the server accepts the resubmission; the toast checked next
        // is shown on that success.
        assertTrue(TestHost.waitFor(edit::isFinishing));
        assertEquals("退货/退款申请已提交，请等待审核结果", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the detail makes it reload, which is how the new state, money and
        // text show up.
        c.pause().resume();
        assertTrue(TestHost.waitFor(() -> "等待客服处理退款申请".equals(text(d, R.id.text_question))));
        // The entered "300" comes back formatted as "300.00".
        assertEquals("300.00", text(d, R.id.text_money));
        assertEquals("领口开线，已拍照", text(d, R.id.text_desp));
        // The order detail also reloads on resume; the item's button then shows the in-progress
        // label.
        order.pause().resume();
        assertTrue(TestHost.waitFor(() -> "进行中".equals(RefundTest.refundButton(order.get(), 1).getText().toString())));
    }

    @Test
    public void enterTheReturnWaybill() {
        TestHost.login();
        RefundListActivity a = list();
        assertTrue(TestHost.waitFor(() -> adapter(a).getCount() > 0));
        // Request "2" is a fixture return that is waiting for its waybill, so the detail shows the
        // return address and its recipient.
        ActivityController<RefundDetailActivity> c = detail(a, "2");
        RefundDetailActivity d = c.get();
        assertEquals("请退货给我们", text(d, R.id.text_question));
        assertEquals("上海市浦东新区世纪大道200号", text(d, R.id.text_content_agree));
        assertEquals("售后服务部", text(d, R.id.text_content_refuse));
        assertEquals("退货", text(d, R.id.text_type));
        assertEquals(View.GONE, d.findViewById(R.id.button_edit_info).getVisibility());

        d.findViewById(R.id.button_input_logistics).performClick();
        RefundLogisticsActivity l = Robolectric.buildActivity(RefundLogisticsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("填写退货物流", text(l, R.id.tv_title));
        ((EditText) l.findViewById(R.id.logistics_company)).setText("顺丰速运");
        ((EditText) l.findViewById(R.id.logistics_no)).setText("SF100200300");
        ((EditText) l.findViewById(R.id.logistics_mobile)).setText("13800000000");
        // All three fields are filled; the empty case is anEmptyWaybillIsRefused.
        l.findViewById(R.id.apply_refund_submit_button).performClick();
        assertTrue(TestHost.waitFor(l::isFinishing));
        assertEquals("物流信息提交成功", ShadowToast.getTextOfLatestToast());
        // The waybill number is stored in the request's code field.
        assertEquals("SF100200300", RefundTest.row("refunds", "id", "2").get("code").getAsString());

        // After the reload the detail is in the next state and hides the waybill button, so a
        // second waybill cannot be entered.
        c.pause().resume();
        assertTrue(TestHost.waitFor(() -> "请等待我们收货并退货".equals(text(d, R.id.text_question))));
        assertEquals(View.GONE, d.findViewById(R.id.button_input_logistics).getVisibility());
    }
}
