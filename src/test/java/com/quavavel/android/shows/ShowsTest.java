/*
 * Covers three Mine-hub screens over the server's store: the user's show-offs with praising and
 * unpraising, the shirts the user has shared with their sharer counts, and the collection with
 * opening and long-press deletion. Each test seeds rows, creates and logs in a fresh user through
 * user(), then opens the screen through open(), which checks the hub starts the expected activity.
 * list(), count(), bean() and row() read the pull-to-refresh lists; count() uses the unwrapped
 * adapter while bean() and row() use list positions, where position 1 is the first item. Counts
 * and praise numbers are checked against the store itself where other fixtures may also touch it.
 */
package com.quavavel.android.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.MineCollectActivity;
import com.quavavel.android.ui.activity.MineShareActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.ShareOrderListActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My show-offs (161), my shares (118) and my collection (117), opened from the Mine hub, over the store's rows. */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest {
    /** A new user, logged in through LoginActivity. */
    static void user(String uid) {
        // The mobile is "1390000" followed by the uid, so uid 9181 logs in as 13900009181 with
        // password "pw".
        TestHost.server().seed("users", "{'uid':'" + uid + "','username':'u" + uid + "','mobile':'1390000" + uid
                + "','password':'pw','photo':'','sign':'','ubin':'0.00','uscore':'0'}");
        // The login returns the uid, which confirms that the seeded user is the one logged in.
        assertEquals(uid, TestHost.login("1390000" + uid, "pw"));
    }

    /** The Mine hub's entry opens its screen, as the app does. */
    static <T extends Activity> T open(int entry, Class<T> screen) {
        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        mine.findViewById(entry).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // Fails unless the hub's entry starts exactly the expected screen class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A show-off of a catalogue shirt, as 160 stores it. */
    static void share(String uid, String sid, String introduce) {
        // The id is the uid followed by the sid, so two calls with the same uid and sid seed rows
        // with the same id.
        TestHost.server().seed("shares", "{'id':'" + uid + sid + "','uid':'" + uid + "','username':'u','photo':'','sid':'"
                + sid + "','img':'" + TestHost.server().host() + "files/goods_" + sid + ".png','introduce':'" + introduce
                + "','color':'蓝色','mianliao':'纯棉','real_price':'329.00','share_content':'好穿','praise_num':'0',"
                + "'is_praise':0,'create_date':'1480000000'}");
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int count(ListView lv) {
        // Counts only the wrapped adapter's items, without the pull-to-refresh header.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static ShirtBean bean(ListView lv, int position) {
        // Uses list positions, where 0 is the header and 1 is the first item.
        return (ShirtBean) lv.getAdapter().getItem(position);
    }

    static View row(ListView lv, int position) {
        // A null convertView builds a fresh row from the bean's current values.
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Returns the goods row's praise count, or -1 when no goods row has that sid.
     */
    static int praiseNum(String sid) {
        for (com.google.gson.JsonElement g : TestHost.server().rows("goods")) {
            if (sid.equals(g.getAsJsonObject().get("sid").getAsString())) {
                return g.getAsJsonObject().get("praise_num").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void showOffsArePraisedWithdrawnAndOpened() {
        share("9181", "2", "蓝色纯棉休闲衬衫");
        user("9181");
        ShareOrderListActivity shows = open(R.id.layout_shaidan, ShareOrderListActivity.class);
        ListView lv = list(shows, R.id.listView);
        assertTrue(TestHost.waitFor(() -> count(lv) == 1));
        // The starting count is read from the store, because the goods row may already carry
        // praises from other fixtures.
        int n = praiseNum("2");
        View row = row(lv, 1);
        assertEquals("蓝色纯棉休闲衬衫", ((TextView) row.findViewById(R.id.collect_name)).getText().toString());
        assertEquals("￥329.00", ((TextView) row.findViewById(R.id.collect_price)).getText().toString());
        CheckBox praise = row.findViewById(R.id.goods_check_praise);
        assertEquals(n + "", praise.getText().toString());
        assertFalse(praise.isChecked());
        praise.performClick();
        // The praise reaches the server and flips the bean's flag; the count rises to n + 1 on
        // both the bean and the goods row.
        assertTrue(TestHost.waitFor(() -> bean(lv, 1).getIs_praise() == 1));
        assertEquals(n + 1 + "", bean(lv, 1).getPraise_num());
        assertEquals(n + 1, praiseNum("2"));
        // The row is rebuilt because the earlier view still holds its old checkbox state.
        CheckBox again = row(lv, 1).findViewById(R.id.goods_check_praise);
        assertTrue(again.isChecked());
        again.performClick();
        assertTrue(TestHost.waitFor(() -> bean(lv, 1).getIs_praise() == 0));
        assertEquals(n + "", bean(lv, 1).getPraise_num());
        assertEquals(n, praiseNum("2"));

        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(shows).getNextStartedActivity();
        // Tapping the show-off sets the shared sid before the detail is started; the detail reads
        // it for the shirt it loads.
        assertEquals("2", AppUtil.getSid());
        NewCustomDetailActivity shirt = Robolectric.buildActivity(NewCustomDetailActivity.class, detail).setup().get();
        TextView name = shirt.findViewById(R.id.custom_name);
        assertTrue(TestHost.waitFor(() -> "蓝色纯棉休闲衬衫".contentEquals(name.getText())));
    }

    @Test
    public void sharedShirtsListedOnceWithTheirSharersAndOpened() {
        share("9182", "1", "白色纯棉商务衬衫");
        // The same uid and sid seeded twice, plus another user sharing that shirt, still list the
        // shirt once.
        share("9182", "1", "白色纯棉商务衬衫");
        share("9183", "1", "白色纯棉商务衬衫");
        user("9182");
        MineShareActivity shares = open(R.id.btn_share, MineShareActivity.class);
        ListView lv = list(shares, R.id.listView);
        assertTrue(TestHost.waitFor(() -> count(lv) == 1));
        View row = row(lv, 1);
        assertEquals("白色纯棉商务衬衫", ((TextView) row.findViewById(R.id.tv_introduce)).getText().toString());
        assertEquals("￥399.00", ((TextView) row.findViewById(R.id.tv_oldPrice)).getText().toString());
        assertEquals("￥329.00", ((TextView) row.findViewById(R.id.tv_realPrice)).getText().toString());
        // The sharer count is worked out from the store as a set of uids, so repeated rows count
        // once and other fixtures' shares of sid 1 are included.
        java.util.Set<String> sharers = new java.util.HashSet<>();
        for (com.google.gson.JsonElement e : TestHost.server().rows("shares")) {
            if ("1".equals(e.getAsJsonObject().get("sid").getAsString())) {
                sharers.add(e.getAsJsonObject().get("uid").getAsString());
            }
        }
        assertTrue(sharers.contains("9183"));
        assertEquals("分享人数：" + sharers.size() + "人", ((TextView) row.findViewById(R.id.tv_share_num)).getText().toString());

        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(shares).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        TextView introduce = goods.findViewById(R.id.tv_introduce);
        assertTrue(TestHost.waitFor(() -> "白色纯棉商务衬衫".contentEquals(introduce.getText())));
    }

    @Test
    public void collectionOpensARowAndLongPressDeletes() {
        TestHost.server().seed("collects", "{'uid':'9184','sid':'1','create_date':'1480000000'}");
        TestHost.server().seed("collects", "{'uid':'9184','sid':'3','create_date':'1480000001'}");
        user("9184");
        MineCollectActivity collect = open(R.id.layout_collect, MineCollectActivity.class);
        ListView lv = list(collect, R.id.gridView);
        assertTrue(TestHost.waitFor(() -> count(lv) == 2));
        // The row collected later (create_date 1480000001) comes first, so position 1 is sid 3.
        assertEquals("3", bean(lv, 1).getSid());
        View row = row(lv, 1);
        assertEquals("灰色免烫正装衬衫", ((TextView) row.findViewById(R.id.collect_name)).getText().toString());
        assertEquals("颜色：灰色 \t 面料：免烫", ((TextView) row.findViewById(R.id.collect_des)).getText().toString());

        // Position 2 is sid 1, the one that the shared sid is set to below.
        lv.performItemClick(null, 2, 0);
        assertEquals(NewCustomDetailActivity.class.getName(),
                shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", AppUtil.getSid());

        // The list's child views only exist after populateItems; child 1 is the first item's view,
        // because child 0 is the header.
        shadowOf(lv).populateItems();
        lv.showContextMenuForChild(lv.getChildAt(1));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu deletes sid 3, leaving only sid 1.
        shadowOf(menu.getListView()).performItemClick(0);
        assertTrue(TestHost.waitFor(() -> count(lv) == 1));
        assertEquals("1", bean(lv, 1).getSid());
        // The store's JSON text must no longer have user 9184's row for sid 3.
        assertFalse(TestHost.server().rows("collects").toString().contains("{\"uid\":\"9184\",\"sid\":\"3\""));
    }

    @Test
    public void emptyListsShowTheirNoData() {
        user("9185");
        ShareOrderListActivity none = open(R.id.layout_shaidan, ShareOrderListActivity.class);
        View noData = none.findViewById(R.id.layout_noData);
        // A user with no show-offs gets the no-data layout, and the list itself is hidden.
        assertTrue(TestHost.waitFor(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, none.findViewById(R.id.listView).getVisibility());
        MineShareActivity noShares = open(R.id.btn_share, MineShareActivity.class);
        // The shares screen shows a toast and the same no-data layout when there is nothing to
        // list.
        assertTrue(TestHost.waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, noShares.findViewById(R.id.layout_noData).getVisibility());

    }

    @Test
    public void withdrawingAPraiseWithdrawnElsewhereSaysNotYetPraised() {
        share("9187", "3", "灰色免烫正装衬衫");
        user("9187");
        ShareOrderListActivity a = open(R.id.layout_shaidan, ShareOrderListActivity.class);
        ListView la = list(a, R.id.listView);
        assertTrue(TestHost.waitFor(() -> count(la) == 1));
        row(la, 1).findViewById(R.id.goods_check_praise).performClick();
        assertTrue(TestHost.waitFor(() -> bean(la, 1).getIs_praise() == 1));
        // The second screen loads after the praise, so its bean already shows the item as praised.
        ShareOrderListActivity b = open(R.id.layout_shaidan, ShareOrderListActivity.class);
        ListView lb = list(b, R.id.listView);
        assertTrue(TestHost.waitFor(() -> count(lb) == 1 && bean(lb, 1).getIs_praise() == 1));

        // Withdrawing on the first screen leaves the second screen's bean unchanged until it is
        // tapped.
        row(la, 1).findViewById(R.id.goods_check_praise).performClick();
        assertTrue(TestHost.waitFor(() -> bean(la, 1).getIs_praise() == 0));
        row(lb, 1).findViewById(R.id.goods_check_praise).performClick();
        // The second screen's withdrawal is refused with the toast, and its bean stays praised.
        assertTrue(TestHost.waitFor(() -> "还未点赞".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, bean(lb, 1).getIs_praise());
    }
}
