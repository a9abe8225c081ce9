/*
 * Takes cart rows through ConfirmOrderActivity to an order. checkout() selects every cart row,
 * pays, and builds the order screen from the cart's started intent, waiting until the address and
 * items have loaded. payScreen() runs that path for one shirt 1 and goes on to the PayTypeActivity
 * that other tests pay on. The tests cover a full order with an address change, a voucher, credit
 * and a remark, and a user without vouchers or an address whose order is refused. Both tests query
 * the backend to check the cart afterwards.
 */
package com.quavavel.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.MineReceiptAddressActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order (ConfirmOrderActivity) from the cart: address, voucher, credit, remark, then the order. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {
    /**
     * Shared text reader for any TextView in an activity; BuyNowTest imports it too.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The cart's selected rows checked out: the order screen with its items and address loaded. */
    static ConfirmOrderActivity checkout(ShoppingCartActivity cart) {
        cart.findViewById(R.id.cb_selectAll).performClick();
        cart.findViewById(R.id.btn_pay).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // The order screen loads the address and the items separately, so it waits until a name
        // shows and the item count is no longer "0".
        assertTrue(TestHost.waitFor(() -> !text(confirm, R.id.tv_name).isEmpty() && !text(confirm, R.id.tv_shirt_amount).equals("0")));
        return confirm;
    }

    /** The user (password abc123) orders one shirt 1 through the cart: the pay screen of that order. */
    public static PayTypeActivity payScreen(String mobile) {
        String uid = Api.login(mobile);
        Api.clearCart(uid);
        // The cart is emptied first, so checkout covers exactly this one row.
        Api.call("130", "{\"uid\":\"" + uid + "\",\"sid\":\"1\",\"buy_num\":\"1\"}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getChildCount() == 1));
        ConfirmOrderActivity confirm = checkout(cart);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The order is placed through the server, so the test waits for the started pay intent
        // without consuming it before reading it.
        assertTrue(TestHost.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        // The balance line appears only once the pay screen's account data arrives.
        assertTrue(TestHost.waitFor(() -> text(pay, R.id.pay_yue_checkBox).startsWith("可用金额")));
        return pay;
    }

    @Test
    public void cartRowsWithAnotherAddressVoucherCreditAndRemarkBecomeAnOrderToPay() {
        ConfirmOrderActivity confirm = checkout(CartTest.cart());
        assertEquals("王五", text(confirm, R.id.tv_name));
        // 2 units of shirt 1 plus 1 of shirt 2.
        assertEquals("3", text(confirm, R.id.tv_shirt_amount));
        // 2 × 299 + 329 = 927.
        assertEquals("￥927.00", text(confirm, R.id.tv_total_price));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.listView)).getAdapter().getCount());

        // another address, picked from the address list
        confirm.findViewById(R.id.layout_address).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        // The address list is started for a result with request code 10, which receiveResult
        // answers below.
        assertEquals(10, shadowOf(confirm).getNextStartedActivityForResult().requestCode);
        MineReceiptAddressActivity addresses = Robolectric.buildActivity(MineReceiptAddressActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.listView);
        assertTrue(TestHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // A row view for position 1 is built from the adapter and clicked, which picks the second
        // address.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // The address screen's result intent is handed back to the order screen, as if that screen
        // had finished with RESULT_OK.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(TestHost.waitFor(() -> text(confirm, R.id.tv_name).equals("赵六")));

        // the one voucher whose threshold the total reaches, and the credit (1000 points: 10 yuan)
        Spinner vouchers = confirm.findViewById(R.id.confirm_spinner);
        assertEquals(2, vouchers.getAdapter().getCount());
        vouchers.setSelection(1);
        // The voucher takes 20 off: 927 − 20 = 907.
        assertTrue(TestHost.waitFor(() -> text(confirm, R.id.confirm_price).equals("￥907.00")));
        assertEquals("10.0元", text(confirm, R.id.point_price_view));
        ((CheckBox) confirm.findViewById(R.id.point_checkbox)).setChecked(true);
        // The checked credit takes the 10 yuan off again: 907 − 10 = 897.
        assertEquals("￥897.00", text(confirm, R.id.confirm_price));
        ((EditText) confirm.findViewById(R.id.custom_input)).setText("请尽快发货");

        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        PayData pay = (PayData) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("payData");
        assertEquals(897.0, pay.getPrice(), 0.001);
        // The item names joined in cart row order, each followed by a comma.
        assertEquals("白色纯棉商务衬衫,蓝色纯棉休闲衬衫,", pay.getName());
        // the server charged the same: 209 prepays exactly what is due
        assertEquals(1, Api.call("209", "{\"orderid\":\"" + pay.getOrderId() + "\",\"total\":89700.0}").get("msgcode").getAsInt());
        // A placed order removes the checked-out rows from user 1201's cart.
        assertEquals(0, Api.call("112", "{\"uid\":\"1201\"}").getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void withoutVouchersNoListAndWithoutAnAddressNoOrder() {
        // A user with no saved address and no vouchers.
        String uid = Api.login("13800001206");
        Api.clearCart(uid);
        Api.call("130", "{\"uid\":\"" + uid + "\",\"sid\":\"2\",\"buy_num\":\"1\"}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getChildCount() == 1));
        cart.findViewById(R.id.cb_selectAll).performClick();
        cart.findViewById(R.id.btn_pay).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // The no-address notice shows in place of an address.
        assertTrue(TestHost.waitFor(() -> confirm.findViewById(R.id.tv_no_address).getVisibility() == android.view.View.VISIBLE));
        assertTrue(TestHost.waitFor(() -> text(confirm, R.id.tv_total_price).equals("￥329.00")));
        // no voucher of this user: no voucher list
        assertEquals(android.view.View.GONE, confirm.findViewById(R.id.layout_spinner).getVisibility());
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请添加收货地址信息！", ShadowToast.getTextOfLatestToast());
        // Without an address, clicking confirm starts nothing.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        // The refused order leaves the cart row in place.
        assertEquals(1, Api.call("112", "{\"uid\":\"" + uid + "\"}").getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
