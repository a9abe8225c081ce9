/*
 * Drives the custom shirt detail screen under Robolectric, against the in-process server that Api
 * seeds and reads through form codes. Each test logs in and sets the saved size state, and then
 * shirt() empties the cart, adds shirt 1, opens it from its cart row and waits for the name to
 * load. Assertions check the screen's rows, the intents it starts and the cart totals that inCart
 * reads back from the server. The second test clears the size state, so buy and cart go through
 * the size choice screens, whose results are handed back by hand from the innermost screen
 * outward.
 */
package com.quavavel.android.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.SizeManageActivity;
import com.quavavel.android.ui.activity.need.NeedCustomActivity;
import com.quavavel.android.utils.AppUtil;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A custom shirt (NewCustomDetailActivity): its detail and size tabs, quantity, buy now, add to cart, share, special requirements. */
@RunWith(RobolectricTestRunner.class)
public class CustomShirtTest {
	@Before
	public void login() {
		// Every test starts from the logged-in seeded user, uid 1, whose cart and records Api
		// edits.
		TestHost.login();
		// With the state true, cart and buy act at once; the second test sets it false to force
		// the size choice first.
		AppUtil.saveSizeState(true);
	}

	/** The shirt opened from the cart's row of shirt 1 with size record 1, once its summary has shown. */
	private static NewCustomDetailActivity shirt() throws Exception {
		// Leaves exactly one cart row, so the wait below can look for a single child and row 0 is
		// shirt 1.
		Api.cart("1");
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ListView rows = cart.findViewById(R.id.listView);
		// The cart fills from an asynchronous server reply, so this polls; asserting waitFor's
		// boolean turns a timeout into a failure.
		assertTrue(TestHost.waitFor(() -> rows.getChildCount() == 1));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// getNextStartedActivity pops the intent the row click fired, so the detail screen is
		// built with the cart's own extras.
		NewCustomDetailActivity shirt = Robolectric.buildActivity(NewCustomDetailActivity.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		TextView name = shirt.findViewById(R.id.custom_name);
		// Waiting for the product name means the detail reply has been bound before any caller
		// reads its rows.
		assertTrue(TestHost.waitFor(() -> "白色纯棉商务衬衫".equals(name.getText().toString())));
		return shirt;
	}

	/**
	 * Reads the text_name view inside the i-th child of the given LinearLayout; it throws if that
	 * child does not exist.
	 */
	private static String row(Activity a, int layout, int i) {
		return ((TextView) ((LinearLayout) a.findViewById(layout)).getChildAt(i).findViewById(R.id.text_name)).getText().toString();
	}

	/**
	 * Adds up buy_num over the cart rows whose lib matches; for example rows with lib 1 and
	 * buy_num 1 and 2 give 3, and rows with any other lib add 0.
	 */
	private static int inCart(String lib) throws Exception {
		int n = 0;
		for (JsonElement e : Api.post("112", "{\"uid\":\"1\"}").getAsJsonObject("data").getAsJsonArray("list")) {
			n += lib.equals(e.getAsJsonObject().get("lib").getAsString()) ? e.getAsJsonObject().get("buy_num").getAsInt() : 0;
		}
		return n;
	}

	@Test
	public void theShirtShowsItsDetailAndSizeAndIsBoughtAddedSharedAndGivenRequirements() throws Exception {
		NewCustomDetailActivity shirt = shirt();
		// The detail tab shows by default, so its first row is readable before any tab click.
		assertEquals("面料：纯棉", row(shirt, R.id.layout_custom_detail, 0));
		// The size tab radio swaps which container is visible, and the size rows come from record
		// 1.
		shirt.findViewById(R.id.rb_measure_size).performClick();
		assertEquals(View.VISIBLE, shirt.findViewById(R.id.layout_custom_size).getVisibility());
		assertEquals(View.GONE, shirt.findViewById(R.id.layout_custom_detail).getVisibility());
		assertEquals("日常", row(shirt, R.id.layout_custom_size, 0));
		assertEquals("领围：40cm", row(shirt, R.id.layout_custom_size, 3));

		((EditText) shirt.findViewById(R.id.custom_num)).setText("");
		shirt.findViewById(R.id.custom_minus).performClick(); // an emptied quantity goes back to 1
		// Trace from the reset value 1: add gives 2, add gives 3, minus gives 2.
		shirt.findViewById(R.id.custom_add).performClick();
		shirt.findViewById(R.id.custom_add).performClick();
		shirt.findViewById(R.id.custom_minus).performClick();
		assertEquals("2", ((EditText) shirt.findViewById(R.id.custom_num)).getText().toString());
		// The cart already holds 1 from shirt(), and adding this quantity of 2 makes the total 3
		// checked below.
		shirt.findViewById(R.id.custom_add_shoppingcart).performClick();
		assertTrue(TestHost.waitFor(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, inCart("1"));

		// Buy now passes the typed quantity and the size id. It sets the confirm order data source
		// to 1, whereas the cart measuring route in MeasureTest gives 2.
		shirt.findViewById(R.id.custom_buy).performClick();
		Intent buy = shadowOf(shirt).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2", buy.getStringExtra("num"));
		assertEquals("1", buy.getStringExtra("sizeId"));
		assertEquals(1, AppUtil.gettConfirmOrderDataSource());
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, buy).setup().get();
		ListView ordered = confirm.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> ordered.getAdapter().getCount() == 1));

		// The click builds a ShareAction whose title and link the stub keeps in last, and the link
		// ends with the id 1.
		shirt.findViewById(R.id.custom_share).performClick();
		assertEquals("我的定制衬衫", ShareAction.last.title);
		assertTrue(ShareAction.last.targetUrl.endsWith("=1"));
		shirt.findViewById(R.id.custom_need).performClick();
		assertEquals(NeedCustomActivity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutASizeBuyAndCartGoThroughTheSizeChoiceFirst() throws Exception {
		NewCustomDetailActivity shirt = shirt();
		// Cleared only after the shirt has loaded, so both buttons below now open SetSizeActivity
		// for a result.
		AppUtil.saveSizeState(false);
		shirt.findViewById(R.id.custom_add_shoppingcart).performClick();
		ShadowActivity.IntentForResult choice = shadowOf(shirt).getNextStartedActivityForResult();
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class, choice.intent).setup().get();
		// Calls the size choice's saved-records handler directly with a null view, which starts
		// SizeManageActivity for a result.
		set.historyMeasureData(null);
		ShadowActivity.IntentForResult records = shadowOf(set).getNextStartedActivityForResult();
		SizeManageActivity manage = Robolectric.buildActivity(SizeManageActivity.class, records.intent).setup().get();
		ListView list = manage.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> list.getCount() > 0));
		// A record's id is what a cart row stores as lib, so the count before and after can be
		// compared for that record.
		String lib = ((MarkBean) list.getItemAtPosition(0)).getId();
		int before = inCart(lib);
		// In this for-result mode a pick finishes the manager with a result instead of opening the
		// shirt, as it does in SizeRecordTest.
		list.performItemClick(null, 0, 0);
		assertTrue(manage.isFinishing());
		// Results go back innermost first, manager to size choice and then size choice to shirt;
		// the shirt then adds to the cart itself.
		shadowOf(set).receiveResult(records.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		shadowOf(shirt).receiveResult(choice.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(TestHost.waitFor(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, inCart(lib));

		// The pass through the size choice sets the state true again (SizeChoiceTest checks this),
		// so it is cleared once more.
		AppUtil.saveSizeState(false);
		shirt.findViewById(R.id.custom_buy).performClick();
		choice = shadowOf(shirt).getNextStartedActivityForResult();
		assertEquals(SetSizeActivity.class.getName(), choice.intent.getComponent().getClassName());
		// Clearing the queue means the null check below only sees activities started after the
		// cancel.
		shadowOf(shirt).clearNextStartedActivities();
		shadowOf(shirt).receiveResult(choice.intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(shirt).getNextStartedActivity());
	}
}
