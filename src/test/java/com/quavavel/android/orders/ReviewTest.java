/*
 * Robolectric tests of the review screen opened from a received order, with photos added through a
 * popup that offers the album or the camera. review() opens tab 4 and clicks a row's review
 * button; choose() opens the popup, picks an option and returns the picker intent, and the test
 * feeds a result back through receiveResult in place of a real picker. picture() puts a real image
 * file where the screen expects one. api() posts to the server's API directly so tests can read
 * back what was stored.
 */
package com.quavavel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.CommentOrderActivity;
import com.quavavel.android.ui.activity.ImageDialogActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Reviewing bought items (CommentOrderActivity, 133) with photos from the album or the camera (ImageDialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Starts or reuses the test server once before the class's tests.
     */
    @BeforeClass
    public static void server() {
        TestHost.server();
    }

    /** The review screen as the received order's "评价" button opens it. */
    static CommentOrderActivity review(String fid) {
        // Review buttons are on received orders, so the lookup always uses tab 4.
        MyOrderActivity received = MyOrderTest.orders(4);
        MyOrderTest.row(received, R.id.my_order_listView, fid).findViewById(R.id.order_comment_button).performClick();
        return Robolectric.buildActivity(CommentOrderActivity.class, shadowOf(received).getNextStartedActivity()).setup().get();
    }

    static View item(Activity a, int i) {
        // Runs the main looper's pending work so rows added or rebound by earlier steps are laid
        // out before the child view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The index is a child index among laid-out rows, which equals the item index only while
        // the whole list fits on screen.
        return ((ListView) a.findViewById(R.id.listView)).getChildAt(i);
    }

    /** A picture file at that path, as the album or the camera leaves it. */
    static File picture(File file) throws Exception {
        // Creates the parent folders first, since the camera's output path may point into a folder
        // that does not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = ReviewTest.class.getResourceAsStream("/server/files/goods_2.png")) {
            // Copies a bundled test image, replacing any earlier file, so the same name can be
            // reused within a test.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The add-photo button, then one of the popup's choices; returns the picker's request. */
    static Intent choose(Activity a, int row, int choice) {
        item(a, row).findViewById(R.id.mButtonCamera).performClick();
        // The popup is looked up as the application's latest popup window, so the add-photo click
        // must have opened it just before.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        // Returns the intent that was started for a result, so the caller can answer that same
        // request through receiveResult.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** A form-API call of the test's own (to read what the server keeps). */
    static JsonObject api(String code, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestHost.server().apiUrl()).openConnection();
        c.setDoOutput(true);
        // The body is a form with CODE and a URL-encoded JSON field, sent as UTF-8 because of
        // setDoOutput(true).
        c.getOutputStream().write(("CODE=" + code + "&JSON=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Reads the whole reply as UTF-8 and fails unless it parses as a JSON object.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void reviewWithStarsTextAndPhotos() throws Exception {
        CommentOrderActivity a = review("1004");
        View row = item(a, 0);
        ((RatingBar) row.findViewById(R.id.rat_shop_level)).setRating(4);
        ((EditText) row.findViewById(R.id.et_shop_comment)).setText("做工很好");

        Intent album = choose(a, 0, R.id.btn_album);
        // The album choice asks for content with ACTION_GET_CONTENT, and its result carries the
        // picked file's Uri as data.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png"));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = choose(a, 0, R.id.btn_camera);
        // Nothing runs a camera, so the test writes a picture to the path in EXTRA_OUTPUT itself
        // and then returns OK with null data.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The second photo slot becomes visible once both the album photo and the camera photo
        // have been added.
        assertEquals(View.VISIBLE, item(a, 0).findViewById(R.id.iv_commentImg2).getVisibility());

        // preview the album photo and delete it
        item(a, 0).findViewById(R.id.iv_commentImg).performClick();
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageDialogActivity dialog = Robolectric.buildActivity(ImageDialogActivity.class, preview).setup().get();
        dialog.findViewById(R.id.img_delete).performClick();
        // Deleting needs the positive button of a confirmation dialog; idling afterwards lets the
        // click's handler finish the preview.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        // The preview's result code and intent are passed back to the review screen by hand, which
        // stands in for the platform returning them.
        shadowOf(a).receiveResult(preview, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Removing the album photo leaves one, so the second slot is hidden again.
        assertEquals(View.GONE, item(a, 0).findViewById(R.id.iv_commentImg2).getVisibility());

        a.findViewById(R.id.btn_comment).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Reads back the comments for sid 2 and takes the first entry, which is assumed to be the
        // newest one.
        JsonObject last = api("108", "{\"sid\":\"2\",\"page_num\":1,\"limit\":10}")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("做工很好", last.get("content").getAsString());
        assertEquals(4, last.get("star_num").getAsInt());
        // The stored img field is a comma-separated list, and after the deletion it holds a single
        // photo.
        assertEquals(1, last.get("img").getAsString().split(",").length);
    }

    @Test
    public void eachItemOfAnOrderKeepsItsOwnReview() throws Exception {
        // Order 2201 has two items, sid 1 and sid 2, so the review screen shows two rows, each
        // with its own stars and text.
        TestHost.server().seed("orders", "{'fid':'2201','uid':'1','state':4,'all_price':'628.00','price':'628.00','move_price':'0.00',"
                + "'create_date':'1480009000','shirt_list':[{'sid':'1','introduce':'白色纯棉商务衬衫','color':'白色','mianliao':'纯棉',"
                + "'price':'299.00','buy_num':'1'},{'sid':'2','introduce':'蓝色纯棉休闲衬衫','color':'蓝色','mianliao':'纯棉','price':'329.00','buy_num':'1'}]}");
        CommentOrderActivity a = review("2201");
        ((RatingBar) item(a, 0).findViewById(R.id.rat_shop_level)).setRating(5);
        ((EditText) item(a, 0).findViewById(R.id.et_shop_comment)).setText("袖长刚好，面料挺括");
        ((RatingBar) item(a, 1).findViewById(R.id.rat_shop_level)).setRating(3);
        ((EditText) item(a, 1).findViewById(R.id.et_shop_comment)).setText("颜色很正");
        File picked = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.png"));
        // The photo is added to the second row only, and it must show there rather than on the
        // first row.
        shadowOf(a).receiveResult(choose(a, 1, R.id.btn_album), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, item(a, 1).findViewById(R.id.iv_commentImg).getVisibility());

        int before = TestHost.server().rows("comments").size();
        a.findViewById(R.id.btn_comment).performClick();
        // One submit must add two comment rows, one for each item.
        assertTrue(TestHost.waitFor(() -> TestHost.server().rows("comments").size() == before + 2));
        JsonObject first = null;
        for (JsonElement c : TestHost.server().rows("comments")) {
            // The loop keeps the last row with sid 1, since each later match replaces the one kept
            // before.
            first = c.getAsJsonObject().get("sid").getAsString().equals("1") ? c.getAsJsonObject() : first;
        }
        assertEquals("袖长刚好，面料挺括", first.get("content").getAsString());
        assertEquals(5, first.get("star_num").getAsInt());
    }
}
