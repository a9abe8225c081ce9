package com.quavavel.android.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.SizeManageActivity;
import com.quavavel.android.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SizeRecordTest {
	@Before
	public void login() {
		TestHost.login();
		AppUtil.saveSizeState(true);
	}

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
		String id = Api.addRecord("长按删除");
		Api.addRecord("选给衬衫");
		SizeManageActivity manage = Robolectric.buildActivity(SizeManageActivity.class).setup().get();
		ListView list = manage.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> row(list, "长按删除") >= 0));
		shadowOf(list).populateItems();
		int i = row(list, "长按删除");
		list.showContextMenuForChild(list.getChildAt(i));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		assertTrue(TestHost.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(-1, row(list, "长按删除"));
		assertFalse(Api.post("150", "{\"uid\":\"1\"}").toString().contains("\"id\":\"" + id + "\""));

		// for a shirt: the size choice's saved records, then one row
		SetSizeActivity set = Robolectric.buildActivity(SetSizeActivity.class).setup().get();
		set.historyMeasureData(null);
		Intent next = shadowOf(set).getNextStartedActivity();
		SizeManageActivity pick = Robolectric.buildActivity(SizeManageActivity.class, next).setup().get();
		ListView rows = pick.findViewById(R.id.listView);
		assertTrue(TestHost.waitFor(() -> row(rows, "选给衬衫") >= 0));
		int r = row(rows, "选给衬衫");
		rows.performItemClick(rows.getChildAt(r), r, r);
		Intent shirt = shadowOf(pick).getNextStartedActivity();
		assertEquals(NewCustomDetailActivity.class.getName(), shirt.getComponent().getClassName());
		assertEquals(((MarkBean) rows.getItemAtPosition(r)).getId(), shirt.getStringExtra("id"));
	}
}
