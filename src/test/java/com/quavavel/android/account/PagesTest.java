/*
 * Checks three secondary pages against the shared server: the agreement page reached from
 * registration, the feedback form and the message list. Each page is built from the intent the
 * screen before it started, so it gets the same extras it would get in the app.
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.HtmlActivity;
import com.quavavel.android.ui.activity.JPushResultActivity;
import com.quavavel.android.ui.activity.RegisterActivity;
import com.quavavel.android.ui.activity.SuggestActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Feedback and messages belong to a user, so the default account (uid 1) is logged in before
     * the hub is built.
     */
    private static MineFragmentActivity mine() {
        TestHost.login();
        return Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
    }

    @Test
    public void agreementPageIsLoadedByItsNumber() {
        TestHost.server();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The click starts HtmlActivity, and building it from that intent keeps the extras the
        // registration screen chose.
        reg.findViewById(R.id.text_agreement).performClick();
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, shadowOf(reg).getNextStartedActivity())
                .setup().get();
        assertEquals("用户服务条款", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        // The page text arrives from the server, so the WebView's data load is awaited before its
        // content is checked.
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意本服务条款"));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        MineFragmentActivity mine = mine();
        mine.findViewById(R.id.layout_suggest).performClick();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("   ");
        suggest.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("领口再宽一点");
        // This send goes through btn_right. On success the screen finishes and shows its toast,
        // which is why isFinishing is awaited.
        suggest.findViewById(R.id.btn_right).performClick();
        assertTrue(TestHost.waitFor(suggest::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server's feedback table must hold a row with the typed content and uid 1. The |=
        // scan passes if any row matches.
        boolean kept = false;
        for (JsonElement e : TestHost.server().rows("feedback")) {
            kept |= e.getAsJsonObject().get("content").getAsString().equals("领口再宽一点")
                    && e.getAsJsonObject().get("uid").getAsString().equals("1");
        }
        assertTrue(kept);
    }

    @Test
    public void messagesAreListed() {
        MineFragmentActivity mine = mine();
        mine.findViewById(R.id.layout_message).performClick();
        JPushResultActivity messages = Robolectric.buildActivity(JPushResultActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView list = messages.findViewById(R.id.listView);
        // The list fills asynchronously from the server's two stored messages.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        // Getting row 0 from the adapter gives a bound view whose title, content and date can be
        // read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单已发货", ((TextView) row.findViewById(R.id.tv_jpushTitle)).getText().toString());
        assertEquals("您定制的衬衣已发货，请注意查收。", ((TextView) row.findViewById(R.id.tv_jpushContent)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.tv_jpushDate)).getText().toString().isEmpty());
    }
}
