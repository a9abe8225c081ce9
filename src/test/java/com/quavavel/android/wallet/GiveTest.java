/*
 * Robolectric tests of the gift screens, driven through the same helpers as WalletTest: its mine,
 * next, text, pullList and rows. gift() walks from the Mine hub through the gift record list to
 * one gift's screen, and start() logs in and walks from the give home to the screen where a gift
 * is started. cartNum() reads the test server's cart table directly, so a test can check that a
 * click changed stored data and not only the screen. Server state lasts for the whole test, which
 * is why a second start() can see a giver the first one saved.
 */
package com.quavavel.android.wallet;

import static com.quavavel.android.wallet.WalletTest.next;
import static com.quavavel.android.wallet.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.SendActivity;
import com.quavavel.android.ui.activity.StartMeasureActivity;
import com.quavavel.android.ui.activity.give.GiveHomeActivity;
import com.quavavel.android.ui.activity.give.GiveInfoActivity;
import com.quavavel.android.ui.activity.give.GiveListActivity;
import com.quavavel.android.ui.activity.give.GiveStartActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Gift records and giving (seeded users 1702-1705 with their cart rows and gift records). */
@RunWith(RobolectricTestRunner.class)
public class GiveTest {
    /**
     * The ID number accepted by the form; the last test shows that a number differing only in its
     * final character is rejected.
     */
    static final String CARD = "11010519491231002X";

    /**
     * Scans the server's cart rows for a matching id and returns its buy_num; a row that no longer
     * exists gives 0, which is how a deletion is checked.
     */
    static int cartNum(String id) {
        for (JsonElement e : TestHost.server().rows("cart")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("buy_num").getAsInt();
            }
        }
        return 0;
    }

    /** The gift record at that list position (after the pull header), opened from the Mine hub. */
    static GiveListActivity gift(String mobile, int position, String name) {
        // Logs in as that user before the hub is built, so the records that load belong to them.
        MineFragmentActivity mine = WalletTest.mine(mobile);
        mine.findViewById(R.id.layout_give).performClick();
        GiveInfoActivity info = next(mine, GiveInfoActivity.class);
        // The records sit in a pull-to-refresh list, so the inner ListView is used, and rows()
        // counts only the records, leaving out the header.
        ListView records = WalletTest.pullList(info, R.id.info_listView);
        assertTrue(TestHost.waitFor(() -> WalletTest.rows(records) > 0));
        // The position counts the header rows, and the same index is used for both the name check
        // and the click.
        assertEquals(name, text(records.getAdapter().getView(position, null, records), R.id.info_name));
        records.performItemClick(null, position, 0);
        GiveListActivity gift = next(info, GiveListActivity.class);
        // The selection layout becoming visible marks the gift's data as loaded.
        assertTrue(TestHost.waitFor(() -> gift.findViewById(R.id.layout_select).getVisibility() == View.VISIBLE));
        return gift;
    }

    /** Give home's button to GiveStartActivity, logged in as that user. */
    static GiveStartActivity start(String mobile, int rows) {
        // Every seeded user shares this password; a null login result means the login failed.
        assertTrue(TestHost.login(mobile, "abc123") != null);
        GiveHomeActivity home = Robolectric.buildActivity(GiveHomeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its label and filtered to Button instances, because other views
        // can carry the same text; the first match is clicked.
        home.getWindow().getDecorView().findViewsWithText(found, "送给他", View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof Button));
        found.get(0).performClick();
        GiveStartActivity start = next(home, GiveStartActivity.class);
        ListView items = start.findViewById(R.id.give_listView);
        // Waits for both an adapter and the expected row count, since the items arrive after a
        // server reply.
        assertTrue(TestHost.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == rows));
        return start;
    }

    /**
     * Sets the text directly, with no key events, so input filters still run but no typing is
     * simulated.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void giftRecordsAndOneOpenedAdjustedSharedMeasuredCheckedOut() {
        // Opens user 1702's gift record at list position 2, which must show the expected recipient
        // name.
        GiveListActivity gift = gift("13800001702", 2, "张三");
        // The recipient's feedback is filled in from the record.
        assertEquals("领口大一点", text(gift, R.id.et_feedback));
        ListView items = gift.findViewById(R.id.listView);
        assertEquals(2, items.getAdapter().getCount());
        // Adding on row 1 raises that cart row's stored buy_num to 3; the wait covers the server
        // round trip.
        items.getAdapter().getView(1, null, items).findViewById(R.id.iv_add).performClick();
        assertTrue(TestHost.waitFor(() -> cartNum("1702") == 3));
        // Deleting row 0 removes it from the list once the reply arrives, and its cart row (id
        // 1701) disappears from the server.
        items.getAdapter().getView(0, null, items).findViewById(R.id.iv_delete).performClick();
        assertTrue(TestHost.waitFor(() -> items.getAdapter().getCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cartNum("1701"));

        // Ticking the only remaining row puts its price into the selected total.
        items.getAdapter().getView(0, null, items).findViewById(R.id.cb_select).performClick();
        assertEquals("￥987.00", text(gift, R.id.tv_selectedPrice));
        gift.findViewById(R.id.iv_share).performClick();
        // The share link carries the ticked row's cart id.
        assertTrue(ShareAction.last.targetUrl.contains("carid=1702&"));
        gift.findViewById(R.id.btn_startMeasure).performClick();
        Intent measure = shadowOf(gift).getNextStartedActivity();
        assertEquals(StartMeasureActivity.class.getName(), measure.getComponent().getClassName());
        // The measure screen receives the extra sidStr as the string "2".
        assertEquals("2", measure.getStringExtra("sidStr"));
        gift.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(gift).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        // Checkout passes the cart id 1702 as the cid extra.
        assertEquals("1702", pay.getStringExtra("cid"));
    }

    @Test
    public void aGiftStartedWithTheGiverSavedAndTheTickedShirtShared() {
        GiveStartActivity start = start("13800001703", 1);
        type(start, R.id.et_name, "赵六");
        type(start, R.id.et_number, CARD);
        ListView items = start.findViewById(R.id.give_listView);
        items.getAdapter().getView(0, null, items).findViewById(R.id.cb_select).performClick();
        // Clearing the last share first means the wait below passes only for a share made by this
        // click.
        ShareAction.last = null;
        start.findViewById(R.id.btn_give).performClick();
        assertTrue(TestHost.waitFor(() -> ShareAction.last != null));
        assertTrue(ShareAction.last.targetUrl.contains("carid=1704&"));
        // Once the gift is given, the giver's name field is locked.
        assertTrue(!start.findViewById(R.id.et_name).isEnabled());
        // the next start shows the saved giver, locked
        GiveStartActivity again = start("13800001703", 1);
        // The ID field turning disabled marks the saved giver as loaded into the new screen.
        assertTrue(TestHost.waitFor(() -> !again.findViewById(R.id.et_number).isEnabled()));
        assertEquals("赵六", text(again, R.id.et_name));
        assertEquals(CARD, text(again, R.id.et_number));
    }

    @Test
    public void sendSavesTheGiverThenOpensTheGiftBeingMade() {
        assertTrue(TestHost.login("13800001704", "abc123") != null);
        SendActivity send = Robolectric.buildActivity(SendActivity.class).setup().get();
        send.findViewById(R.id.send_custom_button).performClick();
        // Before a giver is saved, the custom button only shows a toast and opens nothing.
        assertEquals("请保存姓名身份证信息", ShadowToast.getTextOfLatestToast());
        type(send, R.id.send_name_edit, "钱七");
        type(send, R.id.send_id_edit, CARD);
        send.findViewById(R.id.send_ok_button).performClick();
        // The save button disappears once the save reply arrives, which allows the next click to
        // go through.
        assertTrue(TestHost.waitFor(() -> send.findViewById(R.id.send_ok_button).getVisibility() == View.GONE));
        send.findViewById(R.id.send_custom_button).performClick();
        // With the giver saved, the same button now opens the gift list.
        GiveListActivity gift = next(send, GiveListActivity.class);
        ListView items = gift.findViewById(R.id.listView);
        assertTrue(TestHost.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1));
        assertEquals("白色纯棉商务衬衫", text(items.getAdapter().getView(0, null, items), R.id.tv_introduce));
    }

    @Test
    public void theFormTheTicksAndTheFeedbackAreChecked() {
        GiveStartActivity start = start("13800001705", 2);
        // The give button's checks run in order: name, then ID number, then the number's format,
        // then the ticked items; each click stops at the first one that fails.
        start.findViewById(R.id.btn_give).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(start, R.id.et_name, "孙八");
        start.findViewById(R.id.btn_give).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(start, R.id.et_number, "110105194912310021");
        start.findViewById(R.id.btn_give).performClick();
        assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());
        // a row ticked twice is unticked again: nothing to give
        ListView items = start.findViewById(R.id.give_listView);
        View box = items.getAdapter().getView(0, null, items).findViewById(R.id.cb_select);
        // A second click on the same box clears the tick, so no item is selected.
        box.performClick();
        box.performClick();
        type(start, R.id.et_number, CARD);
        start.findViewById(R.id.btn_give).performClick();
        // This toast is polled rather than read at once, as it is the last check in the chain.
        assertTrue(TestHost.waitFor(() -> "请选择商品".equals(ShadowToast.getTextOfLatestToast())));

        // a gift with no feedback yet: nothing ticked, then all at the prices the rows show
        GiveListActivity gift = gift("13800001705", 1, "王五");
        // Share and measure both refuse to run with nothing ticked.
        gift.findViewById(R.id.iv_share).performClick();
        assertEquals("请选择要分享的商品！", ShadowToast.getTextOfLatestToast());
        gift.findViewById(R.id.btn_startMeasure).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Select-all ticks every row, and the total shown is the sum of the row prices.
        gift.findViewById(R.id.cb_selectAll).performClick();
        assertEquals("￥957.00", text(gift, R.id.tv_selectedPrice));
        // Checkout is refused because the gift has no feedback.
        gift.findViewById(R.id.btn_pay).performClick();
        assertEquals("暂无反馈信息，不能结算", ShadowToast.getTextOfLatestToast());
        // both rows deleted before either reply: each reply removes its own row
        ListView rows = gift.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_delete).performClick();
        // Row 1 is fetched before either delete reply arrives, so both clicks refer to the
        // original two rows.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_delete).performClick();
        assertTrue(TestHost.waitFor(() -> rows.getAdapter().getCount() == 0));
    }
}
