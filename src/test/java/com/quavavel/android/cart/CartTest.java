/*
 * Exercises ShoppingCartActivity against the backend's cart store. cart() first logs in and clears
 * the user's cart through the API, then adds two rows and opens the screen once both show, so
 * every test that calls it starts from the same known state. The first test walks one selection
 * through all the totals: shirt 1 at 299 each and shirt 2 at 329. It then opens a row, starts
 * measuring, checks out and deletes a row. The other tests cover a user whose backend cart is
 * already filled, and the cases with nothing selected or nothing in the cart.
 */
package com.quavavel.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.StartMeasureActivity;
import com.quavavel.android.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart (ShoppingCartActivity): rows, selection and totals, quantity, delete, open, check out, measuring. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /** Logs in as the cart user, fills the cart with shirt 1 ×2 and shirt 2 ×1 (size record 5) and opens it. */
    static ShoppingCartActivity cart() {
        // The shared cart user. Other tests in this package reuse the same account, so its cart is
        // emptied before anything is added.
        String uid = Api.login("13800001201");
        Api.clearCart(uid);
        // Row 0 becomes shirt 1 ×2 with size 1, and row 1 becomes shirt 2 ×1 with size record 5.
        // Adding them in this order fixes the row positions the tests click.
        Api.call("130", "{\"uid\":\"" + uid + "\",\"sid\":\"1\",\"buy_num\":\"2\",\"size\":\"1\"}");
        Api.call("130", "{\"uid\":\"" + uid + "\",\"sid\":\"2\",\"buy_num\":\"1\",\"lib\":\"5\"}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listView);
        // Rows load asynchronously, so the screen counts as ready only once it shows exactly the
        // two rows just added.
        assertTrue(TestHost.waitFor(() -> list.getChildCount() == 2));
        return cart;
    }

    /**
     * Reads the label with the summed price of the selected rows, as text such as "￥598.00".
     */
    static String total(ShoppingCartActivity cart) {
        return ((TextView) cart.findViewById(R.id.tv_selectedPrice)).getText().toString();
    }

    @Test
    public void rowsSelectAndTotalChangeQuantityDeleteOpenCheckOutAndMeasure() {
        ShoppingCartActivity cart = cart();
        ListView list = cart.findViewById(R.id.listView);
        assertEquals("白色纯棉商务衬衫", ((TextView) list.getChildAt(0).findViewById(R.id.tv_introduce)).getText().toString());
        // Selecting only row 0 counts 2 × 299 = 598.
        list.getChildAt(0).findViewById(R.id.cb_select).performClick();
        assertEquals("￥598.00", total(cart));
        list.getChildAt(0).findViewById(R.id.iv_add).performClick();
        // The plus button updates the row through the server, so the total is polled until it
        // becomes 3 × 299 = 897.
        assertTrue(TestHost.waitFor(() -> total(cart).equals("￥897.00")));
        // Saved so the test can later show that deleting row 1 leaves exactly this total.
        String firstRow = total(cart);
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.et_num)).getText().toString());
        cart.findViewById(R.id.cb_selectAll).performClick();
        // Select-all adds row 1's 329 to the 897 from row 0, giving 1226.
        assertEquals("￥1226.00", total(cart));

        // open the second row: its shirt becomes the current one, its size record goes along
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Each getNextStartedActivity call removes the intent it returns, so the measure and
        // checkout checks below each see only their own click's intent.
        Intent open = shadowOf(cart).getNextStartedActivity();
        assertEquals(NewCustomDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row's size record id travels in the "id" extra.
        assertEquals("5", open.getStringExtra("id"));
        assertEquals("2", AppUtil.getSid());

        cart.findViewById(R.id.btn_startMeasure).performClick();
        Intent measure = shadowOf(cart).getNextStartedActivity();
        assertEquals(StartMeasureActivity.class.getName(), measure.getComponent().getClassName());
        // The selected rows' shirt ids, joined by commas in row order.
        assertEquals("1,2", measure.getStringExtra("sidStr"));
        assertEquals(2, ((List<?>) measure.getSerializableExtra("shopList")).size());

        cart.findViewById(R.id.btn_pay).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // One cart id for each selected row, comma-separated.
        String[] ids = checkout.getStringExtra("cid").split(",");
        assertEquals(2, ids.length);
        // Checking out from the cart leaves 2 as the stored confirm-order source.
        assertEquals(2, AppUtil.gettConfirmOrderDataSource());

        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertTrue(TestHost.waitFor(() -> list.getChildCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is still selected at 3 units, so the total falls back to 897.
        assertEquals(firstRow, total(cart)); // the deleted row no longer counts
        // The backend store now holds one row for user 1201.
        assertEquals(1, Api.call("112", "{\"uid\":\"1201\"}").getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void aRowWithoutRealPriceCountsAtItsPrice() {
        // This user's cart is seeded by the backend and is not cleared here, so its rows are
        // whatever the store holds.
        String uid = Api.login("13800001702");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listView);
        // The row count is not fixed, so the test waits only for at least one row.
        assertTrue(TestHost.waitFor(() -> list.getChildCount() > 0));
        cart.findViewById(R.id.cb_selectAll).performClick();
        double sum = Api.call("112", "{\"uid\":\"" + uid + "\"}").getAsJsonObject("data").get("all_price").getAsDouble();
        // DecimalFormat "0.00" gives the server's all_price two decimals, matching the screen's
        // format.
        assertEquals("￥" + new java.text.DecimalFormat("0.00").format(sum), total(cart));
        // Select-all is clicked again to clear the selection, so only rows chosen below count.
        cart.findViewById(R.id.cb_selectAll).performClick();
        // Child i and adapter item i are treated as the same row, which holds only while every row
        // is shown as a child.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ShoppingCartBean) list.getAdapter().getItem(i)).getReal_price().isEmpty()) {
                list.getChildAt(i).findViewById(R.id.cb_select).performClick();
            }
        }
        // Rows with an empty real_price sum to 399 here, and each counts at its plain price.
        assertEquals("￥399.00", total(cart));
    }

    @Test
    public void nothingSelectedGivesTheMessagesAndAnEmptyCartShowsItsNotice() {
        ShoppingCartActivity cart = cart();
        ListView list = cart.findViewById(R.id.listView);
        cart.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择购物车中的商品！", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.btn_startMeasure).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.iv_share).performClick();
        assertEquals("请选择要分享的商品！", ShadowToast.getTextOfLatestToast());
        // None of the three refused actions starts an activity.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // the minus button stops at 1 and sends nothing
        list.getChildAt(1).findViewById(R.id.iv_minus).performClick();
        // Row 1 holds shirt 2 ×1, so its count stays at 1.
        assertEquals(1, ((ShoppingCartBean) list.getAdapter().getItem(1)).getBuy_num());

        // The cart is emptied on the server, and a new screen is opened because the first one
        // keeps its loaded rows.
        Api.clearCart("1201");
        ShoppingCartActivity empty = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> empty.findViewById(R.id.layout_noData).getVisibility() == android.view.View.VISIBLE));
        // With no rows, the bar for selecting and totals is hidden.
        assertEquals(android.view.View.GONE, empty.findViewById(R.id.layout_select).getVisibility());
    }
}
