/*
 * Robolectric tests of the customisation progress opened from an order row and of the production
 * progress list and its detail screen. progress() opens tab 2 of the order list, which also logs
 * in, then clicks a row's progress button and builds the screen it starts. The list tests log in
 * themselves and reuse MyOrderTest's row helpers, because the progress list is also a
 * pull-to-refresh list over orders. The last test seeds its own user and exactly one page of
 * orders to reach the end of the list.
 */
package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.CustomizeProgressActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.progress.ProgressDetailActivity;
import com.quavavel.android.ui.activity.progress.ProgressListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customisation progress of an order (CustomizeProgressActivity, 134) and production progress (ProgressListActivity 111 → ProgressDetailActivity 134). */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /**
     * Starts or reuses the test server once before the class's tests.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The customisation progress of an order in production, as its row's "定制进度" button opens it. */
    static CustomizeProgressActivity progress(String fid) {
        MyOrderActivity making = MyOrderTest.orders(2);
        View button = MyOrderTest.row(making, R.id.my_order_listView, fid).findViewById(R.id.order_customize_button);
        // The button has to be visible before it is clicked; a click on a hidden button would test
        // nothing.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return Robolectric.buildActivity(CustomizeProgressActivity.class, shadowOf(making).getNextStartedActivity()).setup().get();
    }

    @Test
    public void customisationProgressOfAnOrder() {
        CustomizeProgressActivity a = progress("1008");
        ListView steps = (ListView) a.findViewById(R.id.listView);
        // The adapter count is checked first, then layout is awaited, because getChildAt only
        // returns rows that have been laid out.
        assertTrue(TestHost.waitFor(() -> steps.getAdapter().getCount() == 1));
        // This wait's result is not asserted; if the row never lays out, getChildAt(0) returns
        // null and the next line fails.
        TestHost.waitFor(() -> steps.getChildCount() == 1);
        assertEquals("版型已确认", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_noCustomInfo).getVisibility());
    }

    @Test
    public void productionProgressListAndDetail() {
        // The progress list is built directly rather than through progress(), so this test has to
        // log in itself.
        TestHost.login();
        ProgressListActivity list = Robolectric.buildActivity(ProgressListActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(list, R.id.progress_listView).size() > 0));
        View row = MyOrderTest.row(list, R.id.progress_listView, "1002");
        assertEquals("订单号：1002", ((TextView) row.findViewById(R.id.text_fcode)).getText().toString());
        ((ListView) row.findViewById(R.id.item_listView)).performItemClick(null, 0, 0);
        ProgressDetailActivity detail = Robolectric.buildActivity(ProgressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.name);
        assertTrue(TestHost.waitFor(() -> "蓝色纯棉休闲衬衫".equals(name.getText().toString())));
        assertEquals("订单号：1002", ((TextView) detail.findViewById(R.id.fcode)).getText().toString());
        // The detail lists two progress entries for this item.
        assertEquals(2, ((ListView) detail.findViewById(R.id.detail_listView)).getAdapter().getCount());
    }

    @Test
    public void theEmptyPageAfterAFullOneEndsTheList() {
        // A fresh user ensures that only the orders seeded below are listed.
        TestHost.server().seed("users", "{'uid':'9401','username':'进度','mobile':'13900009401','password':'pw9401','photo':'','sign':''}");
        for (int i = 0; i < 10; i++) {
            // Ten orders with create_date 1480000000 to 1480000009; the index is one digit because
            // i stays below ten.
            TestHost.server().seed("orders", "{'fid':'q" + i + "','uid':'9401','state':2,'create_date':'148000000" + i + "','shirt_list':[]}");
        }
        TestHost.login("13900009401", "pw9401");
        ProgressListActivity list = Robolectric.buildActivity(ProgressListActivity.class).setup().get();
        // Exactly ten rows is one full first page, so a pull-up will still ask for a second page.
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(list, R.id.progress_listView).size() == 10));
        TestHost.pull(list, R.id.progress_listView, false);
        // The first pull-up fetches an empty page; waiting for its dialog to close means that
        // reply has been handled.
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        TestHost.pull(list, R.id.progress_listView, false);
        // The toast is read right after the second pull-up with no wait, so it must appear at once
        // without another request finishing.
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
    }
}
