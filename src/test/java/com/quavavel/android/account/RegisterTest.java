/*
 * Covers sign-up and forgotten-password reset, each as a full flow and as a run of field checks.
 * The flows read the SMS code through Steps.sms, which waits for the screen to hold its code and
 * then finds the server's sms row for that number. Success is shown by TestHost.login with the new
 * credentials returning the expected uid. The field-check tests build screens with no extras and
 * assert the toast each tap leaves at once.
 */
package com.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quavavel.android.account.Steps.click;
import static com.quavavel.android.account.Steps.type;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.quavavel.android.R;
import com.quavavel.android.TestHost;
import com.quavavel.android.ui.activity.FindPwd2Activity;
import com.quavavel.android.ui.activity.FindPwdActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.LoginActivity2;
import com.quavavel.android.ui.activity.RegisterActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void registerWithTheSmsCodeFromTheQuickLogin() {
        TestHost.server();
        // The static LoginActivity.instance is cleared, so no screen from an earlier test is left
        // in it when the quick-login screen is built.
        LoginActivity.instance = null;
        LoginActivity2 quick = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        quick.findViewById(R.id.tv_nowRegister).performClick();
        // Registration opens from the intent that the register link on the quick-login screen
        // started.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(quick).getNextStartedActivity()).setup().get();
        type(reg, R.id.et_username, "新用户");
        type(reg, R.id.et_phone, "13900009100");
        reg.findViewById(R.id.btn_getCode).performClick();
        type(reg, R.id.et_verificationCode, Steps.sms(reg, "13900009100"));
        type(reg, R.id.et_password, "new123");
        reg.findViewById(R.id.btn_register).performClick();
        assertTrue(TestHost.waitFor(reg::isFinishing));
        // The uid the app stored on registration must be the one the server returns on a fresh
        // login.
        String uid = AppUtil.getUid();
        // Registration also leaves the user logged in with the phone saved.
        assertTrue(ApplicationUtil.sp.getBoolean("isLogin", false));
        assertEquals("13900009100", ApplicationUtil.sp.getString("phone", ""));
        assertEquals(uid, TestHost.login("13900009100", "new123"));
    }

    @Test
    public void registerChecksItsFields() {
        TestHost.server();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with an empty phone is refused first; registering then checks the
        // username, then the phone.
        click(reg, R.id.btn_getCode, "请输入合法的手机号！");
        click(reg, R.id.btn_register, "请输入用户名！");
        type(reg, R.id.et_username, "某人");
        click(reg, R.id.btn_register, "手机号不能为空！");
        // Ten digits starting with 2 fail the phone check.
        type(reg, R.id.et_phone, "2390000910");
        click(reg, R.id.btn_register, "请输入合法的手机号！");
        type(reg, R.id.et_phone, "13900009101");
        // A typed code is refused while none has been sent.
        type(reg, R.id.et_verificationCode, "000000");
        click(reg, R.id.btn_register, "请输入正确的验证码！");
        Button code = (Button) reg.findViewById(R.id.btn_getCode);
        code.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59)); // the countdown's last second shows
        assertEquals("1)", code.getText().toString());
        // One more second ends the countdown and empties the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", code.getText().toString());
        // The code sent to 13900009101 is then tested against a different number.
        type(reg, R.id.et_verificationCode, Steps.sms(reg, "13900009101"));
        type(reg, R.id.et_phone, "13900009102"); // the code went to the other number
        click(reg, R.id.btn_register, "请输入正确的验证码！");
        type(reg, R.id.et_phone, "13900009101");
        // a-b has three characters and a hyphen, so the password rule refuses it.
        type(reg, R.id.et_password, "a-b");
        click(reg, R.id.btn_register, "密码应为6-16位数字、字母组合！");
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndThenLogsIn() {
        // The seeded user has the old password old9003, which the reset must replace.
        TestHost.server().seed("users", "{'uid':'9003','username':'小刚','mobile':'13900009003','password':'old9003'}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetPwd).performClick();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(find, R.id.et_phone, "13900009003");
        find.findViewById(R.id.btn_sendCode).performClick();
        type(find, R.id.et_verCode, Steps.sms(find, "13900009003"));
        find.findViewById(R.id.btn_nextStep).performClick();
        // The second reset step is built from the intent that the first step started once the code
        // was accepted.
        FindPwd2Activity find2 = Robolectric.buildActivity(FindPwd2Activity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        type(find2, R.id.et_newPwd, "new9003");
        type(find2, R.id.et_confirmPwd, "new9003");
        find2.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.waitFor(find2::isFinishing));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password returns 9003, which shows the reset reached the server.
        assertEquals("9003", TestHost.login("13900009003", "new9003"));
    }

    @Test
    public void passwordResetChecksItsFields() {
        TestHost.server();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // Sending a code needs a phone number first, then a legal one; 1390000 has only seven
        // digits.
        click(find, R.id.btn_sendCode, "手机号不能为空");
        type(find, R.id.et_phone, "1390000");
        click(find, R.id.btn_sendCode, "请输入合法的手机号");
        // The next step without a code is refused, and a three-digit code sent through btn_right
        // gives the wrong-code toast.
        click(find, R.id.btn_nextStep, "验证码不能为空");
        type(find, R.id.et_verCode, "123");
        click(find, R.id.btn_right, "效验码错误");

        // Built on its own, the second step checks the new password, then the confirmation, then
        // that the two match.
        FindPwd2Activity find2 = Robolectric.buildActivity(FindPwd2Activity.class).setup().get();
        click(find2, R.id.btn_confirm, "新密码不能为空");
        type(find2, R.id.et_newPwd, "abc123");
        click(find2, R.id.btn_confirm, "确认新密码不能为空");
        type(find2, R.id.et_confirmPwd, "abc124");
        click(find2, R.id.btn_right, "两次输入的密码不一致");
    }
}
