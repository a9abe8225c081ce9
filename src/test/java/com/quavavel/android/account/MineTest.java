/*
 * Checks the Mine hub. With a seeded user it shows the profile and order counts and routes each
 * entry to its screen. With no login it hides the user block and sends protected entries to login.
 * The seeded orders make the counts traceable: two in state 1 and one in state 3 give "2" on
 * order_daifukuan and "1" on order_daishouhuo. order_zhizuozhong gets no tag at all.
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.d.a.a_2;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.AboutActivity;
import com.quavavel.android.ui.activity.JPushResultActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.MyWalletActivity;
import com.quavavel.android.ui.activity.PersonalCenterActivity;
import com.quavavel.android.ui.activity.SettingActivity;
import com.quavavel.android.ui.activity.SuggestActivity;
import com.quavavel.android.ui.activity.coupun.MyCoupunActivity;
import com.quavavel.android.ui.fragment.MineFragment;
import com.quavavel.android.ui.fragment.MineFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Test
    public void hubShowsTheUserAndOrderBadgesAndOpensEachEntry() {
        TestHost.server().seed("users", "{'uid':'9001','username':'小明','mobile':'13900009001','password':'pw9001',"
                + "'photo':'','sign':'','ubin':'12.50','uscore':'30'}");
        TestHost.server().seed("orders", "{'fid':'m1','uid':'9001','state':1}");
        TestHost.server().seed("orders", "{'fid':'m2','uid':'9001','state':1}");
        TestHost.server().seed("orders", "{'fid':'m3','uid':'9001','state':3}");
        // Logging in with the seeded credentials has to return that user's uid, or every later
        // check reads the wrong account.
        assertEquals("9001", TestHost.login("13900009001", "pw9001"));

        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        TextView name = mine.findViewById(R.id.tv_username);
        // The hub fills in after the user reply arrives, so the name is awaited before the other
        // fields are read.
        assertTrue(TestHost.waitFor(() -> "小明".contentEquals(name.getText())));
        // The balance and points come from the seeded ubin 12.50 and uscore 30, wrapped in the
        // hub's labels.
        assertEquals("账户余额 12.50元", ((TextView) mine.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("账户积分 30", ((TextView) mine.findViewById(R.id.tv_point)).getText().toString());
        // An order entry's tag holds an a_2 whose text is that entry's count. An entry with no
        // count has a null tag.
        a_2 unpaid = (a_2) mine.findViewById(R.id.order_daifukuan).getTag();
        assertEquals("2", unpaid.getText().toString());
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertEquals("1", ((a_2) mine.findViewById(R.id.order_daishouhuo).getTag()).getText().toString());
        assertNull(mine.findViewById(R.id.order_zhizuozhong).getTag());

        // The two arrays are parallel: clicking ids[i] must start screens[i].
        // getNextStartedActivity consumes each intent, so each check sees only the intent its own
        // click started.
        int[] ids = {R.id.layout_myInfo, R.id.layout_message, R.id.layout_setting, R.id.layout_about,
                R.id.layout_suggest};
        Class<?>[] screens = {PersonalCenterActivity.class, JPushResultActivity.class,
                SettingActivity.class, AboutActivity.class, SuggestActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        // The wallet is built from the intent the hub started, so its coupon entry can be checked
        // one level deeper.
        mine.findViewById(R.id.layout_wallet).performClick();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        wallet.findViewById(R.id.wallet_quan).performClick();
        assertEquals(MyCoupunActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.order_daishouhuo).performClick();
        Intent orders = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The order list learns which state to show from the "state" extra. The default of -1
        // makes a missing extra fail the assert.
        assertEquals(3, orders.getIntExtra("state", -1));
    }

    @Test
    public void loggedOutEntriesAskForTheLogin() {
        TestHost.server();
        // With no login, the hub opens in its logged-out form.
        ActivityController<MineFragmentActivity> turned = Robolectric.buildActivity(MineFragmentActivity.class).setup();
        turned.recreate(); // a rotation: the restored hub is the only one
        // After recreate, exactly one MineFragment must exist, so the restored fragment is not
        // joined by a second one added again on create.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).count());
        MineFragmentActivity mine = turned.get();
        assertEquals(View.GONE, mine.findViewById(R.id.layout_info).getVisibility());
        // The wallet needs a login, so the click shows a toast and starts LoginActivity instead.
        mine.findViewById(R.id.layout_wallet).performClick();
        assertEquals("请您登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        // About needs no login, so it opens directly.
        mine.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
