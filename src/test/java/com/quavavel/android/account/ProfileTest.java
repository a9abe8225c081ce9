/*
 * Drives the account screens under Robolectric against TestHost's server: avatar upload from
 * camera and album, username and signature edits, password change, and phone change by SMS code.
 * Most tests start in centre(), which seeds one user row keyed by a four-digit uid, logs that user
 * in, and reaches the personal centre by tapping through the Mine hub. Each screen reached by a
 * tap is built from the intent its caller started, so it receives the caller's extras. Server
 * replies arrive asynchronously and are awaited with TestHost.waitFor. They are then checked both
 * on screen and in the server's rows, read back by user().
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quavavel.android.account.Steps.click;
import static com.quavavel.android.account.Steps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.AutographActivity;
import com.quavavel.android.ui.activity.ChangePhoneActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.ModifyPwdActivity;
import com.quavavel.android.ui.activity.ModifyUsernameActivity;
import com.quavavel.android.ui.activity.PersonalCenterActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** A new user logged in, with the personal centre opened from the Mine hub. */
    private static ActivityController<PersonalCenterActivity> centre(String uid) {
        // The uid shapes every seeded field: uid 9201 gives username 用户9201, mobile 13900009201
        // (seven fixed digits plus the four of the uid) and password pw9201. The ubin '8.00' is
        // what the centre later shows as 8.00元, and the empty photo and sign let the tests see
        // them get filled.
        TestHost.server().seed("users", "{'uid':'" + uid + "','username':'用户" + uid + "','mobile':'1390000" + uid
                + "','password':'pw" + uid + "','photo':'','sign':'','ubin':'8.00','uscore':'5'}");
        TestHost.login("1390000" + uid, "pw" + uid);
        MineFragmentActivity mine = Robolectric.buildActivity(MineFragmentActivity.class).setup().get();
        // Waits until login has written a non-empty username into shared preferences before
        // leaving Mine, so the centre opens on a logged-in state.
        assertTrue(TestHost.waitFor(() -> !ApplicationUtil.sp.getString("username", "").isEmpty()));
        mine.findViewById(R.id.layout_myInfo).performClick();
        // The centre is built from the intent the myInfo tap started, and the controller is
        // returned so callers can pause and resume it.
        return Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
    }

    /**
     * Taps the view with the given id and builds, from its started intent, the screen that tap
     * opened, returning the set-up activity.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }


    /**
     * Scans the server's users rows and returns the first one whose uid matches; a missing uid
     * fails the test with an AssertionError instead of returning null.
     */
    private static JsonObject user(String uid) {
        for (JsonElement e : TestHost.server().rows("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /**
     * Writes a blank 300 by 200 bitmap as a JPEG at quality 90, creating the parent folders first
     * because the target paths may not exist yet.
     */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void avatarFromCameraAndAlbumIsUploaded() throws Exception {
        PersonalCenterActivity centre = centre("9201").get();
        // The label is the seeded ubin '8.00' with the currency sign appended.
        assertEquals("8.00元", ((TextView) centre.findViewById(R.id.tv_money)).getText().toString());
        // External storage is reported as mounted before the photo row is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        centre.findViewById(R.id.layout_userPhoto).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(centre).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG goes to the path the capture intent names as EXTRA_OUTPUT, and RESULT_OK comes
        // back with no data intent, as from a camera that saved the photo there.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for the upload-succeeded toast; after it, the server's photo field must be
        // non-empty.
        assertTrue(TestHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        String first = user("9201").get("photo").getAsString();
        assertFalse(first.isEmpty());

        // Clears the toast record so the wait below cannot pass on the first upload's toast.
        ShadowToast.reset();
        centre.findViewById(R.id.layout_userPhoto).performClick();
        // The popup captured after the first tap is used again for the album button.
        window.getContentView().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery/picked.jpg");
        picture(picked);
        // The album result carries the picked file's uri as its data.
        shadowOf(centre).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(TestHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // The second upload must replace the stored photo value, not keep the first one.
        assertFalse(first.equals(user("9201").get("photo").getAsString()));
        // After Mine is built again, the userPhoto preference must come to equal the server's
        // photo field.
        Robolectric.buildActivity(MineFragmentActivity.class).setup();
        assertTrue(TestHost.waitFor(() -> user("9201").get("photo").getAsString()
                .equals(ApplicationUtil.sp.getString("userPhoto", ""))));
    }

    @Test
    public void nameAndSignatureAreChangedAndShown() {
        ActivityController<PersonalCenterActivity> c = centre("9202");
        PersonalCenterActivity centre = c.get();
        // An empty sign shows as the not-filled label 未填写.
        assertEquals("未填写", ((TextView) centre.findViewById(R.id.tv_sign)).getText().toString());
        ModifyUsernameActivity name = open(centre, R.id.layout_username, ModifyUsernameActivity.class);
        // The old-name field is filled from the seeded username.
        assertEquals("用户9202", ((EditText) name.findViewById(R.id.et_oldUsername)).getText().toString());
        // Confirming with an empty new name is refused with a toast, and the screen stays open.
        click(name, R.id.btn_confirm, "新用户名不能为空！");
        type(name, R.id.et_newUsername, "大卫");
        name.findViewById(R.id.btn_confirm).performClick();
        // The screen finishing marks a successful save; the server row then holds the new name.
        assertTrue(TestHost.waitFor(name::isFinishing));
        assertEquals("大卫", user("9202").get("username").getAsString());

        AutographActivity sign = open(centre, R.id.layout_sign, AutographActivity.class);
        click(sign, R.id.btn_right, "签名内容不能为空！");
        type(sign, R.id.et_content, "爱穿白衬衣");
        // Typing five characters leaves the counter at 45.
        assertEquals("45", ((TextView) sign.findViewById(R.id.tv_num)).getText().toString());
        sign.findViewById(R.id.btn_right).performClick();
        assertTrue(TestHost.waitFor(sign::isFinishing));
        assertEquals("爱穿白衬衣", user("9202").get("sign").getAsString());
        // Pausing and resuming the centre makes it show the name and signature that were saved
        // from the other screens.
        c.pause().resume();
        assertEquals("大卫", ((TextView) centre.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("爱穿白衬衣", ((TextView) centre.findViewById(R.id.tv_sign)).getText().toString());
        sign = open(centre, R.id.layout_sign, AutographActivity.class);
        // Saving the same signature again is refused with the not-modified toast.
        click(sign, R.id.btn_right, "签名内容未做修改！");
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        PersonalCenterActivity centre = centre("9203").get();
        ModifyPwdActivity pwd = open(centre, R.id.layout_modify_password, ModifyPwdActivity.class);
        // A wrong old password passes the local checks and is refused by the server's reply, so
        // the screen stays open.
        type(pwd, R.id.et_oldPwd, "wrong1");
        type(pwd, R.id.et_newPwd, "new9203");
        type(pwd, R.id.et_confirmPwd, "new9203");
        pwd.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_oldPwd, "pw9203");
        // The corrected old password is submitted through btn_right.
        pwd.findViewById(R.id.btn_right).performClick();
        assertTrue(TestHost.waitFor(pwd::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password returns uid 9203, which shows the server stored it.
        assertEquals("9203", TestHost.login("13900009203", "new9203"));
    }

    @Test
    public void passwordChangeChecksItsFields() {
        // No user is logged in here. Each check below answers with its toast straight after the
        // click, with no wait.
        TestHost.server();
        ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // The checks run in this order: old password empty; new password not 6 to 16 letters or
        // digits ("abc" has three); new equal to old; confirmation empty; confirmation different
        // from the new password.
        click(pwd, R.id.btn_confirm, "原密码为空");
        type(pwd, R.id.et_oldPwd, "abc123");
        type(pwd, R.id.et_newPwd, "abc");
        click(pwd, R.id.btn_confirm, "新密码为6-16位数字、字母组合");
        type(pwd, R.id.et_newPwd, "abc123");
        click(pwd, R.id.btn_confirm, "新密码和原密码相同");
        type(pwd, R.id.et_newPwd, "abc456");
        click(pwd, R.id.btn_confirm, "确认新密码为空");
        type(pwd, R.id.et_confirmPwd, "abc457");
        click(pwd, R.id.btn_confirm, "确认新密码和新密码不一致");
    }

    @Test
    public void phoneIsChangedWithAnSmsCode() {
        PersonalCenterActivity centre = centre("9204").get();
        ChangePhoneActivity phone = open(centre, R.id.layout_phone, ChangePhoneActivity.class);
        // The current-number field is prefilled with the seeded mobile 13900009204.
        assertEquals("13900009204", ((EditText) phone.findViewById(R.id.et_phone)).getText().toString());
        // Going to the next step without a code is refused.
        click(phone, R.id.btn_nextStep, "效验码不能为空！");
        phone.findViewById(R.id.btn_sendCode).performClick();
        // Steps.sms waits until the screen holds a code, then reads the code the server sent to
        // this number.
        String code = Steps.sms(phone, "13900009204");
        // Picks a value that cannot equal the real code: 111111 if the code is 000000, otherwise
        // 000000, so the wrong-code toast always follows.
        type(phone, R.id.et_verCode, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.btn_nextStep, "效验码错误！");
        type(phone, R.id.et_verCode, code);
        phone.findViewById(R.id.btn_nextStep).performClick();
        // A correct code reveals the second step, linearLayout2.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.linearLayout2).getVisibility());
        click(phone, R.id.btn_confirm, "新手机号不能为空！");
        // 139000092 has nine digits and is rejected as an illegal number.
        type(phone, R.id.et_newPhone, "139000092");
        click(phone, R.id.btn_confirm, "请输入合法的手机号！");
        // The old number itself is refused as the new one.
        type(phone, R.id.et_newPhone, "13900009204");
        click(phone, R.id.btn_confirm, "新手机号不能与原手机号相同！");
        type(phone, R.id.et_newPhone, "13900009304");
        phone.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.waitFor(phone::isFinishing));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        // The new number is stored under phone. Logging in with it and the unchanged password
        // returns the same uid.
        assertEquals("13900009304", ApplicationUtil.sp.getString("phone", ""));
        assertEquals("9204", TestHost.login("13900009304", "pw9204"));
    }
}
