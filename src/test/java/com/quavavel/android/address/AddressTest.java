/*
 * Exercises receipt addresses: the list in plain and picker mode, the add and modify forms with
 * their field checks, delete with its confirm dialog, and the three-step area picker. Before each
 * test the user is logged in, and the list is then expected to hold rows named 张三 and 李四 from the
 * server. Helpers find rows by name in the list's adapter and scroll a row into view before
 * reading its views. They also hand each started screen's result back to its caller by hand. The
 * list is paused while a form covers it and resumed afterwards, and each change is awaited until
 * the rows show it.
 */
package com.quavavel.android.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.ui.activity.AddReceiptAddressActivity;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.MineReceiptAddressActivity;
import com.quavavel.android.ui.activity.ModifyAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Receipt addresses: the list and picker, add, edit, delete, and the area picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Before
    public void login() {
        // Logs in before every test, so the list and forms act for a signed-in user.
        TestHost.login();
    }

    /** The list as the Mine screens open it (no extras), once its 110 reply holds the named row. */
    static ActivityController<MineReceiptAddressActivity> list(String name) {
        ActivityController<MineReceiptAddressActivity> c = Robolectric.buildActivity(MineReceiptAddressActivity.class).setup();
        // The rows come from an asynchronous reply, so the controller is returned only once the
        // named row is in the adapter.
        assertTrue(TestHost.waitFor(() -> position(c.get(), name) >= 0));
        return c;
    }

    /**
     * Scans the adapter in order and returns the first row whose username equals the name, or -1
     * when none does.
     */
    static int position(Activity list, String name) {
        Adapter rows = ((AdapterView<?>) list.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((AddressBean) rows.getItem(i)).getUsername())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selecting the row scrolls it into view. The child index is its adapter position minus the
     * first visible position, so row 5 with row 3 first visible is child 2.
     */
    static View row(Activity list, String name) {
        ListView rows = list.findViewById(R.id.listView);
        int at = position(list, name);
        rows.setSelection(at);
        // Layout after the selection can lag, so the child is awaited before it is returned.
        assertTrue(TestHost.waitFor(() -> rows.getChildAt(at - rows.getFirstVisiblePosition()) != null));
        return rows.getChildAt(at - rows.getFirstVisiblePosition());
    }

    /** Taps layout_address on the form and picks province, city and district (by grid position) in ChooseAreaActivity. */
    static ChooseAreaActivity pickArea(Activity form, int grid, int... picks) {
        form.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, asked.intent).setup().get();
        // The first grid is the caller's province grid, followed by city and district; more than
        // three picks would run past this array.
        int[] grids = {grid, R.id.choose_area_gridview_city, R.id.choose_area_gridview_aera};
        for (int i = 0; i < picks.length; i++) {
            GridView g = area.findViewById(grids[i]);
            // Each grid is awaited until it is visible and filled, since a pick opens the next
            // level asynchronously.
            assertTrue(TestHost.waitFor(() -> g.getVisibility() == View.VISIBLE && g.getChildCount() > 0));
            // The child at the picked position is the one clicked, so the pick must be a child the
            // grid currently holds.
            g.performItemClick(g.getChildAt(picks[i]), picks[i], picks[i]);
        }
        // The picker finishes only once its last needed level is picked; with fewer picks, nothing
        // goes back to the form.
        if (area.isFinishing()) {
            // Robolectric does not carry the picker's result to the form, so its code and intent
            // are delivered by hand with the intent that started it.
            shadowOf(form).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        }
        return area;
    }

    /**
     * Sets the four text fields of either form; the area comes only from pickArea.
     */
    static void fill(Activity form, String person, String phone, String detail, String postCode) {
        ((EditText) form.findViewById(R.id.et_person)).setText(person);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_detail_address)).setText(detail);
        ((EditText) form.findViewById(R.id.et_post_code)).setText(postCode);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Adds an address through the list's add button and the add form; back on the list once it shows. */
    static void add(ActivityController<MineReceiptAddressActivity> list, String person) {
        // The add form is built from the intent the list's add button started.
        list.get().findViewById(R.id.add_address).performClick();
        AddReceiptAddressActivity add = Robolectric.buildActivity(AddReceiptAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // The list is paused while the form covers it and resumed after saving, and the new row is
        // awaited only after the resume.
        list.pause();
        fill(add, person, "13700000000", "长江西路1号", "230031");
        // Picks 0, 0, 2 give 安徽, 合肥市 and 蜀山区, as the list row later shows.
        pickArea(add, R.id.choose_area_gridview_ag, 0, 0, 2);
        add.findViewById(R.id.btn_save).performClick();
        // Finishing marks a successful save, followed by the added toast.
        assertTrue(TestHost.waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        list.resume();
        assertTrue(TestHost.waitFor(() -> position(list.get(), person) >= 0));
    }

    @Test
    public void thePickedAddressGoesBackToTheOrder() {
        // The order screen is awaited until its name shows, so the picked address later replaces
        // one already filled.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> text(confirm, R.id.tv_name).length() > 0));
        confirm.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        // The order asks for an address with request code 10, and the list built from that intent
        // runs in picker mode.
        assertEquals(10, asked.requestCode);
        MineReceiptAddressActivity list = Robolectric.buildActivity(MineReceiptAddressActivity.class, asked.intent).setup().get();
        assertTrue(TestHost.waitFor(() -> position(list, "李四") >= 0));
        ListView rows = list.findViewById(R.id.listView);
        int at = position(list, "李四");
        // Tapping a row in picker mode finishes the list at once with its result.
        rows.performItemClick(row(list, "李四"), at, at);
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(TestHost.waitFor(() -> "李四".equals(text(confirm, R.id.tv_name))));
        // The order screen prefixes the address with its label and joins province, city and
        // district with two spaces before the detail.
        assertEquals("收货地址：上海市  上海市  黄浦区 南京东路2号", text(confirm, R.id.tv_detail_address));
    }

    @Test
    public void anAddedAddressShowsInTheList() {
        ActivityController<MineReceiptAddressActivity> list = list("张三");
        add(list, "王五");
        View row = row(list.get(), "王五");
        assertEquals("13700000000", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        // The list row shows the area from picks 0, 0, 2 followed by the detail, with no label.
        assertEquals("安徽  合肥市  蜀山区 长江西路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void anAddressIsEditedThenDeleted() {
        ActivityController<MineReceiptAddressActivity> list = list("张三");
        add(list, "赵六");
        // Edit opens the modify form from the row's own edit button.
        row(list.get(), "赵六").findViewById(R.id.address_edit).performClick();
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        list.pause();
        // The form is filled from the row; here that is the post code 230031 typed in add().
        assertEquals("230031", text(modify, R.id.et_post_code));
        ((EditText) modify.findViewById(R.id.et_person)).setText("钱七");
        modify.findViewById(R.id.btn_save).performClick();
        assertTrue(TestHost.waitFor(modify::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        list.resume();
        assertTrue(TestHost.waitFor(() -> position(list.get(), "钱七") >= 0));
        // The old name is gone, so the edit replaced the row rather than adding one.
        assertEquals(-1, position(list.get(), "赵六"));

        // two deleted before either reply: each reply removes its own row
        add(list, "孙八");
        // The second row's view is captured before the first delete, and its delete is later
        // tapped on that same view.
        View second = row(list.get(), "孙八");
        row(list.get(), "钱七").findViewById(R.id.address_delete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        second.findViewById(R.id.address_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both rows must disappear once their replies arrive.
        assertTrue(TestHost.waitFor(() -> position(list.get(), "钱七") < 0 && position(list.get(), "孙八") < 0));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After a pause and resume, the rows are awaited again and the first deleted name stays
        // absent.
        list.pause().resume();
        assertTrue(TestHost.waitFor(() -> position(list.get(), "张三") >= 0));
        assertEquals(-1, position(list.get(), "钱七"));
    }

    @Test
    public void theAreaPickerReturnsProvinceCityAndDistrict() {
        AddReceiptAddressActivity add = Robolectric.buildActivity(AddReceiptAddressActivity.class).setup().get();
        // Picks 3, 1, 0 give 福建, 厦门市 and 思明区, with ids 350000, 350200 and 350203 in the result
        // extras.
        ChooseAreaActivity area = pickArea(add, R.id.choose_area_gridview_ag, 3, 1, 0);
        Intent result = shadowOf(area).getResultIntent();
        assertEquals("福建  厦门市  思明区", text(add, R.id.tv_provice));
        assertEquals("350000 350200 350203", result.getStringExtra("provinceId") + " " + result.getStringExtra("cityId")
                + " " + result.getStringExtra("districtId"));
    }

    /** Saves the form as filled; the screen stays open with the check's message. */
    static void refused(Activity form, String person, String phone, String detail, String postCode, String message) {
        // Each call fills every field, so a later call can clear a field that an earlier call set.
        fill(form, person, phone, detail, postCode);
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void bothFormsCheckEachFieldInTurn() {
        ActivityController<MineReceiptAddressActivity> list = list("张三");
        list.get().findViewById(R.id.add_address).performClick();
        AddReceiptAddressActivity add = Robolectric.buildActivity(AddReceiptAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // A single space as the name counts as empty.
        refused(add, " ", "", "", "", "收货人不能为空！");
        refused(add, "王五", "", "", "", "手机号不能为空！");
        // A number starting with 2 and a ten-digit number both fail; the area is checked next,
        // before the detail and the post code.
        refused(add, "王五", "23700000000", "", "", "请输入合法的手机号！");
        refused(add, "王五", "1370000000", "", "", "请输入合法的手机号！");
        refused(add, "王五", "13700000000", "", "", "省市区地址不能为空！");
        // Picking the first province, city and district passes the area check.
        pickArea(add, R.id.choose_area_gridview_ag, 0, 0, 0);
        refused(add, "王五", "13700000000", "", "", "详细地址不能为空！");
        refused(add, "王五", "13700000000", "长江西路1号", "", "邮编不能为空！");
        // Five digits fail the post-code length check.
        refused(add, "王五", "13700000000", "长江西路1号", "23003", "邮编长度错误！");

        // The modify form opens on 李四's row with the area already set; its checks below have no
        // area step.
        row(list.get(), "李四").findViewById(R.id.address_edit).performClick();
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        refused(modify, "", "13900000000", "南京东路2号", "200001", "收货人不能为空！");
        refused(modify, "李四", "", "南京东路2号", "200001", "手机号不能为空！");
        // Twelve digits fail the phone check.
        refused(modify, "李四", "139000000001", "南京东路2号", "200001", "请输入合法的手机号！");
        refused(modify, "李四", "13900000000", "", "200001", "详细地址不能为空！");
        refused(modify, "李四", "13900000000", "南京东路2号", "", "邮编不能为空！");
        // Seven digits fail the post-code length check.
        refused(modify, "李四", "13900000000", "南京东路2号", "2000011", "邮编长度错误！");
    }

    @Test
    public void onlyThePickerReturnsATappedRowAndACancelledDeleteKeepsIt() {
        ActivityController<MineReceiptAddressActivity> list = list("李四");
        // Built with no extras, the list treats a tapped row as a plain tap and stays open.
        int at = position(list.get(), "李四");
        ((ListView) list.get().findViewById(R.id.listView)).performItemClick(row(list.get(), "李四"), at, at);
        assertFalse(list.get().isFinishing());
        row(list.get(), "李四").findViewById(R.id.address_delete).performClick();
        // Cancelling the delete dialog keeps the row, at the same position after a pause and
        // resume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.pause().resume();
        assertTrue(TestHost.waitFor(() -> position(list.get(), "李四") == at));
    }

    @Test
    public void theAreaPickerChecksItsStepsAndTakesAOneCityProvinceAtOnce() {
        AddReceiptAddressActivity add = Robolectric.buildActivity(AddReceiptAddressActivity.class).setup().get();
        add.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, asked.intent).setup().get();
        // Before any province is chosen, tapping the city tab and then the district tab are each
        // refused with a toast.
        area.findViewById(R.id.choose_city_layout).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        area.findViewById(R.id.choose_area_layout).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        // 北京 has one city: it is chosen at once and its districts open
        GridView provinces = area.findViewById(R.id.choose_area_gridview_ag);
        // Position 1 is tapped directly instead of through pickArea, because the city grid stays
        // hidden; the district grid is awaited until it holds 16 children.
        provinces.performItemClick(provinces.getChildAt(1), 1, 1);
        GridView districts = area.findViewById(R.id.choose_area_gridview_aera);
        assertTrue(TestHost.waitFor(() -> districts.getVisibility() == View.VISIBLE && districts.getChildCount() == 16));
        assertEquals("北京市", text(area, R.id.choose_area_lable2));
        assertEquals(View.GONE, area.findViewById(R.id.choose_area_gridview_city).getVisibility());

        // a tap on the blank space closes the picker with nothing chosen
        area.findViewById(R.id.choose_area_all_layout).performClick();
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(area).getResultCode());
    }
}
