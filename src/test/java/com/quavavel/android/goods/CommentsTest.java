/*
 * Exercises the comment screens under Robolectric against the local server that TestHost starts
 * once for the class. Each screen is reached as the app reaches it: a tap on the calling page,
 * then the next activity is built from the intent that tap started. Helpers from ShirtDetailTest
 * and GoodsTest open the shirt page and the suit product page. The tests page through all comments
 * and open a comment photo, write a comment and find it first on the shirt page, and show the
 * empty state of a product without comments.
 */
package com.quavavel.android.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.CommentActivity;
import com.quavavel.android.ui.activity.GoodsCommentActivity;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.ui.activity.ImageDialogActivity;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** All comments of a product (CommentActivity, paged), a comment photo, and writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @BeforeClass
    public static void server() {
        // The server must be up before any test builds an activity, since every screen here loads
        // its data from it.
        TestHost.server();
    }

    @Test
    public void allCommentsArePagedAndAPhotoOpens() throws Exception {
        GoodsDetailActivity page = ShirtDetailTest.shirt(ShirtDetailTest.WHITE);
        page.findViewById(R.id.btn_more).performClick();
        CommentActivity all = Robolectric.buildActivity(CommentActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        // The wrapped adapter is unwrapped so counts and positions leave out the pull-to-refresh
        // list's header and footer views.
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // The first page holds 10 comments.
        assertTrue(TestHost.waitFor(() -> adapter.getCount() == 10));
        // Passing false pulls for the next page; the count then grows from 10 to 12, so the second
        // page adds the last 2 rows.
        TestHost.pull(all, R.id.listView, false);
        assertTrue(TestHost.waitFor(() -> adapter.getCount() == 12));
        // Rows run newest first: position 11 is the oldest of the 12 and position 0 the newest.
        View oldest = adapter.getView(11, null, rows);
        assertEquals("做工很好，面料舒服", ((TextView) oldest.findViewById(R.id.tv_content)).getText().toString());
        View newest = adapter.getView(0, null, rows);
        assertEquals("颜色：白色", ((TextView) newest.findViewById(R.id.tv_color)).getText().toString());
        newest.findViewById(R.id.iv_commentImg).performClick();
        Intent photo = shadowOf(all).getNextStartedActivity();
        // Only the file name at the end of the path is checked.
        assertTrue(photo.getStringExtra("file").endsWith("/files/comment_1.png"));
        ImageDialogActivity dialog = Robolectric.buildActivity(ImageDialogActivity.class, photo).setup().get();
        // Opened for a comment's photo, the dialog hides its delete button, and a tap on the image
        // closes it.
        assertEquals(View.GONE, dialog.findViewById(R.id.img_delete).getVisibility());
        dialog.findViewById(R.id.image_layout).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aWrittenCommentComesBackOnTheShirtPage() {
        // Writing a comment needs a logged-in user.
        TestHost.login();
        ActivityController<GoodsDetailActivity> shirt = ShirtDetailTest.shirtPage(ShirtDetailTest.BLUE);
        GoodsDetailActivity page = shirt.get();
        ListView comments = (ListView) page.findViewById(R.id.listView);
        page.findViewById(R.id.btn_comment).performClick();
        GoodsCommentActivity write = Robolectric.buildActivity(GoodsCommentActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // An empty comment is refused with a toast and the screen stays open.
        write.findViewById(R.id.btn_comment).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_content)).setText("领子很挺");
        write.findViewById(R.id.btn_comment).performClick();
        // A non-empty comment is posted, and the screen finishes only once the server has
        // answered.
        assertTrue(TestHost.waitFor(write::isFinishing));
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the shirt page makes it load its comments again, and the new one
        // must then be item 0.
        shirt.pause().resume();
        assertTrue(TestHost.waitFor(() -> comments.getAdapter().getCount() > 0
                && "领子很挺".equals(((com.quavavel.android.bean.CommentBean) comments.getAdapter().getItem(0)).getContent())));
    }

    @Test
    public void aProductWithoutCommentsShowsNoData() {
        NewGoodsDetailActivity page = GoodsTest.detail(GoodsTest.suit(1, 2), 1);
        // The more-comments button on the new-style page opens the same comment list screen.
        page.findViewById(R.id.more_commemt).performClick();
        CommentActivity all = Robolectric.buildActivity(CommentActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View noData = all.findViewById(R.id.layout_noData);
        // With no comments the no-data layout shows and the list itself is hidden.
        assertTrue(TestHost.waitFor(noData::isShown));
        assertEquals(View.GONE, all.findViewById(R.id.listView).getVisibility());
    }
}
