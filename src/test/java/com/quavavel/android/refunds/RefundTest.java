/*
 * Covers applying for a refund or a return of an order item, from the item's button on the order
 * detail through ApplyRefundActivity to the rows the server stores. order() logs in, opens my
 * orders, taps the wanted order and waits for its goods; refundButton() reads an item row's
 * button; apply() clicks it and waits for the form's four reasons. pick() drives the photo-slot
 * popup, settle() waits out a request that ends without closing the screen, and row() looks the
 * outcome up in the server's store. RefundListTest uses these helpers too.
 */
package com.quavavel.android.refunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.cart.ConfirmOrderTest;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.OrderDetailActivity;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.ui.activity.returngoods.ApplyRefundActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** Refunds and returns of order items (ApplyRefundActivity: 198, 193, 190), from the order detail's item rows. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Calls TestHost.server() before any test, the same accessor the tests use to seed, mark
     * orders and read rows.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The order's detail as my orders open it (a row tap), its goods loaded. */
    @SuppressWarnings("unchecked")
    static ActivityController<OrderDetailActivity> order(String fid) {
        // Logs in on each call, so each reopened order detail sees the logged-in user.
        TestHost.login();
        // State 0 is passed as the list's "state" extra; the orders the tests use are all found in
        // that list.
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("state", 0)).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.my_order_listView)).getRefreshableView();
        List<OrderBean> rows = ((BaseAdapterExt<OrderBean>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItems();
        // The orders load asynchronously, so this waits until the wanted fid is among the
        // adapter's rows.
        assertTrue(TestHost.waitFor(() -> rows.stream().anyMatch(o -> o.getFid().equals(fid))));
        // 1 + the row's index skips the pull-to-refresh header; findFirst().get() is safe here
        // because the wait above has seen the row.
        lv.performItemClick(null, 1 + rows.indexOf(rows.stream().filter(o -> o.getFid().equals(fid)).findFirst().get()), 0);
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ListView goods = detail.get().findViewById(R.id.order_detail_listView);
        // The detail's goods load asynchronously; refundButton needs at least one row before it
        // can build a view.
        assertTrue(TestHost.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
        return detail;
    }

    /** The refund button of the order's i-th item, as its row shows it. */
    static Button refundButton(OrderDetailActivity detail, int i) {
        ListView goods = detail.findViewById(R.id.order_detail_listView);
        // getView with a null convertView builds a fresh row, so the button shows the item's
        // current state rather than a cached view.
        return goods.getAdapter().getView(i, null, goods).findViewById(R.id.order_detail_return_button);
    }

    /** The screen the button starts, built from its intent, with the reasons (198) loaded. */
    static ApplyRefundActivity apply(Activity from, View button) {
        button.performClick();
        ApplyRefundActivity a = Robolectric.buildActivity(ApplyRefundActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Spinner reasons = a.findViewById(R.id.apply_refund_spinner);
        // Four reasons show that the reason list has been loaded; the spinner positions used by
        // callers count on it.
        assertTrue(TestHost.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4));
        return a;
    }

    /** Clicks and waits until the request it sends (with its loading dialog) has been answered. */
    static void settle(View button) {
        // Remembers the dialog showing before the click, so the wait cannot be satisfied by an
        // older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        // A newer dialog that is no longer showing means the loading dialog for this request has
        // come and gone, whatever the answer was.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Taps a photo slot and a choice of its popup; returns the picker's request, or null. */
    static Intent pick(Activity a, int slot, int choice) {
        a.findViewById(slot).performClick();
        // The slot's popup is the application's latest popup window; the choice is a view id
        // inside it, such as the album or camera button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Null means the choice started nothing for a result, for example when the camera is
        // refused.
        return asked == null ? null : asked.intent;
    }

    /** The stored row whose fields have these values, or null. */
    static JsonObject row(String table, String... keyValues) {
        for (JsonElement e : TestHost.server().rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement v = e.getAsJsonObject().get(keyValues[i]);
                // Values are compared as strings, so a stored number 1 matches "1"; a row that
                // lacks the field never matches.
                match &= v != null && v.getAsString().equals(keyValues[i + 1]);
            }
            if (match) {
                // Returns the first row that matches, in the store's order.
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void applyForARefundWithAPhoto() throws Exception {
        ActivityController<OrderDetailActivity> order = order("2001");
        OrderDetailActivity detail = order.get();
        Button button = refundButton(detail, 0);
        assertEquals("申请退款", button.getText().toString());
        ApplyRefundActivity a = apply(detail, button);
        // The form prefills the amount as "598.0"; the stored row has "598.00".
        assertEquals("598.0", ((EditText) a.findViewById(R.id.apply_refund_money)).getText().toString());
        ((Spinner) a.findViewById(R.id.apply_refund_spinner)).setSelection(2);
        ((EditText) a.findViewById(R.id.apply_refund_edit)).setText("领口开线");

        Intent album = pick(a, R.id.apply_refund_img1, R.id.btn_album);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "refund.png");
        // Copies a bundled image into the app's files directory so the album result points at a
        // file the form can read.
        try (InputStream in = RefundTest.class.getResourceAsStream("/server/files/goods_1.png")) {
            Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Delivers the picked file as the album's answer to the intent that pick returned.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        a.findViewById(R.id.apply_refund_submit_button).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals("退货/退款申请已提交，请等待审核结果", ShadowToast.getTextOfLatestToast());
        // Order 2001's first item is sid 1; selection 2 on the spinner is stored as the reason
        // asserted below.
        JsonObject refund = row("refunds", "fcode", "2001", "sid", "1");
        assertEquals(1, refund.get("type").getAsInt());
        assertEquals("质量问题", refund.get("reason").getAsString());
        assertEquals("598.00", refund.get("money").getAsString());
        // The request's image list is comma-separated; one photo gives one entry.
        assertEquals(1, row("refund_imgs", "imgId", refund.get("imgId").getAsString()).get("img").getAsString().split(",").length);
        // back on the order, the item's request is in progress
        order.pause().resume();
        // Rebuilding the row after the resume shows the in-progress label instead of the apply
        // label.
        assertTrue(TestHost.waitFor(() -> "进行中".equals(refundButton(detail, 0).getText().toString())));
    }

    @Test
    public void aReturnOverWhatTheItemCostIsRefusedAndPicturesThatFail() throws Exception {
        OrderDetailActivity detail = order("2002").get();
        Button button = refundButton(detail, 0);
        assertEquals("申请退货", button.getText().toString());
        ApplyRefundActivity a = apply(detail, button);
        EditText money = a.findViewById(R.id.apply_refund_money);
        // 399.0 is the most that can be asked for; 399.01 below is refused and 399 is accepted.
        assertEquals("399.0", money.getText().toString());

        // An OK result that carries no data gives the empty-data toast.
        shadowOf(a).receiveResult(pick(a, R.id.apply_refund_img1, R.id.btn_album), Activity.RESULT_OK, null);
        assertEquals("获取数据为空", ShadowToast.getTextOfLatestToast());
        // a picture the album names but no one can read
        shadowOf(a).receiveResult(pick(a, R.id.apply_refund_img2, R.id.btn_album), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("获取图片失败！", ShadowToast.getTextOfLatestToast());
        // With storage unmounted, the camera choice starts nothing and shows the SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Clears the intents that earlier picks started, so a null from pick can only mean the
        // camera did not start.
        shadowOf(a).clearNextStartedActivities();
        assertNull(pick(a, R.id.apply_refund_img3, R.id.btn_camera));
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());

        money.setText("399.01");
        // settle is used because the refused amount leaves the form open, so there is no finish to
        // wait for.
        settle(a.findViewById(R.id.apply_refund_submit_button));
        assertFalse(a.isFinishing());
        // Null shows the refused amount stored nothing for order 2002's item sid 3.
        assertNull(row("refunds", "fcode", "2002", "sid", "3"));
        money.setText("399");
        a.findViewById(R.id.apply_refund_submit_button).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        // Type 2 goes with the return button, as type 1 went with the refund button in
        // applyForARefundWithAPhoto.
        assertEquals(2, row("refunds", "fcode", "2002", "sid", "3").get("type").getAsInt());
    }

    @Test
    public void anOrderTheCheckoutPlacedIsRefundableOncePaidAndReturnableOnceReceived() {
        PayTypeActivity pay = ConfirmOrderTest.payScreen("13800000000");
        // The new order's id is read from the pay data that the checkout put on the pay screen's
        // intent.
        String fid = ((PayData) pay.getIntent().getSerializableExtra("payData")).getOrderId();
        // An unpaid order's item shows no refund button.
        assertEquals(View.GONE, refundButton(order(fid).get(), 0).getVisibility());
        // the billing's notice, then the seller's dispatch (the tests' own calls)
        assertTrue(TestHost.server().markPaid(fid));
        assertEquals("申请退款", refundButton(order(fid).get(), 0).getText().toString());
        // ship and markPaid return whether the server changed the order; each must succeed before
        // the next screen is opened.
        assertTrue(TestHost.server().ship(fid, "SF0000000001", "顺丰速运"));
        OrderDetailActivity shipped = order(fid).get();
        View confirm = shipped.findViewById(R.id.order_detail_confirm_button);
        // The confirm-receipt button appears only once the shipped order's detail has loaded.
        assertTrue(TestHost.waitFor(() -> confirm.getVisibility() == View.VISIBLE));
        confirm.performClick();
        // Confirming receipt closes the detail, so the order is reopened below to see the received
        // state.
        assertTrue(TestHost.waitFor(shipped::isFinishing));

        OrderDetailActivity received = order(fid).get();
        Button button = refundButton(received, 0);
        assertEquals("申请退货", button.getText().toString());
        ApplyRefundActivity a = apply(received, button);
        // Submits with the prefilled amount and the default reason, so no field is edited before
        // submitting.
        a.findViewById(R.id.apply_refund_submit_button).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals(2, row("refunds", "fcode", fid, "sid", "1").get("type").getAsInt());
    }
}
