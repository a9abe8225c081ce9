/*
 * Drives the three buy-now entry points end to end under Robolectric: each test logs in, opens a
 * product page, makes a choice in its sheet or size screen, and hands the page to order(). order()
 * builds the order screen from the intent the page started, checks the amount, total and first
 * item description, places the order, and confirms through call 209 that the server's order
 * carries the same sum. Because order() reads the page's next started activity, the caller must
 * not consume that intent first.
 */
package com.quavavel.android.cart;

import static com.quavavel.android.cart.ConfirmOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.goods.GoodsTest;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.SelectSizeActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;
import com.quavavel.android.ui.activity.pay.PayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buy now: the new product page's sheet (192), the old page's size sheet (192), the custom shirt page (178), each to the order and the pay desk. */
@RunWith(RobolectricTestRunner.class)
public class BuyNowTest {
    /** The order screen the page opened: checks its items, places the order, returns what goes to the pay desk. */
    static PayData order(Activity from, String amount, String total, String description) {
        // getNextStartedActivity removes the intent it returns, so the page's buy action must have
        // started exactly the order screen last and nothing else may have read it.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Both the address name and the item count arrive asynchronously, so the test polls until
        // the name is non-empty and the count matches the expected amount.
        assertTrue(TestHost.waitFor(() -> !text(confirm, R.id.tv_name).isEmpty() && text(confirm, R.id.tv_shirt_amount).equals(amount)));
        assertEquals(total, text(confirm, R.id.tv_total_price));
        ListView items = confirm.findViewById(R.id.listView);
        // A row view is built straight from the adapter for position 0, so the check works even if
        // the list has not laid out any children yet.
        assertEquals(description, ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.order_shirt_des)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take the
        // pay-desk intent with its payData extra.
        assertTrue(TestHost.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        PayData pay = (PayData) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("payData");
        // the server's order asks for the same sum
        assertEquals(1, Api.call("209", "{\"orderid\":\"" + pay.getOrderId() + "\",\"total\":" + pay.getPrice() * 100 + "}").get("msgcode").getAsInt());
        // The price is a double, so 209 gets a total such as 79800.0 for a price of 798.0.
        return pay;
    }

    /**
     * Sheet flow on the new product page: an empty choice is refused, then colour, size and a
     * second unit give an order at twice the shown price.
     */
    @Test
    public void newPageSheetTakesColourSizeAndQuantity() {
        // Logging in first means the page and the order screen load for user 13800001201.
        Api.login("13800001201");
        // the first suit of the square's list, then its first product
        NewGoodsDetailActivity page = GoodsTest.detail(GoodsTest.suit(1, 2), 0);
        // the order charges the price the page shows ("￥399.00元")
        String shown = ((TextView) page.findViewById(R.id.real_price)).getText().toString();
        // The first and last characters are dropped from the label, so "￥399.00元" parses to 399.0.
        double each = Double.parseDouble(shown.substring(1, shown.length() - 1));

        // The buy button opens the sheet as a popup window, and its content view is the latest one
        // the application shows.
        page.findViewById(R.id.btn_buy).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.btn_confirm).performClick();
        // Confirming before any attribute is chosen only shows this toast.
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((ViewGroup) sheet.findViewById(R.id.flow_color)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((ViewGroup) sheet.findViewById(R.id.flow_size)).getChildAt(2)).setChecked(true);
        // img_add raises the quantity to the 2 that order() expects on the order screen.
        sheet.findViewById(R.id.img_add).performClick();
        sheet.findViewById(R.id.btn_confirm).performClick();
        // With each at 399.0, the expected total is "￥798.00" and the expected price 798.0. The
        // description comes from colour child 1 and size child 2.
        assertEquals(2 * each, order(page, "2", String.format("￥%.2f", 2 * each), "颜色：蓝色 尺码：180").getPrice(), 0.001);
    }

    /**
     * Old page: buying goes through a separate size screen, whose emptied quantity field falls
     * back to 1.
     */
    @Test
    public void oldPageSizeSheetTakesHeightAndQuantity() {
        Api.login("13800001201");
        // the shirt page as the home page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("sid", "3");
        // Opening the page directly with sid "3" copies how the home page starts it.
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // The price label fills only after the page's load, so its non-empty text shows the page
        // is ready.
        assertTrue(TestHost.waitFor(() -> ((TextView) page.findViewById(R.id.tv_realPrice)).getText().length() > 0));
        page.findViewById(R.id.btn_buy).performClick();
        SelectSizeActivity sizes = Robolectric.buildActivity(SelectSizeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        sizes.findViewById(R.id.rb_174_176).performClick();
        ((EditText) sizes.findViewById(R.id.et_num)).setText("");
        sizes.findViewById(R.id.btn_confirm).performClick(); // an emptied quantity buys one
        // Reading this first intent also consumes it, so order() below gets the one started by the
        // second confirm.
        assertEquals("1", shadowOf(sizes).getNextStartedActivity().getStringExtra("num"));
        ((EditText) sizes.findViewById(R.id.et_num)).setText("2");
        sizes.findViewById(R.id.btn_confirm).performClick();
        // Two units at 399 give 798.00, and the sheet's choice shows up as a grey 174-176
        // description.
        assertEquals(798.0, order(sizes, "2", "￥798.00", "颜色：灰色 尺码：174-176").getPrice(), 0.001);
    }

    /**
     * The custom shirt page is reached from a cart row rather than a product list, and it always
     * buys a single unit.
     */
    @Test
    public void customShirtPageBuysOneWithItsSizeRecord() {
        // the cart's second row (shirt 2, size record 5) opens the custom shirt page
        ShoppingCartActivity cart = CartTest.cart();
        ListView rows = cart.findViewById(R.id.listView);
        // Row 1 is shirt 2, added by CartTest.cart() with size record 5.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        NewCustomDetailActivity page = Robolectric.buildActivity(
                NewCustomDetailActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // custom_buy starts the order screen directly, with no sheet in between.
        page.findViewById(R.id.custom_buy).performClick();
        // One shirt 2 at 329 gives both the total and the price.
        assertEquals(329.0, order(page, "1", "￥329.00", "颜色：蓝色\t面料：纯棉").getPrice(), 0.001);
    }
}
