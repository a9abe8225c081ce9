/*
 * Drives the screens that follow the Unity customiser under Robolectric: measurement entry, the
 * order screen that saves or pays, the special-customisation button picker, embroidery, and the
 * pay and preview screens. Each test builds one activity after another. It takes the intent the
 * previous screen started (OldHomeTest.next) and passes it to Robolectric.buildActivity, so
 * screens get the extras the app put there. Every test talks to the one test server started in
 * server(). Network answers arrive asynchronously and are polled for with TestHost.waitFor before
 * anything is compared.
 */
package com.quavavel.android.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.custom.ModelPreviewActivity;
import com.quavavel.android.ui.activity.ButtonActivity;
import com.quavavel.android.ui.activity.EmbroiderActivity;
import com.quavavel.android.ui.activity.MineCustomizeActivity;
import com.quavavel.android.ui.activity.MineCustomizePayActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.SizeMeasureActivity;
import com.quavavel.android.ui.activity.SpecialCustomizeActivity;
import com.quavavel.android.ui.activity.U3dActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** After the Unity customiser: measurements, "my customisation", special customisation, embroidery. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomisationTest {

    /**
     * Starts the shared test server once for the class, before any test builds an activity that
     * requests from it.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /**
     * Reaches SizeMeasureActivity the way the app does. Clicking the Unity screen's right button
     * records a started intent, and that intent, with whatever extras U3dActivity added, builds
     * the measurement screen.
     */
    static SizeMeasureActivity measure() {
        U3dActivity u3d = Robolectric.buildActivity(U3dActivity.class).setup().get();
        u3d.findViewById(R.id.btn_right).performClick();
        return Robolectric.buildActivity(SizeMeasureActivity.class, OldHomeTest.next(u3d)).setup().get();
    }

    /**
     * Looks the id up from the window's decor view, so views in title bars or included layouts are
     * found as well as those in the content.
     */
    static String text(android.app.Activity a, int id) {
        return OldHomeTest.text(a.getWindow().getDecorView(), id);
    }

    /** The Unity player's render of the shirt, which its stand-in does not draw. */
    static void screenshot() throws Exception {
        // The returned path is used as the shot file itself, so its parent directory is created
        // first; Files.copy throws if that directory is missing.
        File shot = new File(FileUtil.getShirtDir());
        shot.getParentFile().mkdirs();
        // REPLACE_EXISTING lets several tests call this in any order without failing on the file
        // an earlier test left.
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("shirt/shirt.png"), shot.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Follows the preset-height path end to end. The 171-173 preset fills height 172 and travels
     * as the "size_normal" extra, and the order screen then stores an order on the server with the
     * typed count and the remark.
     */
    @Test
    public void aPresetHeightGoesIntoMyCustomisationWhichSavesTheOrder() throws Exception {
        TestHost.login();
        screenshot();
        SizeMeasureActivity measure = measure();
        ((RadioButton) measure.findViewById(R.id.rb_size)).setChecked(true);
        // Checking the size radio opens the presets as a popup window, and the application shadow
        // keeps the latest one shown.
        PopupWindow presets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        presets.getContentView().findViewById(R.id.btn_171_173).performClick();
        assertEquals("172", ((EditText) measure.findViewById(R.id.et_height)).getText().toString());
        measure.findViewById(R.id.btn_right).performClick();
        // The intent started by the right button carries the measurements into
        // MineCustomizeActivity below.
        Intent next = OldHomeTest.next(measure);
        assertEquals("171-173", next.getStringExtra("size_normal"));

        // The order screen fills the address asynchronously, so the name is polled for before the
        // size fields are compared.
        MineCustomizeActivity mine = Robolectric.buildActivity(MineCustomizeActivity.class, next).setup().get();
        assertTrue(TestHost.waitFor(() -> "张三".equals(text(mine, R.id.tv_name)))); // the default address (110)
        assertEquals("身高：172", text(mine, R.id.tv_height));
        assertEquals("领围：41", text(mine, R.id.tv_lingwei));
        // One plus from 1 gives 2. Two minus presses from 2 give 1, not 0, which shows the counter
        // stops at one.
        mine.findViewById(R.id.iv_add).performClick();
        assertEquals("2", text(mine, R.id.tv_shirt_amount));
        mine.findViewById(R.id.iv_minus).performClick();
        mine.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", text(mine, R.id.tv_shirt_amount)); // not below one
        ((EditText) mine.findViewById(R.id.et_num)).setText("3"); // typed: the order takes it
        ((EditText) mine.findViewById(R.id.et_remark)).setText("加急");
        // A successful save finishes this screen, starts MyOrderActivity and also finishes the
        // measurement screen that led here.
        mine.findViewById(R.id.btn_saveOrder).performClick();
        assertTrue(TestHost.waitFor(mine::isFinishing));
        assertEquals(MyOrderActivity.class.getName(), OldHomeTest.next(mine).getComponent().getClassName());
        assertTrue(measure.isFinishing());
        // The orders table may hold orders from other tests, so the row carrying this test's
        // remark is taken; if several match, the last one wins.
        JsonObject order = null; // the order the server stored, with the screenshot as its shirt
        for (JsonElement e : TestHost.server().rows("orders")) {
            if ("加急".equals(e.getAsJsonObject().get("remark") == null ? null : e.getAsJsonObject().get("remark").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        assertEquals("张三", order.get("rec_people").getAsString());
        // The order's first shirt keeps the preset label as its size and the typed 3 as buy_num,
        // not the counter's 1.
        JsonObject shirt = order.getAsJsonArray("shirt_list").get(0).getAsJsonObject();
        assertEquals("171-173", shirt.get("size").getAsString());
        assertEquals("3", shirt.get("buy_num").getAsString());
        assertTrue(shirt.get("img").getAsString().contains("shirt.jpg"));
    }

    /**
     * Puts 40 in every required measurement, then pays at once. This saves the order, finishes the
     * measurement screen and keeps the order screen open. It then checks the button picker under
     * special customisation in both its same-style and custom-style modes.
     */
    @Test
    public void payNowSavesTheOrderAndHandsItToPay() throws Exception {
        TestHost.login();
        screenshot();
        SizeMeasureActivity measure = measure();
        // All three required fields get a value so the measurement screen's empty-field checks let
        // the right button through.
        for (int id : new int[] {R.id.et_height, R.id.et_weight, R.id.et_lingwei}) {
            ((EditText) measure.findViewById(id)).setText("40");
        }
        measure.findViewById(R.id.btn_right).performClick();
        MineCustomizeActivity mine = Robolectric.buildActivity(MineCustomizeActivity.class, OldHomeTest.next(measure)).setup().get();
        mine.findViewById(R.id.btn_nowPay).performClick();
        // The measurement screen finishing is the sign that the order was saved, since payment
        // itself never completes here.
        assertTrue(TestHost.waitFor(measure::isFinishing));
        assertFalse(mine.isFinishing()); // the order stays on screen while Alipay (unpaid here) runs

        mine.findViewById(R.id.tv_specialCustomize).performClick();
        SpecialCustomizeActivity special = Robolectric.buildActivity(SpecialCustomizeActivity.class, OldHomeTest.next(mine)).setup().get();
        assertEquals("特殊定制需求", text(special, R.id.tv_title));
        special.findViewById(R.id.layout_button).performClick();
        ButtonActivity buttons = Robolectric.buildActivity(ButtonActivity.class, OldHomeTest.next(special)).setup().get();
        // Item clicks go to the GridView inside the pull-to-refresh wrapper, which is the view
        // holding the adapter.
        GridView grid = ((PullToRefreshGridView) buttons.findViewById(R.id.gridView)).getRefreshableView();
        ((RadioButton) buttons.findViewById(R.id.rb_sameStyle)).setChecked(true);
        grid.performItemClick(null, 1, 1); // 锥形水晶扣 on all six
        assertEquals(R.drawable.icon_button_taper, shadowOf(((ImageView) buttons.findViewById(R.id.iv_button6)).getDrawable()).getCreatedFromResId());
        ((RadioButton) buttons.findViewById(R.id.rb_customStyle)).setChecked(true);
        // In custom-style mode, a pick made before a slot is chosen is refused with a toast and
        // changes nothing.
        grid.performItemClick(null, 2, 2);
        assertEquals("请选择我的纽扣", ShadowToast.getTextOfLatestToast());
        // Tapping the third slot selects it, so the next pick applies there alone.
        buttons.findViewById(R.id.iv_button3).performClick();
        grid.performItemClick(null, 2, 2); // 黑色水晶扣 on the third only
        assertEquals(R.drawable.icon_button_black, shadowOf(((ImageView) buttons.findViewById(R.id.iv_button3)).getDrawable()).getCreatedFromResId());
        // The iv_button image still shows icon_add_pic, so the custom pick touched no view but the
        // selected slot.
        assertEquals(R.drawable.icon_add_pic, shadowOf(((ImageView) buttons.findViewById(R.id.iv_button)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Each press of the right button with a field empty shows that field's toast, in the order
     * height, weight, collar. The loop then fills the field just reported with 170, 171 and 172.
     */
    @Test
    public void measurementsNeedHeightWeightAndCollarAndTheLastRecordRefills() {
        SizeMeasureActivity measure = measure();
        String[] toasts = {"身高不能为空！", "体重不能为空！", "领围不能为空！"};
        int[] fields = {R.id.et_height, R.id.et_weight, R.id.et_lingwei};
        for (int i = 0; i < 3; i++) {
            measure.findViewById(R.id.btn_right).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) measure.findViewById(fields[i])).setText("17" + i);
        }
        // No screen was started: every earlier press met an empty field, and the last fill came
        // after the last press.
        assertNull(OldHomeTest.next(measure));
        // With the three required fields set, this press passes.
        measure.findViewById(R.id.btn_right).performClick(); // the rest go as 0
        // The record is saved in shared preferences as eleven comma-separated values: 170,171,172
        // followed by eight zeros.
        assertEquals("170,171,172,0,0,0,0,0,0,0,0", ApplicationUtil.sp.getString("sizeMeasure", ""));

        SizeMeasureActivity again = measure();
        ((RadioButton) again.findViewById(R.id.rb_record)).setChecked(true);
        assertEquals("171", ((EditText) again.findViewById(R.id.et_weight)).getText().toString());
    }

    /**
     * Seeds a design row, submits embroidery and collar-label text, then opens a second screen
     * with the same intent. That screen must load the saved values back.
     */
    @Test
    public void embroideryTextIsSavedAndShownAgain() {
        TestHost.login();
        // The row starts with empty embroidery and collar label, so any text shown later can only
        // come from the submit.
        TestHost.server().seed("goods", "{\"sid\":\"9001\",\"kind\":\"design\",\"uid\":\"1\",\"cixiu\":\"\",\"lingbiao\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbroiderActivity.class).putExtra("sid", "9001");
        EmbroiderActivity first = Robolectric.buildActivity(EmbroiderActivity.class, intent).setup().get();
        assertEquals("刺绣", text(first, R.id.tv_title));
        ((EditText) first.findViewById(R.id.et_cixiu)).setText(" ZHANG ");
        ((EditText) first.findViewById(R.id.et_lingbiao)).setText("Q");
        // The submit finishes the screen and shows a success toast once the server answers, hence
        // the wait before the toast check.
        first.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.waitFor(first::isFinishing));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        EmbroiderActivity again = Robolectric.buildActivity(EmbroiderActivity.class, intent).setup().get();
        // The reloaded text is "ZHANG" without the spaces typed around it, so the value is trimmed
        // between the field and what is shown again.
        assertTrue(TestHost.waitFor(() -> "ZHANG".equals(((EditText) again.findViewById(R.id.et_cixiu)).getText().toString())));
        assertEquals("Q", ((EditText) again.findViewById(R.id.et_lingbiao)).getText().toString());
    }

    /**
     * Opens embroidery for a sid with no goods row. Both the load and the submit get answers, but
     * the screen stays open and shows no toast.
     */
    @Test
    public void embroideryOfAnUnknownShirtStaysOpen() {
        TestHost.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbroiderActivity.class).putExtra("sid", "999");
        EmbroiderActivity e = Robolectric.buildActivity(EmbroiderActivity.class, intent).setup().get();
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the shirt's text (171) answered
        // Toasts from loading are cleared, so the final null check sees only what the submit might
        // show.
        ShadowToast.reset();
        e.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the submit (166) answered
        assertFalse(e.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The pay screen needs no intent extras to show its title and cancel button. The preview shows
     * the screenshot file once it exists.
     */
    @Test
    public void payScreenAndPreviewShowTheirTitleAndTheScreenshot() throws Exception {
        MineCustomizePayActivity pay = Robolectric.buildActivity(MineCustomizePayActivity.class).setup().get();
        assertEquals("我的定制", text(pay, R.id.tv_title));
        assertEquals("取消", text(pay, R.id.btn_right));
        // The screenshot is copied only after the pay screen is built, and before the preview,
        // which needs it.
        screenshot();
        ModelPreviewActivity preview = Robolectric.buildActivity(ModelPreviewActivity.class).setup().get();
        ImageView image = (ImageView) preview.findViewById(R.id.imageView);
        // The preview sets its image asynchronously, so the drawable is polled for instead of read
        // straight after setup.
        assertTrue(TestHost.waitFor(() -> image.getDrawable() != null));
    }
}
