/*
 * Tests measuring from the cart under Robolectric. measure() books a home measuring visit through
 * code 155, fills the cart with shirts 1 and 2, selects all, starts StartMeasureActivity and
 * answers its booking dialog. The negative answer keeps the measuring screen open, and the
 * positive one starts a waiting review at once. From there the tests go on to CustomDetailActivity
 * and ConfirmOrderActivity, check that a typed record is stored on the server and refilled, and
 * check the toasts for missing choices and required fields in order.
 */
package com.quavavel.android.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.CustomDetailActivity;
import com.quavavel.android.ui.activity.ExplainImageActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.StartMeasureActivity;
import com.quavavel.android.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Measuring for the checked cart rows (StartMeasureActivity), the diagrams, and the custom order's review. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
	@Before
	public void login() {
		// No size state is set here, because this route never reads it.
		TestHost.login();
	}

	/** Measuring for shirts 1 and 2 from the cart, with a home measuring visit booked; answers the booking dialog. */
	private static StartMeasureActivity measure(int answer) throws Exception {
		// The open booking is what makes the measuring screen show its dialog.
		Api.post("155", "{\"uid\":\"1\",\"rec_people\":\"张三\",\"mobile\":\"13800000000\",\"address\":\"广东  深圳市  罗湖区\"}");
		Api.cart("1", "2");
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ListView rows = cart.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> rows.getChildCount() == 2));
		// Checking all rows sends both shirts, which later shows up as sidStr "1,2" and two cid
		// entries.
		cart.findViewById(R.id.cb_selectAll).performClick();
		cart.findViewById(R.id.btn_startMeasure).performClick();
		StartMeasureActivity measure = Robolectric.buildActivity(StartMeasureActivity.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		// getButton returns null until the dialog is shown, so the poll waits for the requested
		// button itself, not just for any dialog.
		assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer) != null));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
		// Running the main looper lets the work posted by the dialog click finish before the
		// screen is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return measure;
	}

	/**
	 * Pops the most recent intent that the activity started, or returns null if it started none.
	 */
	private static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aSavedRecordMeasuresTheCheckedShirtsOnToTheReviewAndTheOrder() throws Exception {
		StartMeasureActivity measure = measure(AlertDialog.BUTTON_NEGATIVE);
		Spinner spinner = measure.findViewById(R.id.spinner);
		// More than one entry means the saved records have loaded into the spinner.
		assertTrue(TestHost.waitFor(() -> spinner.getCount() > 1));
		// Before any choice, tapping the record row only gives the choose-or-type prompt.
		measure.findViewById(R.id.layout_one).performClick();
		assertEquals("请选择或手动输入", ShadowToast.getTextOfLatestToast());
		// Selects by label, because record positions depend on what earlier seeding left in the
		// store.
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("日常".equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// Lets the spinner's selection callback run before submit reads the choice.
		shadowOf(Looper.getMainLooper()).idle();
		measure.findViewById(R.id.btn_submit).performClick();
		// Submit starts the review only after a server reply, hence the poll instead of a direct
		// read.
		assertTrue(TestHost.waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null));
		Intent review = next(measure);
		// This route gives intentId 99, the booking-wait route in the next test gives 88, and the
		// review screen reads it.
		assertEquals(99, review.getIntExtra("intentId", 0));
		assertEquals("1", review.getStringExtra("sizeId"));
		assertEquals("1,2", review.getStringExtra("sidStr"));

		CustomDetailActivity detail = Robolectric.buildActivity(CustomDetailActivity.class, review).setup().get();
		ListView shirts = detail.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> shirts.getAdapter().getCount() == 2));
		// Review labels join the name and value with three tabs and add a unit, here from record
		// 1's stored 175 and 68.
		assertEquals("身高\t\t\t175cm", ((TextView) detail.findViewById(R.id.tv_height)).getText().toString());
		assertEquals("体重\t\t\t68kg", ((TextView) detail.findViewById(R.id.tv_weight)).getText().toString());
		detail.findViewById(R.id.btn_confirm).performClick();
		Intent order = next(detail);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		// One comma-separated cid per checked shirt, so two.
		assertEquals(2, order.getStringExtra("cid").split(",").length);
		assertEquals(2, AppUtil.gettConfirmOrderDataSource());
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, order).setup().get();
		ListView ordered = confirm.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> ordered.getAdapter().getCount() == 2));
	}

	@Test
	public void typedDataIsSavedAndRefilledWithTheDiagramsAtHandAndABookingCanBeAwaited() throws Exception {
		// The positive answer leaves the measuring screen straight away for the review, which
		// shows the shirts and hides the custom detail layout.
		Intent waiting = next(measure(AlertDialog.BUTTON_POSITIVE));
		assertEquals(88, waiting.getIntExtra("intentId", 0));
		CustomDetailActivity detail = Robolectric.buildActivity(CustomDetailActivity.class, waiting).setup().get();
		assertTrue(TestHost.waitFor(() -> ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 2));
		assertEquals(View.GONE, detail.findViewById(R.id.layout_custom_detail).getVisibility());

		// A second call in the same test books again and resets the cart to shirts 1 and 2.
		StartMeasureActivity measure = measure(AlertDialog.BUTTON_NEGATIVE);
		// The arrow reveals the extra fields, among them the sleeve input filled below.
		measure.findViewById(R.id.tv_arrow_more).performClick();
		assertEquals(View.VISIBLE, measure.findViewById(R.id.layout_more).getVisibility());
		measure.findViewById(R.id.iv_xiongwei).performClick();
		Intent diagram = next(measure);
		assertEquals(3, diagram.getIntExtra("imageId", -1));
		ExplainImageActivity explain = Robolectric.buildActivity(ExplainImageActivity.class, diagram).setup().get();
		assertNotNull(((ImageView) explain.findViewById(R.id.imageView)).getDrawable());
		explain.findViewById(R.id.image_layout).performClick();
		assertTrue(explain.isFinishing());

		// Parallel arrays: each id gets the value at the same index, which is why five ids meet
		// five strings.
		int[] ids = {R.id.et_height, R.id.et_weight, R.id.et_lingwei, R.id.et_mark, R.id.et_xiuchang};
		String[] typed = {"180", "75", "41", "新量的", "63"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) measure.findViewById(ids[i])).setText(typed[i]);
		}
		// Save posts the new record and then starts the review carrying it.
		measure.findViewById(R.id.btn_save).performClick();
		assertTrue(TestHost.waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null));
		Intent review = next(measure);
		assertEquals("新量的", ((MarkBean) review.getSerializableExtra("sizeData")).getName());
		// Code 151 fetches the saved record by the returned sizeId and confirms that the typed
		// height reached the server.
		assertEquals("180", Api.post("151", "{\"uid\":\"1\",\"id\":\"" + review.getStringExtra("sizeId") + "\"}")
				.getAsJsonObject("data").getAsJsonObject("list").get("height").getAsString());

		// Switching tabs clears the typed fields, and switching back refills them from the saved
		// record, including the extra fields.
		measure.findViewById(R.id.rb_size).performClick();
		assertEquals("", ((EditText) measure.findViewById(R.id.et_mark)).getText().toString());
		measure.findViewById(R.id.rb_record).performClick();
		assertEquals("新量的", ((EditText) measure.findViewById(R.id.et_mark)).getText().toString());
		assertEquals("63", ((EditText) measure.findViewById(R.id.et_xiuchang)).getText().toString());
	}

	@Test
	public void nothingGoesOnWithoutARecordChosenOrTheRequiredFieldsInTurn() throws Exception {
		StartMeasureActivity measure = measure(AlertDialog.BUTTON_NEGATIVE);
		Spinner spinner = measure.findViewById(R.id.spinner);
		assertTrue(TestHost.waitFor(() -> spinner.getCount() > 1));
		// With the typed-size tab showing and no record chosen, submit is refused.
		measure.findViewById(R.id.rb_size).performClick();
		measure.findViewById(R.id.btn_submit).performClick();
		assertEquals("当前还没有选择量体数据！", ShadowToast.getTextOfLatestToast());
		int[] ids = {R.id.et_height, R.id.et_weight, R.id.et_lingwei, R.id.et_mark};
		String[] toasts = {"身高为必填项！", "体重为必填项！", "领围为必填项！", "数据标签名为必填项！"};
		// Each pass saves, expects the toast for the first empty field in order, then fills it
		// with "1". The last field is filled after the final save, so no save ever succeeds.
		for (int i = 0; i < ids.length; i++) {
			measure.findViewById(R.id.btn_save).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((EditText) measure.findViewById(ids[i])).setText("1");
		}
		// No failed submit or save started any activity.
		assertEquals(null, next(measure));
	}
}
