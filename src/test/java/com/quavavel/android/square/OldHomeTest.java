/*
 * Tests the launcher entry that opens U3dActivity and the older MainActivity home it leads to: the
 * shirt list, the square's suits, praised shirts and share orders, and page three. It also
 * provides helpers the other test classes call. next takes the intent an activity last started,
 * fragment finds an attached fragment by type, loaded waits for list rows and main reaches
 * MainActivity through the launcher entry. Screens are built from recorded intents rather than
 * launched, and list contents come from the shared test server, which some tests seed.
 */
package com.quavavel.android.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.MainActivity;
import com.quavavel.android.ui.activity.SelectSizeActivity;
import com.quavavel.android.ui.activity.SizeMeasureActivity;
import com.quavavel.android.ui.activity.U3dActivity;
import com.quavavel.android.ui.activity.goods.MultipleGoodsActivity;
import com.quavavel.android.ui.fragment.HomePageFragment;
import com.quavavel.android.ui.fragment.MineFragment;
import com.quavavel.android.ui.fragment.PraiseFragment;
import com.quavavel.android.ui.fragment.RecommendFragment;
import com.quavavel.android.ui.fragment.ShareOrderFragment;
import com.quavavel.android.ui.fragment.SquareFragment;
import com.quavavel.android.ui.fragment.SquareFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's second entry, U3dActivity, and the older home (MainActivity) it opens: its list page and the square. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    /**
     * Starts the shared test server once for the class.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /**
     * Robolectric removes the intent it returns from the activity's started list and gives the
     * newest first, so a second call yields an earlier intent, and null when none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With no parent this searches the host's fragment manager, otherwise the parent's child
     * manager. It returns the first fragment of the type and fails the test, naming the type, when
     * none is attached.
     */
    public static <T extends Fragment> T fragment(Fragment parent, FragmentActivity host, Class<T> type) {
        for (Fragment f : parent == null ? host.getSupportFragmentManager().getFragments()
                : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static ListView rows(Fragment f) {
        // The list sits inside a pull-to-refresh wrapper; the inner ListView is the one with the
        // adapter and header views.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    /** Waits for a list's rows, at least count (its pull-to-refresh header and footer come on top). */
    static ListView loaded(Fragment f, int count) {
        ListView list = rows(f);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() >= count)); // other tests may have added rows to the one store
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** U3dActivity as the launcher's entry labelled "定制" starts it. */
    static U3dActivity launched() {
        // Queries the app's launcher activities and keeps the one whose class is U3dActivity,
        // checking its label. setClassName makes the intent explicit while keeping the launcher's
        // action and category.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quavavel.android");
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(U3dActivity.class.getName())) {
                assertEquals("定制", entry.loadLabel(pm).toString());
                return Robolectric.buildActivity(U3dActivity.class, launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
            }
        }
        throw new AssertionError("no launcher entry opens U3dActivity");
    }

    /**
     * The Unity screen's left icon starts MainActivity, and that intent builds it.
     */
    public static MainActivity main() {
        U3dActivity u3d = launched();
        u3d.findViewById(R.id.iv_left).performClick();
        return Robolectric.buildActivity(MainActivity.class, next(u3d)).setup().get();
    }

    /**
     * From the Unity screen, the left icon leads to MainActivity and the right button to
     * measurements. Back also starts MainActivity and finishes the Unity screen.
     */
    @Test
    public void launcherEntryOpensTheUnityScreenWhichGoesBackToMainOrOnToMeasurements() {
        U3dActivity u3d = launched();
        assertEquals("定制", text(u3d.getWindow().getDecorView(), R.id.tv_title));
        u3d.findViewById(R.id.iv_left).performClick();
        assertEquals(MainActivity.class.getName(), next(u3d).getComponent().getClassName());
        u3d.findViewById(R.id.btn_right).performClick();
        assertEquals(SizeMeasureActivity.class.getName(), next(u3d).getComponent().getClassName());
        u3d.onBackPressed();
        // Idling runs whatever the back handling posted before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The two earlier intents were already taken by next, so this one is the back press's.
        assertEquals(MainActivity.class.getName(), next(u3d).getComponent().getClassName());
        assertTrue(u3d.isFinishing());
    }

    /**
     * Checks the update dialog, the first shirt's card, and that tapping the second row moves the
     * card to it. The detail and cart icons then use that shirt's sid.
     */
    @Test
    public void homePageListsShirtsAndOpensTheShownOne() {
        MainActivity main = main();
        // the update check (135): the server has a newer version
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        HomePageFragment home = fragment(null, main, HomePageFragment.class);
        ListView list = loaded(home, 3);
        View root = home.getView();
        assertEquals("白色纯棉商务衬衫", text(root, R.id.tv_introduce));
        assertEquals("￥299.00", text(root, R.id.tv_realPrice));
        assertEquals("已有35人购买", text(root, R.id.tv_buyMan));

        // Tapping a row changes the shown card, and the buttons below act on the shirt now shown.
        list.performItemClick(null, 2, 2); // the second shirt, under the list's header
        assertEquals("蓝色纯棉休闲衬衫", text(root, R.id.tv_introduce));
        root.findViewById(R.id.iv_next).performClick();
        Intent detail = next(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("sid"));
        root.findViewById(R.id.iv_shoppingCart).performClick();
        Intent size = next(main);
        assertEquals(SelectSizeActivity.class.getName(), size.getComponent().getClassName());
        assertEquals(33, size.getIntExtra("intentId", 0));
        assertEquals("2", ((ShirtBean) size.getSerializableExtra("shirtBean")).getSid());
    }

    /**
     * Offline, the home page warns and loads no shirt, so its cart icon has nothing to start.
     */
    @Test
    public void offlineTheHomePageCartTapWithNoShirtLoadedOpensNothing() {
        // Clearing the active network before MainActivity is built makes its connectivity check
        // see no network from the start.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = main();
        assertTrue(TestHost.waitFor(() -> "当前无网络".equals(ShadowToast.getTextOfLatestToast())));
        fragment(null, main, HomePageFragment.class).getView().findViewById(R.id.iv_shoppingCart).performClick();
        assertNull(next(main));
    }

    @Test
    public void squareListsSuitsPraisedShirtsAndShareOrders() {
        MainActivity main = main();
        main.findViewById(R.id.item_square).performClick();
        SquareFragment square = fragment(null, main, SquareFragment.class);
        // The square's lists are child fragments of SquareFragment, so it is passed as the parent
        // to search.
        ListView suits = loaded(fragment(square, main, RecommendFragment.class), 2);
        suits.performItemClick(null, 1, 1);
        Intent goods = next(main);
        assertEquals(MultipleGoodsActivity.class.getName(), goods.getComponent().getClassName());
        // A suit opens the multi-goods screen with its shirts' sids joined by a comma and its
        // name.
        assertEquals("101,102", goods.getStringExtra("sid"));
        assertEquals("商务套装", goods.getStringExtra("name"));

        PraiseFragment praise = fragment(square, main, PraiseFragment.class);
        ListView praised = loaded(praise, 3); // the shirts with praises, most first
        praised.performItemClick(null, 1, 1);
        assertEquals("1", next(main).getStringExtra("sid"));

        ListView shares = loaded(fragment(square, main, ShareOrderFragment.class), 2);
        // The last data row is the adapter count less the footers, minus one; the two seeded
        // shares are the final two rows.
        int last = shares.getAdapter().getCount() - shares.getFooterViewsCount() - 1; // the seeded two, newest first
        assertEquals("蓝色纯棉休闲衬衫", text(shares.getAdapter().getView(last - 1, null, shares), R.id.item_share_order_goods_name));
        assertEquals("白色纯棉商务衬衫", text(shares.getAdapter().getView(last, null, shares), R.id.item_share_order_goods_name));
    }

    /**
     * Two more shares are seeded, one with a date and praised, one with an empty date and
     * unpraised. A view built for one row, then rebound to the other, must show the second row's
     * praise state, not keep the first's.
     */
    @Test
    public void aShareRowReboundToAShareWithoutADateTakesItsPraiseState() {
        TestHost.server().seed("shares", "{'sid':'1','uid':'1','create_date':'1480300000','share_content':'合身','is_praise':1}");
        TestHost.server().seed("shares", "{'sid':'2','uid':'1','create_date':'','share_content':'挺括','is_praise':0}");
        MainActivity main = main();
        main.findViewById(R.id.item_square).performClick();
        ListView shares = loaded(fragment(fragment(null, main, SquareFragment.class), main, ShareOrderFragment.class), 4);
        // The first data row sits right after the header views.
        int newest = shares.getHeaderViewsCount();
        View reused = shares.getAdapter().getView(newest + 1, null, shares);
        assertTrue(((CheckBox) reused.findViewById(R.id.check_praise)).isChecked());
        // Passing the praised view as convertView makes the adapter rebind it, so a binding that
        // skipped the praise state would leave the box checked.
        shares.getAdapter().getView(newest, reused, shares);
        assertFalse(((CheckBox) reused.findViewById(R.id.check_praise)).isChecked());
    }

    /**
     * Opens a praised shirt's detail, toggles its praise and returns. The list row must then show
     * the count the detail ended with.
     */
    @Test
    public void aPraiseOnTheDetailComesBackToItsRowInThePraisedList() {
        TestHost.login();
        MainActivity main = main();
        main.findViewById(R.id.item_square).performClick();
        ListView praised = loaded(fragment(fragment(null, main, SquareFragment.class), main, PraiseFragment.class), 3);
        praised.performItemClick(null, 2, 2); // the second row
        // The praised list starts the detail for a result, and the recorded intent is reused both
        // to build the detail and to match the result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, started.intent).setup().get();
        TextView count = (TextView) detail.findViewById(R.id.tv_praiseNum);
        assertTrue(TestHost.waitFor(() -> count.length() > 0));
        String before = count.getText().toString();
        count.performClick();
        assertTrue(TestHost.waitFor(() -> !before.equals(count.getText().toString()))); // praised, or unpraised if it was
        detail.onBackPressed();
        // The detail's result intent is handed back to MainActivity as if the detail had returned,
        // which is what lets the list update its row.
        shadowOf(main).receiveResult(started.intent, 55, shadowOf(detail).getResultIntent());
        // The row is built afresh from the adapter, so it shows the data after the result, not a
        // view drawn before it.
        View row = praised.getAdapter().getView(2, null, praised);
        assertEquals(count.getText().toString(), text(row, R.id.tv_praiseNum));
    }

    @Test
    public void pageThreeIsMineAndTheSquareActivityHostsTheSameLists() {
        MainActivity main = main();
        main.findViewById(R.id.item_mine).performClick(); // page 3 is MineFragment
        // The mine item selects pager page 3, and MineFragment is attached there.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(fragment(null, main, MineFragment.class).isAdded());
        // SquareFragmentActivity hosts a SquareFragment of its own, with the same titled page and
        // recommended list as the one inside MainActivity.
        SquareFragmentActivity host = Robolectric.buildActivity(SquareFragmentActivity.class).setup().get();
        SquareFragment square = fragment(null, host, SquareFragment.class);
        assertEquals("广场", text(square.getView(), R.id.tv_title));
        loaded(fragment(square, host, RecommendFragment.class), 2);
    }
}
