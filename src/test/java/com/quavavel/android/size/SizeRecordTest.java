/*
 * Tests the saved size records under Robolectric: listing and deleting by long press, picking one
 * for a shirt, adding one with the size helper open, editing, refusing empty required fields, and
 * making a record the default before deleting it. Records are seeded through Api.addRecord and
 * checked through the replies to codes 150, the user's list, and 151, one record by id. Each test
 * logs in and sets the size state true, so a pick from the size choice opens the shirt directly.
 * byText is shared with SizeChoiceTest for views that are found only by their label.
 */
package com.quavavel.android.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.ui.activity.AddSizeActivity;
import com.quavavel.android.ui.activity.ModifySizeActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.SizeDetailActivity;
import com.quavavel.android.ui.activity.SizeManageActivity;
import com.quavavel.android.ui.activity.size.SizeHelperActivity;
import com.quavavel.android.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SizeRecordTest {
	@Before
	public void login() {
		TestHost.login();
		AppUtil.saveSizeState(true);
	}

	/**
	 * Gives the first index whose record name matches, or -1 if none does; when names repeat, the
	 * earliest row wins.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((MarkBean) list.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void recordsAreListedDeletedByLongPressAndPickedForAShirt() throws Exception {
		// One record to delete and one to pick, each with a distinct name so row() finds it.
		String id = Api.addRecord("长按删除");
		Api.addRecord("选给衬衫");
		SizeManageActivity manage = Robolectric.buildActivity(SizeManageActivity.class).setup().get();
		ListView list = manage.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> row(list, "长按删除") >= 0));
		// Lays out the list's child views, so getChildAt matches item positions for the long
		// press.
		shadowOf(list).populateItems();
		int i = row(list, "长按删除");
		// The long press opens the context menu dialog, and its first entry deletes, as the
		// success toast and the server list confirm.
		list.showContextMenuForChild(list.getChildAt(i));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		assertTrue(TestHost.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(-1, row(list, "长按删除"));
		// The id's absence from the code 150 reply shows that the deletion reached the server, not
		// just the list.
		assertFalse(Api.post("150", "{\"uid\":\"1\"}").toString().contains("\"id\":\"" + id + "\""));

		// for a shirt: the size choice's saved records, then one row
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class).setup().get();
		// Opens the manager from the size choice with a null view; with the size state true, a
		// pick there opens the shirt.
		set.historyMeasureData(null);
		Intent next = shadowOf(set).getNextStartedActivity();
		SizeManageActivity pick = Robolectric.buildActivity(SizeManageActivity.class, next).setup().get();
		ListView rows = pick.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> row(rows, "选给衬衫") >= 0));
		int r = row(rows, "选给衬衫");
		rows.performItemClick(rows.getChildAt(r), r, r);
		Intent shirt = shadowOf(pick).getNextStartedActivity();
		assertEquals(NewCustomDetailActivity.class.getName(), shirt.getComponent().getClassName());
		// The shirt receives the picked record's id as its "id" extra.
		assertEquals(((MarkBean) rows.getItemAtPosition(r)).getId(), shirt.getStringExtra("id"));
	}

	/** The view under root showing that text (a label the layout names only by its words). */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aSelfMeasuredSizeIsAddedThenEditedWithTheSizeHelperAtHand() throws Exception {
		SizeManageActivity manage = Robolectric.buildActivity(SizeManageActivity.class).setup().get();
		// The add button opens AddSizeActivity, which is built from the popped intent.
		manage.findViewById(R.id.btn_add).performClick();
		AddSizeActivity add = Robolectric.buildActivity(AddSizeActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		byText(add.getWindow().getDecorView(), "量体小助手").performClick();
		Intent helper = shadowOf(add).getNextStartedActivity();
		SizeHelperActivity help = Robolectric.buildActivity(SizeHelperActivity.class, helper).setup().get();
		assertEquals("尺码助手", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
		type(add, R.id.et_mark, "自测");
		type(add, R.id.et_height, "172");
		type(add, R.id.et_weight, "66");
		type(add, R.id.et_lingwei, "39");
		type(add, R.id.et_xiuchang, "60");
		// The set button saves, and the screen finishes only after the server replies, hence the
		// poll.
		add.findViewById(R.id.btn_set).performClick();
		assertTrue(TestHost.waitFor(add::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// A fresh manager is built so its list reloads and includes the new record.
		manage = Robolectric.buildActivity(SizeManageActivity.class).setup().get();
		ListView list = manage.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> row(list, "自测") >= 0));
		int i = row(list, "自测");
		// Item clicks need laid-out children, so the rows are populated first.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(i), i, i);
		ModifySizeActivity modify = Robolectric.buildActivity(ModifySizeActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		EditText height = modify.findViewById(R.id.et_height);
		// The edit screen fills from an asynchronous fetch, so it waits for the stored height.
		assertTrue(TestHost.waitFor(() -> "172".equals(height.getText().toString())));
		assertEquals("60", ((EditText) modify.findViewById(R.id.et_xiuchang)).getText().toString());
		height.setText("173");
		modify.findViewById(R.id.btn_right).performClick();
		assertTrue(TestHost.waitFor(modify::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The old list still holds the row at i, so its id names the record just edited.
		String id = ((MarkBean) list.getItemAtPosition(i)).getId();
		assertEquals("173", Api.post("151", "{\"uid\":\"1\",\"id\":\"" + id + "\"}").getAsJsonObject("data")
				.getAsJsonObject("list").get("height").getAsString());
	}

	@Test
	public void addAndEditRefuseEachEmptyRequiredFieldInTurn() throws Exception {
		// The count before the refused saves, compared afterwards to show that nothing was stored.
		int before = Api.post("150", "{\"uid\":\"1\"}").getAsJsonObject("data").getAsJsonArray("list").size();
		AddSizeActivity add = Robolectric.buildActivity(AddSizeActivity.class).setup().get();
		String[] toasts = {"标签名不能为空", "身高不能为空", "体重不能为空", "领围不能为空"};
		int[] fields = {R.id.et_mark, R.id.et_height, R.id.et_weight, R.id.et_lingwei};
		// Each pass saves, expects the toast for the first empty field, then fills it. Required
		// fields are checked in this order, and the last fill is never saved.
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.btn_right).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(add, fields[i], "1");
		}
		assertEquals(before, Api.post("150", "{\"uid\":\"1\"}").getAsJsonObject("data").getAsJsonArray("list").size());

		// The edit screen is opened directly with a fresh record's id as its "id" extra.
		Intent edit = new Intent().putExtra("id", Api.addRecord("清空"));
		ModifySizeActivity modify = Robolectric.buildActivity(ModifySizeActivity.class,
				edit.setClass(RuntimeEnvironment.getApplication(), ModifySizeActivity.class)).setup().get();
		EditText weight = modify.findViewById(R.id.et_weight);
		assertTrue(TestHost.waitFor(() -> "68".equals(weight.getText().toString())));
		// A single space is refused like an empty weight, and the screen stays open.
		weight.setText(" ");
		modify.findViewById(R.id.btn_set).performClick();
		assertEquals("体重不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
	}

	@Test
	public void oneRecordIsMadeTheDefaultOnceAndThenDeleted() throws Exception {
		String id = Api.addRecord("详情");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SizeDetailActivity.class).putExtra("id", id);
		SizeDetailActivity detail = Robolectric.buildActivity(SizeDetailActivity.class, open).setup().get();
		EditText mark = detail.findViewById(R.id.et_mark);
		assertTrue(TestHost.waitFor(() -> "详情".equals(mark.getText().toString())));
		detail.findViewById(R.id.btn_set).performClick();
		assertTrue(TestHost.waitFor(detail::isFinishing));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// After setting the default, exactly this record has def "1" and every other one has "0".
		for (com.google.gson.JsonElement e : Api.post("150", "{\"uid\":\"1\"}").getAsJsonObject("data").getAsJsonArray("list")) {
			assertEquals(id.equals(e.getAsJsonObject().get("id").getAsString()) ? "1" : "0", e.getAsJsonObject().get("def").getAsString());
		}

		detail = Robolectric.buildActivity(SizeDetailActivity.class, open).setup().get();
		EditText again = detail.findViewById(R.id.et_mark);
		assertTrue(TestHost.waitFor(() -> "详情".equals(again.getText().toString())));
		detail.findViewById(R.id.btn_set).performClick();
		// A second attempt on the current default only shows a toast.
		assertEquals("当前已是默认数据！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.layout_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deletion asks first, and only the positive button goes ahead.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitFor(detail::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Code 151 for the deleted id now answers with msgcode 0.
		assertEquals(0, Api.post("151", "{\"uid\":\"1\",\"id\":\"" + id + "\"}").get("msgcode").getAsInt());
	}
}
