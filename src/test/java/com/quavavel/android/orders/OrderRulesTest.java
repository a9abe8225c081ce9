/*
 * Robolectric tests of the branches around the order screens: a cancel the server refuses,
 * progress screens with no data, the choice rules of custom-order sharing and the photo limit when
 * reviewing. They build screens through the package-level helpers of MyOrderTest, ProgressTest,
 * MyCustomOrderTest and ReviewTest against the server started before the class. The refused-cancel
 * test relies on two list screens loaded before the first cancel, so the second one still lists
 * the order when its own cancel goes out.
 */
package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.CommentOrderActivity;
import com.quavavel.android.ui.activity.CustomOrderActivity;
import com.quavavel.android.ui.activity.CustomShareActivity;
import com.quavavel.android.ui.activity.CustomizeProgressActivity;
import com.quavavel.android.ui.activity.EditCustomOrderActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.OrderDetailActivity;
import com.quavavel.android.ui.activity.progress.ProgressDetailActivity;
import com.quavavel.android.ui.activity.progress.ProgressListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The checks and reply branches the order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * Starts or reuses the test server once before the class's tests.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    @Test
    public void unpaidOrderDetailAndARefusedCancel() {
        MyOrderActivity list = MyOrderTest.orders(1);
        // A second screen on the same tab, loaded before the cancel, keeps showing order 1013
        // because nothing reloads it.
        MyOrderActivity stale = MyOrderTest.orders(1);
        OrderDetailActivity detail = MyOrderTest.open(list, R.id.my_order_listView, "1013", OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        assertTrue(TestHost.waitFor(() -> "待付款".equals(status.getText().toString())));
        // An unpaid order's detail hides the express block and the remind button and shows the pay
        // button.
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_express_info).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_pay_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_remind_button).getVisibility());
        detail.findViewById(R.id.order_detail_cancel_button).performClick();
        // A successful cancel from the detail closes that screen.
        assertTrue(TestHost.waitFor(detail::isFinishing));

        // the other screen still lists it; the server refuses a second cancel and the row stays
        MyOrderTest.row(stale, R.id.my_order_listView, "1013").findViewById(R.id.order_cancel_button).performClick();
        // The latest dialog is the one shown for the cancel request; waiting for it to close means
        // the refusal has been handled.
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // position() throws if 1013 is gone, so this line asserts the row stayed after the refused
        // cancel.
        MyOrderTest.position(stale, R.id.my_order_listView, "1013");
    }

    @Test
    public void noProgressYet() {
        // progress() logs in through MyOrderTest.orders, so the progress list built below runs
        // with that session without a login of its own.
        CustomizeProgressActivity a = ProgressTest.progress("1012");
        // With no progress data, the placeholder image shows and the step list is hidden.
        assertTrue(TestHost.waitFor(() -> a.findViewById(R.id.iv_noCustomInfo).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());

        ProgressListActivity list = Robolectric.buildActivity(ProgressListActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> MyOrderTest.rows(list, R.id.progress_listView).size() > 0));
        ((ListView) MyOrderTest.row(list, R.id.progress_listView, "1012").findViewById(R.id.item_listView)).performItemClick(null, 0, 0);
        ProgressDetailActivity detail = Robolectric.buildActivity(ProgressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail still opens and shows the item's name, but a toast reports that there is no
        // progress.
        assertTrue(TestHost.waitFor(() -> "暂无定制进度".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("白色纯棉商务衬衫", ((TextView) detail.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void customOrderChoicesAndAShippedOneConfirmed() {
        CustomOrderActivity paid = MyCustomOrderTest.customOrders(true);
        EditCustomOrderActivity edit = MyCustomOrderTest.edit(paid);
        edit.findViewById(R.id.btn_share).performClick();
        // Sharing with nothing ticked is refused with a toast, and no screen is started.
        assertEquals("请选择要分享的订单！", ShadowToast.getTextOfLatestToast());
        MyCustomOrderTest.tick(edit, "1008");
        MyCustomOrderTest.tick(edit, "1014");
        edit.findViewById(R.id.btn_share).performClick();
        // With two orders ticked, sharing is refused again, since only one order may be shared.
        assertEquals("只能分享一个订单，请重选！", ShadowToast.getTextOfLatestToast());
        // Ticking 1014 a second time leaves only 1008 ticked, and the share then starts
        // CustomShareActivity.
        MyCustomOrderTest.tick(edit, "1014");
        edit.findViewById(R.id.btn_share).performClick();
        CustomShareActivity share = Robolectric.buildActivity(CustomShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        // The share screen refuses to send while its input fields are empty.
        assertEquals("输入信息不能为空", ShadowToast.getTextOfLatestToast());

        // Confirming a shipped custom order from its list row leads to a review screen for its two
        // items.
        MyOrderTest.row(paid, R.id.custom_order_listView, "1014").findViewById(R.id.order_confirm_button).performClick();
        assertTrue(TestHost.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast())));
        CommentOrderActivity review = Robolectric.buildActivity(CommentOrderActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) review.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void reviewPhotoRules() throws Exception {
        CommentOrderActivity a = ReviewTest.review("1004");
        // An OK result with no data is rejected with a toast instead of adding a photo.
        shadowOf(a).receiveResult(ReviewTest.choose(a, 0, R.id.btn_album), Activity.RESULT_OK, null);
        assertEquals("获取数据为空", ShadowToast.getTextOfLatestToast());
        File pic = ReviewTest.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "five.png"));
        // The same file is picked five times, filling the item's five photo slots.
        for (int i = 0; i < 5; i++) {
            shadowOf(a).receiveResult(ReviewTest.choose(a, 0, R.id.btn_album), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        }
        assertEquals(View.VISIBLE, ReviewTest.item(a, 0).findViewById(R.id.iv_commentImg5).getVisibility());
        // Once the fifth slot is shown, the add-photo button is hidden, so no sixth photo can be
        // chosen.
        assertEquals(View.GONE, ReviewTest.item(a, 0).findViewById(R.id.mButtonCamera).getVisibility());
    }
}
