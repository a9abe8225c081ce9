/*
 * Covers a suit's goods grid and the new-style product page, opening both from the square screen
 * as a user would: SquareFragmentActivity hosts SquareFragment, whose child RecommendFragment
 * lists suits, and a tapped row starts MultipleGoodsActivity. The static helpers suit and detail
 * chain together, are reused by CommentsTest, and each waits until the server's data is on screen
 * before returning. Tests check praise and collect replies, how a second screen opened earlier
 * reacts once the first has changed the server's state, and that a logged-out praise starts the
 * login screen.
 */
package com.quavavel.android.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.goods.Goods;
import com.quavavel.android.ui.activity.goods.MultipleGoodsActivity;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;
import com.quavavel.android.ui.fragment.RecommendFragment;
import com.quavavel.android.ui.fragment.SquareFragment;
import com.quavavel.android.ui.fragment.SquareFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods of a suit (MultipleGoodsActivity) and the new-style product page (NewGoodsDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The first fragment of that type among the host's (or the parent fragment's) fragments. */
    static <T extends Fragment> T fragment(FragmentActivity host, Fragment parent, Class<T> type) {
        // With no parent the activity's own fragment manager is searched; otherwise the parent's
        // child fragment manager, which holds nested fragments such as RecommendFragment inside
        // SquareFragment.
        for (Fragment f : parent == null ? host.getSupportFragmentManager().getFragments() : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // A missing fragment fails the test with the type's simple name as the message.
        throw new AssertionError(type.getSimpleName());
    }

    /** A suit's goods, opened by tapping that row (1-based, under the list's header) of the square's suit list. */
    public static MultipleGoodsActivity suit(int row, int cells) {
        SquareFragmentActivity host = Robolectric.buildActivity(SquareFragmentActivity.class).setup().get();
        // SquareFragment is found on the activity first, then RecommendFragment among its
        // children.
        RecommendFragment suits = fragment(host, fragment(host, null, SquareFragment.class), RecommendFragment.class);
        ListView list = ((PullToRefreshListView) suits.getView().findViewById(R.id.listView)).getRefreshableView();
        // The ListView's count includes its header, so waiting for more than row + 1 entries makes
        // sure the tapped row exists: row 1 needs at least 3.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() > row + 1));
        // No view is passed; the position and the id are both the row number.
        list.performItemClick(null, row, row);
        MultipleGoodsActivity suit = Robolectric.buildActivity(MultipleGoodsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) suit.findViewById(R.id.goods_gridview);
        // Waiting on the child count as well as the adapter count makes sure the cells are laid
        // out, since callers reach them through getChildAt.
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == cells && grid.getChildCount() == cells));
        return suit;
    }

    /** Opens the product page by tapping a cell of the suit. */
    public static NewGoodsDetailActivity detail(MultipleGoodsActivity suit, int cell) {
        GridView grid = (GridView) suit.findViewById(R.id.goods_gridview);
        // The cell's own view is passed so the click handler receives it.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        NewGoodsDetailActivity detail = Robolectric.buildActivity(NewGoodsDetailActivity.class,
                shadowOf(suit).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.goods_name);
        // The product name filling in marks the product data as loaded.
        assertTrue(TestHost.waitFor(() -> name.getText().length() > 0));
        return detail;
    }

    @Test
    public void suitShowsItsGoodsAndACellIsPraised() {
        TestHost.login();
        // Row 1 is the suit with two goods: the shirt in cell 0 and the tie in cell 1.
        MultipleGoodsActivity suit = suit(1, 2);
        GridView grid = (GridView) suit.findViewById(R.id.goods_gridview);
        assertEquals("商务套装", ((TextView) suit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("真丝斜纹领带", ((TextView) grid.getChildAt(1).findViewById(R.id.goods_name)).getText().toString());
        assertEquals("￥159.00", ((TextView) grid.getChildAt(1).findViewById(R.id.goods_real_price)).getText().toString());
        Goods tie = (Goods) grid.getAdapter().getItem(1);
        Goods shirt = (Goods) grid.getAdapter().getItem(0);
        // The shirt's starting praise state is kept because its tap only has to flip that state,
        // whatever it was.
        int before = tie.getPraise_num(), shirtPraised = shirt.getIs_praise();
        // both cells tapped before either reply: each reply updates its own cell
        grid.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        grid.getChildAt(1).findViewById(R.id.goods_check_praise).performClick();
        // Each reply must land on its own Goods item even though both requests were in flight
        // together; the tie ends praised with its count up by one.
        assertTrue(TestHost.waitFor(() -> tie.getIs_praise() == 1 && shirt.getIs_praise() != shirtPraised));
        assertEquals(before + 1, tie.getPraise_num());
        CheckBox box = (CheckBox) grid.getChildAt(1).findViewById(R.id.goods_check_praise);
        // The checkbox label shows the praise count and must change to the new number.
        assertTrue(TestHost.waitFor(() -> String.valueOf(before + 1).equals(box.getText().toString())));
        // A second tap on the shirt sets it back to its starting state.
        grid.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        assertTrue(TestHost.waitFor(() -> shirt.getIs_praise() == shirtPraised));
    }

    @Test
    public void productPageShowsGalleryPriceDetailsAndCommentsThenPraiseAndCollect() {
        TestHost.login();
        NewGoodsDetailActivity page = detail(suit(1, 2), 0);
        assertEquals("经典商务衬衫", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥399.00元", ((TextView) page.findViewById(R.id.real_price)).getText().toString());
        // The gallery pager holds two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
        ListView comments = (ListView) page.findViewById(R.id.detail_listview);
        assertTrue(TestHost.waitFor(() -> comments.getAdapter().getCount() >= 1));
        CheckBox praise = (CheckBox) page.findViewById(R.id.check_praise);
        // The praise checkbox label is the current count, read so the tap can be checked as one
        // more.
        int before = Integer.parseInt(praise.getText().toString());
        praise.performClick();
        assertTrue(TestHost.waitFor(() -> String.valueOf(before + 1).equals(praise.getText().toString())));
        page.findViewById(R.id.check_collect).performClick();
        assertTrue(TestHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSecondScreenGetsTheServersAnswerForPraiseAndCollect() {
        TestHost.login();
        // Row 2 is a suit holding a single product.
        MultipleGoodsActivity first = suit(2, 1);
        GridView grid = (GridView) first.findViewById(R.id.goods_gridview);
        Goods vest = (Goods) grid.getAdapter().getItem(0);
        grid.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        assertTrue(TestHost.waitFor(() -> vest.getIs_praise() == 1));
        // A second suit screen loaded after the praise shows the server's state, 1, for the same
        // product.
        MultipleGoodsActivity second = suit(2, 1);
        GridView other = (GridView) second.findViewById(R.id.goods_gridview);
        Goods seen = (Goods) other.getAdapter().getItem(0);
        assertEquals(1, seen.getIs_praise());
        // Unpraising on the first screen leaves the second screen with its stale value of 1.
        grid.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        assertTrue(TestHost.waitFor(() -> vest.getIs_praise() == 0));
        other.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        // The second screen's tap is answered by the server with a toast, and the stale item keeps
        // its value of 1 rather than being flipped locally.
        assertTrue(TestHost.waitFor(() -> "还未点赞".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, seen.getIs_praise());

        // Two product pages for the same cell: the first collect succeeds, and the second is told
        // by the server that the product is already collected.
        NewGoodsDetailActivity one = detail(first, 0);
        NewGoodsDetailActivity two = detail(first, 0);
        one.findViewById(R.id.check_collect).performClick();
        assertTrue(TestHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        two.findViewById(R.id.check_collect).performClick();
        assertTrue(TestHost.waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void loggedOutPraiseInTheSuitOpensLogin() {
        // Without a login, a praise tap in the grid starts LoginActivity.
        MultipleGoodsActivity suit = suit(1, 2);
        GridView grid = (GridView) suit.findViewById(R.id.goods_gridview);
        grid.getChildAt(0).findViewById(R.id.goods_check_praise).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(suit).getNextStartedActivity().getComponent().getClassName());
    }
}
