package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** My orders (MyOrderActivity, 111) and one order (OrderDetailActivity, 125), over the seeded orders of uid 1. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** My orders as MineFragment opens them (its status entries pass the tab as "state"), loaded. */
    static MyOrderActivity orders(int state) {
        TestHost.login();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("state", state)).setup().get();
        assertTrue(TestHost.waitFor(() -> rows(a, R.id.my_order_listView).size() > 0));
        return a;
    }

    /** The rows a pull-to-refresh order list holds. */
    @SuppressWarnings("unchecked")
    static List<OrderBean> rows(Activity a, int list) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        return ((BaseAdapterExt<OrderBean>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItems();
    }

    /** The list position (after the pull header) of the order with that fid. */
    static int position(Activity a, int list, String fid) {
        List<OrderBean> rows = rows(a, list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getFid().equals(fid)) {
                return i + 1;
            }
        }
        throw new AssertionError("no order " + fid);
    }

    /** The row view of the order with that fid, laid out as the list shows it. */
    static View row(Activity a, int list, String fid) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        return lv.getAdapter().getView(position(a, list, fid), null, lv);
    }

    /** Taps the row of that order and builds the screen it starts. */
    static <T extends Activity> T open(Activity a, int list, String fid, Class<T> next) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        lv.performItemClick(null, position(a, list, fid), 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    /** A finished pull gesture on the list: the listener it calls, with the list as the gesture gives it. */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, int list, boolean down) {
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(list);
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
            if (down) {
                l.onPullDownToRefresh(view);
            } else {
                l.onPullUpToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ordersByStatePagedAndOneOpened() {
        MyOrderActivity all = orders(0);
        assertEquals(10, rows(all, R.id.my_order_listView).size());
        // pull up: the next page
        pull(all, R.id.my_order_listView, false);
        assertTrue(TestHost.waitFor(() -> rows(all, R.id.my_order_listView).size() > 10));
        assertEquals("1011", rows(all, R.id.my_order_listView).get(rows(all, R.id.my_order_listView).size() - 1).getFid());

        all.findViewById(R.id.my_order_radioButton3).performClick();
        assertTrue(TestHost.waitFor(() -> rows(all, R.id.my_order_listView).get(0).getState() == 2));
        for (OrderBean o : rows(all, R.id.my_order_listView)) {
            assertEquals(2, o.getState());
        }
        View row = row(all, R.id.my_order_listView, "1002");
        assertEquals("共1件商品", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_remind_button).getVisibility());

        OrderDetailActivity detail = open(all, R.id.my_order_listView, "1002", OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        assertTrue(TestHost.waitFor(() -> "待发货".equals(status.getText().toString())));
        assertEquals("订单号：1002", ((TextView) detail.findViewById(R.id.order_detail_num)).getText().toString());
        assertEquals("收货地址：上海市浦东新区世纪大道100号", ((TextView) detail.findViewById(R.id.tv_detail_address)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_remind_button).getVisibility());
        assertEquals(1, ((ListView) detail.findViewById(R.id.order_detail_listView)).getAdapter().getCount());
    }
}
