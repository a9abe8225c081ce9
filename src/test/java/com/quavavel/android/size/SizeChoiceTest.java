/*
 * Tests the size choice screen's four routes, the standard size screen and the home measuring
 * booking form under Robolectric. Handlers are called directly with a null view or found by their
 * label through SizeRecordTest.byText, and the results of screens started for a result are fed
 * back with receiveResult. With the size state true a standard size opens the shirt; with it false
 * the standard size screen returns its id through the size choice, which finishes and sets the
 * state true again. booking() seeds an open booking so the form's dialog appears, and then answers
 * it by view id.
 */
package com.quavavel.android.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.ui.activity.AddSizeActivity;
import com.quavavel.android.ui.activity.AppointMeasureActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.SizeManageActivity;
import com.quavavel.android.ui.activity.size.StandardSizeActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The size choice for a custom shirt, standard sizes and the home measuring booking. */
@RunWith(RobolectricTestRunner.class)
public class SizeChoiceTest {
	@Before
	public void login() {
		TestHost.login();
		// True by default, so a standard size opens the shirt unless a test clears it.
		AppUtil.saveSizeState(true);
	}

	/**
	 * Pops the last intent the activity started, or returns null if none.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The standard size screen from the size choice, once its 203 reply has shown the sizes. */
	private static StandardSizeActivity standard(SetSizeActivity set) {
		// Calling the handler with null starts StandardSizeActivity, which is built from the
		// popped intent.
		set.standardSize(null);
		StandardSizeActivity std = Robolectric.buildActivity(StandardSizeActivity.class, next(set)).setup().get();
		FlowLayout sizes = std.findViewById(R.id.flow_layout);
		// The sizes arrive from the server reply, so the poll waits until all twelve buttons
		// exist.
		assertTrue(TestHost.waitFor(() -> sizes.getChildCount() == 12));
		return std;
	}

	/**
	 * Checks every RadioButton labelled with the name; with no match nothing changes. It assumes
	 * every child of the flow layout is a RadioButton.
	 */
	private static void check(StandardSizeActivity std, String name) {
		FlowLayout sizes = std.findViewById(R.id.flow_layout);
		for (int i = 0; i < sizes.getChildCount(); i++) {
			if (name.equals(((RadioButton) sizes.getChildAt(i)).getText().toString())) {
				((RadioButton) sizes.getChildAt(i)).setChecked(true);
			}
		}
	}

	@Test
	public void theSizeChoiceOffersFourWaysAndAStandardSizeOpensTheShirtWithIt() {
		// Built with no extras, so each route here starts from the plain size choice.
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class).setup().get();
		// These entries have no id to look up, so they are found by their visible text.
		SizeRecordTest.byText(set.getWindow().getDecorView(), "上门量体").performClick();
		Intent visit = next(set);
		assertEquals(AppointMeasureActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals(76, visit.getIntExtra("intentId", 0));
		SizeRecordTest.byText(set.getWindow().getDecorView(), "自助测量").performClick();
		assertEquals(AddSizeActivity.class.getName(), next(set).getComponent().getClassName());
		SizeRecordTest.byText(set.getWindow().getDecorView(), "历史量体数据").performClick();
		Intent saved = next(set);
		assertEquals(SizeManageActivity.class.getName(), saved.getComponent().getClassName());
		// The saved-records route marks the manager with isCustom true.
		assertTrue(saved.getBooleanExtra("isCustom", false));

		StandardSizeActivity std = standard(set);
		check(std, "174-176");
		// With the state true, next opens the shirt with the chosen size, which its size tab lists
		// first and which is followed by its height.
		std.findViewById(R.id.btn_next).performClick();
		Intent shirt = next(std);
		assertEquals(NewCustomDetailActivity.class.getName(), shirt.getComponent().getClassName());
		NewCustomDetailActivity detail = Robolectric.buildActivity(NewCustomDetailActivity.class, shirt).setup().get();
		LinearLayout size = detail.findViewById(R.id.layout_custom_size);
		assertTrue(TestHost.waitFor(() -> size.getChildCount() > 0));
		assertEquals("174-176", ((TextView) size.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
		assertEquals("身高：175cm", ((TextView) size.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
	}

	@Test
	public void aStandardSizeMustBeChosenAndInPickerModeGoesBackThroughTheSizeChoice() {
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class).setup().get();
		StandardSizeActivity std = standard(set);
		// With nothing checked, next only shows the toast and starts nothing.
		std.findViewById(R.id.btn_next).performClick();
		assertEquals("未选择尺码", ShadowToast.getTextOfLatestToast());

		// With the state false, next finishes with a result instead of opening the shirt.
		AppUtil.saveSizeState(false);
		// Two sizes are checked in turn before next, and the result still carries a single id.
		check(std, "156-158");
		check(std, "189-191");
		std.findViewById(R.id.btn_next).performClick();
		assertTrue(std.isFinishing());
		assertEquals("1012", shadowOf(std).getResultIntent().getStringExtra("id"));
		// Feeds the standard screen's result back to the size choice, which forwards the same id
		// and finishes.
		shadowOf(set).receiveResult(new Intent(set, StandardSizeActivity.class), Activity.RESULT_OK, shadowOf(std).getResultIntent());
		assertTrue(set.isFinishing());
		assertEquals("1012", shadowOf(set).getResultIntent().getStringExtra("id"));
		// Handing the result back sets the state true again, which CustomShirtTest relies on.
		assertTrue(AppUtil.getSizeState());
	}

	/** Opens the booking screen from the size choice with a booking already open, and answers its dialog. */
	private static AppointMeasureActivity booking(int answer) throws Exception {
		// Without an open booking the form would show no dialog for the wait below.
		Api.post("155", "{\"uid\":\"1\",\"rec_people\":\"张三\",\"mobile\":\"13800000000\",\"address\":\"广东  深圳市  罗湖区\"}");
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class).setup().get();
		set.appointMeasure(null);
		AppointMeasureActivity visit = Robolectric.buildActivity(AppointMeasureActivity.class, next(set)).setup().get();
		// The dialog uses its own layout, so the answer is found by view id and the poll waits
		// until that view exists.
		assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(answer) != null));
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
		return visit;
	}

	/**
	 * Sets all four text fields at once, so each check starts from exactly the given values.
	 */
	private static void fill(Activity a, String name, String mobile, String detail, String postCode) {
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_detail)).setText(detail);
		((EditText) a.findViewById(R.id.et_post_code)).setText(postCode);
	}

	@Test
	public void aHomeMeasuringVisitIsBookedWithTheAreaPickedAndAnOpenOneWaitedFor() throws Exception {
		// Rebooking keeps the form open for new details.
		AppointMeasureActivity visit = booking(R.id.reAppoint);
		fill(visit, "李四", "13912345678", "科技园1号", "518000");
		visit.findViewById(R.id.layout_address).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(visit).getNextStartedActivityForResult();
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, asked.intent).setup().get();
		int[] grids = {R.id.choose_area_gridview_ag, R.id.choose_area_gridview_city, R.id.choose_area_gridview_aera};
		// Positions 5, 2 and 0 in province, city and district. Each grid appears only after the
		// level above is picked, hence a wait on each level.
		int[] picks = {5, 2, 0};
		for (int i = 0; i < 3; i++) {
			GridView g = area.findViewById(grids[i]);
			assertTrue(TestHost.waitFor(() -> g.getVisibility() == View.VISIBLE && g.getChildCount() > 0));
			g.performItemClick(g.getChildAt(picks[i]), picks[i], picks[i]);
		}
		shadowOf(visit).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// The picked names come back joined by two spaces.
		assertEquals("广东  深圳市  罗湖区", ((TextView) visit.findViewById(R.id.et_area)).getText().toString());
		visit.findViewById(R.id.btn_confirm).performClick();
		// Confirm posts the booking and finishes after the reply; the next intent carries id "0".
		assertTrue(TestHost.waitFor(visit::isFinishing));
		assertEquals("0", next(visit).getStringExtra("id"));

		// Choosing to wait finishes the form at once with the same id "0".
		visit = booking(R.id.waitMeasure);
		assertTrue(visit.isFinishing());
		assertEquals("0", next(visit).getStringExtra("id"));
	}

	@Test
	public void theBookingFormChecksEachFieldAndThePhoneInTurn() throws Exception {
		AppointMeasureActivity visit = booking(R.id.reAppoint);
		// Each step fixes one more problem. An empty name, an empty phone, a phone not starting
		// with 1 and a 12-digit phone are each refused with the toast at the same index.
		String[][] steps = {{"", "", "", ""}, {"王五", "", "", ""}, {"王五", "23800000000", "", ""},
				{"王五", "138000000001", "", ""}};
		String[] toasts = {"姓名不能为空！", "手机号码不能为空！", "手机号码格式错误！", "手机号码格式错误！"};
		for (int i = 0; i < steps.length; i++) {
			fill(visit, steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
			visit.findViewById(R.id.btn_confirm).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		fill(visit, "王五", "13800000000", "", "");
		visit.findViewById(R.id.btn_confirm).performClick();
		assertEquals("省市区不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) visit.findViewById(R.id.et_area)).setText("广东  深圳市  罗湖区");
		// Then an empty detail address, an empty post code and a five-digit post code are refused
		// in that order.
		String[][] rest = {{"", ""}, {"科技园", ""}, {"科技园", "51800"}};
		String[] more = {"详细地址不能为空！", "邮编不能为空！", "邮编长度错误！"};
		for (int i = 0; i < rest.length; i++) {
			fill(visit, "王五", "13800000000", rest[i][0], rest[i][1]);
			visit.findViewById(R.id.btn_confirm).performClick();
			assertEquals(more[i], ShadowToast.getTextOfLatestToast());
		}
		// No failed check finished the form.
		assertFalse(visit.isFinishing());
	}
}
