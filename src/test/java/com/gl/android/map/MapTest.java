/*
 * Robolectric tests of the map tab in HomeActivity and of the map screen opened for a booking. A
 * test sets the system property location.fix to give a position, or leaves it unset for none. It
 * then opens Home through TestHost, switches tabs and polls with TestHost.waitFor until
 * asynchronous results reach the views. The ApiServer from TestHost.server records appointments
 * and orders, which the tests read back. Every opened controller is torn down after each test, and
 * the property is cleared.
 */
package com.gl.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.gl.android.utils.UserSession;
import com.quavavel.android.EditAdressActivity;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.base.BaseFragmentActivity;
import com.quavavel.android.custom.NewCustomizeFragment;
import com.quavavel.android.ui.activity.HomeActivity;
import com.quavavel.android.web.MZJSBridge;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ApiServer;

/** The map tab: location, marker, booking a measuring visit, editing the address, back home. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static ApiServer server;
    /**
     * Controllers for close() to tear down; a test that closes one itself removes it first, so it
     * isn't closed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // One server is shared by every test; the booking tests use different uids, keeping their
        // appointment lists apart.
        server = TestHost.server();
    }

    @After
    public void close() {
        // Cleared so a fix set by one test doesn't reach the next.
        System.clearProperty("location.fix");
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void mapTabCentresOnTheFixAndATapMovesTheMarkerAndTheAddress() {
        System.setProperty("location.fix", "39.98,116.31");
        MapFragment map = mapTab();
        AMap aMap = mapView(map).getMap();
        assertTrue(TestHost.waitFor(() -> "北京海淀区".equals(text(map, R.id.tap_text)))); // the nearest place
        // Exactly one marker, placed at the fix, and the camera centred there.
        assertEquals(1, aMap.markers.size());
        assertEquals(116.31, aMap.markers.get(0).position.b, 0);
        assertEquals(39.98, aMap.camera.target.a, 0);

        tap(mapView(map), 100);
        LatLng moved = aMap.markers.get(0).position;
        // This compares identity, not equality: the camera is expected to take the marker's own
        // LatLng object once the address lookup returns.
        assertTrue(TestHost.waitFor(() -> moved == aMap.camera.target)); // its address came back
        assertEquals(1, aMap.markers.size());
        assertEquals(39.98, moved.a, 1e-9);
        assertTrue(moved.b > 116.31);
        assertEquals("北京海淀区", text(map, R.id.tap_text));
    }

    @Test
    public void aFixFarFromEveryKnownPlaceShowsItsBarePoint() {
        System.setProperty("location.fix", "45.75,126.63"); // Harbin: over 1000 km from the nearest entry
        MapFragment map = mapTab();
        assertTrue(TestHost.waitFor(() -> "45.75,126.63".equals(text(map, R.id.tap_text))));
    }

    @Test
    public void withoutAFixTheMapStaysWhereItOpenedAndATapStillGivesAnAddress() {
        MapFragment map = mapTab();
        AMap aMap = mapView(map).getMap();
        LatLng start = aMap.camera.target;
        // Idling delivers the location failure; afterwards there is still no marker, and the
        // camera hasn't moved.
        shadowOf(Looper.getMainLooper()).idle(); // the location error arrives
        assertTrue(aMap.markers.isEmpty());
        assertEquals(start, aMap.camera.target);
        view(map, R.id.button1).performClick();
        // Booking without a located address only shows this prompt.
        assertEquals("尚未定位到地址,是否开启定位?", ShadowToast.getTextOfLatestToast());

        // A tap at the centre still looks up an address and places a marker.
        tap(mapView(map), 0);
        assertTrue(TestHost.waitFor(() -> "北京".equals(text(map, R.id.tap_text))));
        assertEquals(1, aMap.markers.size());
    }

    @Test
    public void bookingAsksForALoginThenStoresTheVisitAtTheAddress() {
        System.setProperty("location.fix", "31.23,121.47");
        MapFragment map = mapTab();
        assertTrue(TestHost.waitFor(() -> "上海".equals(text(map, R.id.tap_text))));
        // Reset so the count below includes only this click's toast.
        ShadowToast.reset();
        view(map, R.id.button1).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast()); // not logged in: the hidden toast
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        UserSession.put("", "", "u5"); // the uid under the code's own (blank) key
        view(map, R.id.button1).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已经预约成功请保持手机畅通，注意查看消息", shadowOf(done).getMessage());
        // One appointment is stored for u5, at the shown address.
        assertEquals(Collections.singletonList("上海"), server.appointments("u5"));

        // booked again, and Home closed before the answer: it is stored, and no dialog is built
        view(map, R.id.button1).performClick();
        // Home was the first controller opened, so index 0 is closed here.
        opened.remove(0).pause().stop().destroy();
        assertTrue(TestHost.waitFor(() -> server.appointments("u5").size() == 2));
        long stored = System.currentTimeMillis();
        // This polls without asserting; it only gives the late answer half a second to arrive.
        TestHost.waitFor(() -> System.currentTimeMillis() - stored > 500); // its answer arrives
        assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBusPathWithoutBusLinesNamesNone() {
        assertEquals("", MapUtil.getBusLineNames(new BusPath()));
    }

    @Test
    public void bookingFromTheWebPageMarksTheOrderFirstAndAnUnknownOrderBooksNothing() {
        System.setProperty("location.fix", "22.54,114.06");
        UserSession.put("", "", "u6");
        HomeActivity home = home();

        // The server doesn't know order 99; the bridge still opens the map screen, and booking
        // there fails with a toast and stores nothing.
        new MZJSBridge(home).yuyue(99L);
        MapFragment unknown = hosted(shadowOf(home).getNextStartedActivity());
        assertTrue(TestHost.waitFor(() -> !text(unknown, R.id.tap_text).isEmpty()));
        view(unknown, R.id.button1).performClick();
        assertTrue(TestHost.waitFor(() -> "发起预约订单失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.appointments("u6").isEmpty());

        // For a known order, booking sets is_voluem and qr_voluem to "1" and stores the visit.
        new MZJSBridge(home).yuyue(1612000001L);
        MapFragment map = hosted(shadowOf(home).getNextStartedActivity());
        assertTrue(TestHost.waitFor(() -> !text(map, R.id.tap_text).isEmpty()));
        view(map, R.id.button1).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("1", server.order("1612000001").get("is_voluem").getAsString());
        assertEquals("1", server.order("1612000001").get("qr_voluem").getAsString());
        assertEquals(Collections.singletonList("深圳"), server.appointments("u6"));

        view(map, R.id.iv_left).performClick(); // opened with an order: back closes the screen
        assertTrue(map.getActivity().isFinishing());
    }

    @Test
    public void editingTheAddressFillsTheCityWheelAndTheMapLooksTheTextUp() {
        MapFragment map = mapTab(); // no fix: the map has no point yet
        view(map, R.id.tap_text).performClick();
        Intent intent = shadowOf(map.getActivity()).getNextStartedActivity();
        // Tapping the address text opens the editor.
        assertEquals(EditAdressActivity.class.getName(), intent.getComponent().getClassName());
        EditAdressActivity edit = open(EditAdressActivity.class, intent);
        WheelPicker wheel = (WheelPicker) edit.findViewById(R.id.main_wheel_center);
        // The wheel's data arrives asynchronously, so it is polled until it holds the five cities.
        assertTrue(TestHost.waitFor(
                () -> Arrays.asList("北京", "上海", "广州", "深圳", "杭州").equals(wheel.getData())));

        edit.findViewById(R.id.tv_arena).performClick();
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // One row below the middle, which the assert below shows to be 上海.
        tapRow(wheel, 1);
        edit.findViewById(R.id.button2).performClick();
        assertEquals("上海", ((TextView) edit.findViewById(R.id.tv_arena)).getText().toString());
        assertEquals(View.GONE, wheel.getVisibility());

        ((EditText) edit.findViewById(R.id.et_adress)).setText("黄浦区北京东路");
        // The map's text shows city plus street right away, before the lookup returns.
        assertEquals("上海黄浦区北京东路", text(map, R.id.tap_text));
        // found (the city named first, then its district; not the street's 北京): marked, the camera there, the address named
        assertTrue(TestHost.waitFor(() -> "上海黄浦区".equals(text(map, R.id.tap_text))));
        assertEquals("上海黄浦区北京东路", ShadowToast.getTextOfLatestToast());
        // The looked-up point is compared exactly on both the marker and the camera.
        assertEquals(31.2317, mapView(map).getMap().markers.get(0).position.a, 0);
        assertEquals(121.4846, mapView(map).getMap().camera.target.b, 0);

        edit.findViewById(R.id.iv_left).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backArrowWithoutAnOrderReturnsHomeToTheCustomiser() {
        MapFragment map = mapTab();
        view(map, R.id.iv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back without an order hides the map inside Home and leaves the customiser fragment
        // visible.
        assertTrue(map.isHidden());
        for (Fragment f : map.getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCustomizeFragment) {
                assertTrue(f.isVisible());
            }
        }
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through to resumed; the controller is kept for close().
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Runs posted main-thread work so the screen's first state is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private HomeActivity home() {
        ActivityController<HomeActivity> home = TestHost.home();
        // Recorded so close() tears Home down after the test.
        opened.add(home);
        return home.get();
    }

    /** Home's third tab. */
    private MapFragment mapTab() {
        HomeActivity home = home();
        ((LinearLayout) home.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Idling lets the tab switch take effect before the fragment is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        return find(home);
    }

    /** The map as HomeActivity opens it for GoYuyue. */
    private MapFragment hosted(Intent intent) {
        // Booking from the page starts BaseFragmentActivity, which holds the MapFragment.
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return find(open(BaseFragmentActivity.class, intent));
    }

    private static MapFragment find(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                return (MapFragment) f;
            }
        }
        throw new AssertionError("no MapFragment");
    }

    private static View view(MapFragment map, int id) {
        return map.getView().findViewById(id);
    }

    private static String text(MapFragment map, int id) {
        return ((TextView) view(map, id)).getText().toString();
    }

    private static MapView mapView(MapFragment map) {
        return (MapView) view(map, R.id.map);
    }

    /** A tap dx pixels right of the map's centre. */
    private static void tap(MapView view, float dx) {
        touch(view, view.getWidth() / 2f + dx, view.getHeight() / 2f);
    }

    /** A tap on the wheel's row below (row > 0) its middle. */
    private static void tapRow(WheelPicker wheel, int row) {
        // Assumes five rows across the wheel's height, so each row step is a fifth of the height
        // below the middle.
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + row * wheel.getHeight() / 5f);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN then UP 50 ms later at the same point, with no MOVE in between, reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
