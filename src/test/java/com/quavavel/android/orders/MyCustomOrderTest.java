/*
 * Covers the custom-order screens in order on shared server state: the paid and unpaid tabs of
 * CustomOrderActivity, the editing screen opened by its right-hand button, and the show-off screen
 * started from a ticked paid order. Helpers log in and load the list before handing a screen back,
 * and row lookups come from MyOrderTest. The single test cancels orders one at a time and in bulk,
 * checks that a freshly opened list no longer shows them, then reminds, shares a paid order and
 * reads the post back through ReviewTest's API call.
 */
package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.ui.activity.CustomOrderActivity;
import com.quavavel.android.ui.activity.CustomShareActivity;
import com.quavavel.android.ui.activity.EditCustomOrderActivity;
import com.quavavel.android.utils.ApplicationUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My custom orders (CustomOrderActivity, 141), managing them (EditCustomOrderActivity, 142) and a show-off (CustomShareActivity, 158/160). */
@RunWith(RobolectricTestRunner.class)
public class MyCustomOrderTest {
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** My custom orders as MineFragment opens them, on the paid or the unpaid tab, loaded. */
    static CustomOrderActivity customOrders(boolean paid) {
        // Every call logs in again, so the helper can open a fresh screen partway through a test.
        TestHost.login();
        CustomOrderActivity a = Robolectric.buildActivity(CustomOrderActivity.class).setup().get();
        // The list must hold rows before any tab is switched.
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(a, R.id.custom_order_listView).size() > 0));
        if (!paid) {
            a.findViewById(R.id.rb_no).performClick();
            List<OrderBean> rows = MyOrderTest.rows(a, R.id.custom_order_listView);
            // The unpaid tab counts as loaded when it is empty with the no-data layout visible, or
            // when its first row has state 1.
            assertTrue(TestHost.waitFor(() -> rows.isEmpty() ? a.findViewById(R.id.layout_noData).getVisibility() == View.VISIBLE
                    : rows.get(0).getState() == 1));
        }
        return a;
    }

    /** The editing screen as "编辑" opens it. */
    static EditCustomOrderActivity edit(CustomOrderActivity custom) {
        custom.findViewById(R.id.btn_right).performClick();
        return Robolectric.buildActivity(EditCustomOrderActivity.class, shadowOf(custom).getNextStartedActivity()).setup().get();
    }

    /** Ticks the (first) shirt of that order on the editing screen. */
    @SuppressWarnings("unchecked")
    static void tick(Activity edit, String fid) {
        // The result is ignored; the call only does the helper's waiting before the rows are read.
        TestHost.waitFor(() -> true);
        ListView orders = (ListView) edit.findViewById(R.id.listView);
        List<OrderBean> items = ((BaseAdapterExt<OrderBean>) orders.getAdapter()).getItems();
        // Each order whose fid matches is ticked through the outer list's child at the same index,
        // so that order must be laid out as a child.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFid().equals(fid)) {
                ((ListView) orders.getChildAt(i).findViewById(R.id.item_order_listView)).getChildAt(0).findViewById(R.id.cb_select).performClick();
            }
        }
    }

    @Test
    public void customOrdersManagedAndShared() throws Exception {
        CustomOrderActivity unpaid = customOrders(false);
        MyOrderTest.row(unpaid, R.id.custom_order_listView, "1005").findViewById(R.id.order_cancel_button).performClick();
        // Cancelling 1005 drops it from the unpaid rows.
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(unpaid, R.id.custom_order_listView).stream().noneMatch(o -> o.getFid().equals("1005"))));
        // a pull-down after the cancel lists the tab again
        TestHost.pull(unpaid, R.id.custom_order_listView, true);
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(unpaid, R.id.custom_order_listView).stream().anyMatch(o -> o.getFid().equals("1006"))));

        EditCustomOrderActivity edit = edit(unpaid);
        tick(edit, "1006");
        // Ticking 1006 puts this count and total in the footer.
        assertEquals("共选择2件商品，合计：￥798.00", ((TextView) edit.findViewById(R.id.tv_totalPrice)).getText().toString());
        edit.findViewById(R.id.btn_settle).performClick();
        // Settling stores "3" under sidInfo in the shared preferences.
        assertEquals("3", ApplicationUtil.sp.getString("sidInfo", ""));
        tick(edit, "1007");
        int before = ((ListView) edit.findViewById(R.id.listView)).getAdapter().getCount();
        // With 1007 ticked as well, the bulk cancel removes both orders, so the list shrinks by 2.
        edit.findViewById(R.id.btn_cancle).performClick();
        assertTrue(TestHost.waitFor(() -> ((ListView) edit.findViewById(R.id.listView)).getAdapter().getCount() == before - 2));
        // A freshly opened unpaid tab confirms the server no longer lists either order.
        assertTrue(MyOrderTest.rows(customOrders(false), R.id.custom_order_listView).stream()
                .noneMatch(o -> o.getFid().equals("1006") || o.getFid().equals("1007")));

        CustomOrderActivity paid = customOrders(true);
        MyOrderTest.row(paid, R.id.custom_order_listView, "1008").findViewById(R.id.order_remind_button).performClick();
        assertTrue(TestHost.waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast())));
        EditCustomOrderActivity shareFrom = edit(paid);
        // Opened from the paid tab, the editing screen hides its cancel button.
        assertEquals(View.GONE, shareFrom.findViewById(R.id.btn_cancle).getVisibility());
        tick(shareFrom, "1008");
        shareFrom.findViewById(R.id.btn_share).performClick();
        CustomShareActivity share = Robolectric.buildActivity(CustomShareActivity.class, shadowOf(shareFrom).getNextStartedActivity()).setup().get();
        ListView shirts = (ListView) share.findViewById(R.id.listView);
        // The share screen lists the one ticked shirt.
        assertTrue(TestHost.waitFor(() -> shirts.getAdapter().getCount() == 1));
        ((EditText) share.findViewById(R.id.et_content)).setText("穿着很合身");
        share.findViewById(R.id.btn_share).performClick();
        assertTrue(TestHost.waitFor(share::isFinishing));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The latest show-off read back from the server, the first entry of page 1, carries the
        // typed text and sid 3.
        JsonObject posted = ReviewTest.api("159", "{\"page_num\":1,\"limit\":10}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("穿着很合身", posted.get("share_content").getAsString());
        assertEquals("3", posted.get("sid").getAsString());
    }
}
