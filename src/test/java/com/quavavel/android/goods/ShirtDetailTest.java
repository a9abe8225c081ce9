/*
 * Drives the old-style shirt page, GoodsDetailActivity, reached as the old home opens it:
 * MainActivity's HomePageFragment lists shirts, tapping a row changes the shirt named in its
 * introduction text, and the next-arrow starts the detail page. The names in WHITE, BLUE and GREY
 * pick the shirt; GREY has no comments, so loading waits for either comment rows or the no-info
 * text. The helpers home, shirtPage and shirt are shared with CommentsTest. Tests cover prices,
 * praise and its undo, collect, customising, the cart from the page and from the size sheet,
 * sharing, and logged-out taps.
 */
package com.quavavel.android.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.LoginH5Activity;
import com.quavavel.android.ui.activity.MainActivity;
import com.quavavel.android.ui.activity.SelectSizeActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.ui.fragment.HomePageFragment;
import com.quavavel.android.utils.AppUtil;
import com.umeng.socialize.ShareAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old-style shirt page (GoodsDetailActivity): detail, praise, collect, customise, cart, share. */
@RunWith(RobolectricTestRunner.class)
public class ShirtDetailTest {
    /**
     * Each name is matched against the home page's introduction text to select that shirt.
     */
    static final String WHITE = "白色纯棉商务衬衫", BLUE = "蓝色纯棉休闲衬衫", GREY = "灰色免烫正装衬衫";

    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The old home (MainActivity) once its page 0, HomePageFragment, lists the shirts. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // More than 4 entries in the list mean the shirts have loaded.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() > 4));
        return main;
    }

    /** The shirt page as the old home opens it: pick the shirt in HomePageFragment's list, then its picture. */
    static ActivityController<GoodsDetailActivity> shirtPage(String name) {
        MainActivity main = home();
        View home = GoodsTest.fragment(main, null, HomePageFragment.class).getView();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        // Rows are tapped from 1 upward until the introduction text shows the wanted name, so the
        // shirt must be among the listed rows.
        for (int row = 1; !name.equals(((TextView) home.findViewById(R.id.tv_introduce)).getText().toString()); row++) {
            list.performItemClick(null, row, row);
        }
        // The next-arrow starts GoodsDetailActivity for the selected shirt.
        home.findViewById(R.id.iv_next).performClick();
        ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView comments = (ListView) c.get().findViewById(R.id.listView);
        View noInfo = c.get().findViewById(R.id.tv_noInfo);
        // The page counts as loaded once it shows comments or, for a shirt without any, the
        // no-info text.
        assertTrue(TestHost.waitFor(() -> comments.getAdapter().getCount() > 0 || noInfo.isShown()));
        return c;
    }

    static GoodsDetailActivity shirt(String name) {
        return shirtPage(name).get();
    }

    private static String text(GoodsDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void shirtShowsPicturePricesPartsAndCommentsThenPraiseAndCollect() {
        TestHost.login();
        GoodsDetailActivity page = shirt(WHITE);
        assertEquals("白色纯棉商务衬衫", text(page, R.id.tv_introduce));
        assertEquals("￥299.00", text(page, R.id.tv_realPrice));
        assertEquals("原价 ￥399.00", text(page, R.id.tv_oldPrice));
        assertTrue(text(page, R.id.tv_data).contains("面料:纯棉"));
        // The page's comment list shows 10 rows.
        assertEquals(10, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
        int before = Integer.parseInt(text(page, R.id.tv_praiseNum));
        page.findViewById(R.id.item_praise).performClick();
        // A tap on the praise item raises the count by one and relabels the item.
        assertTrue(TestHost.waitFor(() -> text(page, R.id.tv_praiseNum).equals(String.valueOf(before + 1))));
        assertEquals("取消赞", text(page, R.id.item_praise));
        // Tapping the count itself takes the praise back, restoring the count and unchecking the
        // item.
        page.findViewById(R.id.tv_praiseNum).performClick();
        assertTrue(TestHost.waitFor(() -> text(page, R.id.tv_praiseNum).equals(String.valueOf(before))));
        assertTrue(((CheckBox) page.findViewById(R.id.item_praise)).isChecked() == false);
        ImageView fav = (ImageView) page.findViewById(R.id.iv_fav);
        fav.performClick();
        // Collecting swaps the icon to the highlighted drawable, checked through the resource it
        // was created from.
        assertTrue(TestHost.waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.icon_fav_highlight));
    }

    @Test
    public void customiseDownloadsThePartsAndOpensTheCustomiser() {
        GoodsDetailActivity page = shirt(BLUE);
        page.findViewById(R.id.item_customize).performClick();
        // Customise runs here without a login; the page finishes once the customiser has been
        // started.
        assertTrue(TestHost.waitFor(page::isFinishing));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomizeFragmentActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences custom = page.getSharedPreferences("custom", 0);
        // The parts are kept in the "custom" preferences, flagged by is_custom, with the stored
        // data naming a model file.
        assertTrue(custom.getBoolean("is_custom", false));
        assertTrue(custom.getString("custom_data", "").contains("sleev_chang.mdl"));
    }

    @Test
    public void shirtGoesIntoTheCartFromThePageAndFromTheSizeSheet() {
        TestHost.login();
        GoodsDetailActivity page = shirt(GREY);
        // GREY shows the no-info text and hides the more-comments button.
        assertTrue(page.findViewById(R.id.tv_noInfo).isShown() && !page.findViewById(R.id.btn_more).isShown());
        page.findViewById(R.id.btn_add).performClick();
        assertTrue(TestHost.waitFor(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast())));
        // the size sheet as the old home's cart icon opens it (intentId 33, its first shirt)
        MainActivity main = home();
        main.findViewById(R.id.iv_shoppingCart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SelectSizeActivity sheet = Robolectric.buildActivity(SelectSizeActivity.class, intent).setup().get();
        sheet.findViewById(R.id.btn_confirm).performClick();
        // Confirming with no size chosen is refused with a toast.
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.rb_174_176).performClick();
        ((EditText) sheet.findViewById(R.id.et_num)).setText("2");
        // With a size and a quantity of 2 set, the sheet adds to the cart and finishes.
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.waitFor(sheet::isFinishing));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheShareBoardWithTheProductLink() {
        GoodsDetailActivity page = shirt(WHITE);
        page.findViewById(R.id.iv_share).performClick();
        // The share action records the product link built for id "1" and a fixed title.
        assertEquals(AppUtil.getOneShareUrl("1"), ShareAction.last.targetUrl);
        assertEquals("我的定制衬衣", ShareAction.last.title);
    }

    @Test
    public void loggedOutTapsAskForLogin() {
        GoodsDetailActivity shirt = shirt(GREY);
        // Logged out, praise shows a login toast and starts LoginActivity, collect starts
        // LoginActivity too, and adding to the cart starts LoginH5Activity.
        shirt.findViewById(R.id.item_praise).performClick();
        assertEquals("请您登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
        shirt.findViewById(R.id.iv_fav).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
        shirt.findViewById(R.id.btn_add).performClick();
        assertEquals(LoginH5Activity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
    }
}
