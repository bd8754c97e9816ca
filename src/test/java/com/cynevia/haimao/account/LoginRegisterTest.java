/*
 * Drives the login, register and forgot-password screens through Robolectric against the test
 * server, typing into fields, clicking buttons and checking toasts, the Hawk-stored login and the
 * server's user records. Each flow test builds its first activity and follows the screen it starts
 * with next(), so a flow that crosses screens, such as login to register or reset back to login,
 * is checked as one chain. The code a screen asked for is fetched with smsCode(mobile, n): the
 * register tests use 0 and the reset test uses 1. The last two tests check the input rules on
 * their own: PwdMD5Util's mobile and password checks, and the toasts that stop a flow before any
 * account request is recorded.
 */
package com.cynevia.haimao.account;

import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.ForgetPwdActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.RegisterActivity;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset a forgotten password, and the input rules they rest on. */
public class LoginRegisterTest extends AccountTestCase {

    @Test
    public void logInStoresTheLoginAndClosesTheScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, "13800000000");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        waitForToast("登录成功");
        // A successful login is kept in Hawk under "login"; the seed user has id 1, and its token
        // must equal the one the server holds.
        LoginBean bean = Hawk.get("login");
        assertEquals(1, bean.getData().getUserId());
        assertEquals(seedUser().get("token").getAsString(), bean.getData().getToken());
        // Advancing the main looper by a second lets work posted with a delay run before the
        // screen is checked as finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        // The create-account link closes the login screen as it opens registration.
        click(login, R.id.txt_create_num);
        assertTrue(login.isFinishing());
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_txt_mobile_pwd, "13900000001");
        click(register, R.id.txt_code);
        waitForToast("验证码已发送");
        // Right after the code is sent, the button turns into a countdown that reads 59 seconds
        // left.
        assertEquals("还剩59秒", ((TextView) register.findViewById(R.id.txt_code)).getText().toString());
        type(register, R.id.edit_txt_code_pwd, smsCode("13900000001", 0));
        type(register, R.id.edit_txt_nick_name, "新用户");
        type(register, R.id.edit_txt_pwd, "Abc123");
        click(register, R.id.btn_submit);
        waitForToast("注册成功");
        // A successful registration leads back to the login screen, where the new mobile and
        // password are then tried.
        next(register, LoginActivity.class);
        assertEquals("新用户", user("13900000001").get("nickname").getAsString());
        assertTrue(loginOnScreen("13900000001", "Abc123"));
        assertNoPasswordInAddresses();
    }

    @Test
    public void registerWithACodeSentInAnEarlierVisit() throws Exception {
        // The code is requested through the API with no screen involved, so the register screen
        // never clicks send and must still accept a code issued before it opened.
        Network.getApi().getIdentifyingCode(new BigInteger("13900000003"), 0).toBlocking().first();
        RegisterActivity register = buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_txt_mobile_pwd, "13900000003");
        type(register, R.id.edit_txt_code_pwd, smsCode("13900000003", 0));
        type(register, R.id.edit_txt_nick_name, "新用户");
        type(register, R.id.edit_txt_pwd, "Abc123");
        click(register, R.id.btn_submit);
        waitForToast("注册成功");
        assertEquals("新用户", user("13900000003").get("nickname").getAsString());
    }

    @Test
    public void wrongPasswordOrWrongCodeIsRefused() throws Exception {
        // The seed mobile with a wrong password: loginOnScreen reports false and the latest toast
        // names the error.
        assertFalse(loginOnScreen("13800000000", "654321"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_txt_mobile_pwd, "13900000002");
        click(register, R.id.txt_code);
        waitForToast("验证码已发送");
        // The x prefix makes the typed code differ from the issued one while keeping the rest of
        // it.
        type(register, R.id.edit_txt_code_pwd, "x" + smsCode("13900000002", 0));
        type(register, R.id.edit_txt_nick_name, "新用户");
        type(register, R.id.edit_txt_pwd, "Abc123");
        click(register, R.id.btn_submit);
        waitForToast("验证码错误");
        // A refused registration leaves no user record for that mobile.
        assertNull(user("13900000002"));
    }

    @Test
    public void resetTheForgottenPasswordThenLogInWithIt() throws Exception {
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.edit_txt_mobile, "13800000000");
        click(forget, R.id.txt_code);
        waitForToast("获取验证码成功");
        // The reset flow fetches its code with 1, where registration uses 0.
        type(forget, R.id.edit_txt_code, smsCode("13800000000", 1));
        type(forget, R.id.edit_txt_pwd, "NewPwd1");
        click(forget, R.id.btn_submit);
        waitForToast("密码重置成功");
        next(forget, LoginActivity.class);
        // After the reset the old password must fail and the new one must work.
        assertFalse(loginOnScreen("13800000000", "123456"));
        assertTrue(loginOnScreen("13800000000", "NewPwd1"));
        assertNoPasswordInAddresses();
    }

    @Test
    public void aFailedResetIsToldToTheUser() throws Exception {
        ForgetPwdActivity forget = buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.edit_txt_mobile, "13800000000");
        type(forget, R.id.edit_txt_code, "123456");
        type(forget, R.id.edit_txt_pwd, "NewPwd1");
        server.store.addProperty("smsCodes", "broken"); // the server fails the request
        click(forget, R.id.btn_submit);
        waitForToast("重置密码失败");
        // A failed reset keeps the screen open so the user can try again.
        assertFalse(forget.isFinishing());
    }

    @Test
    public void mobileAndPasswordRules() {
        // The cases pin checkMobile: 11 digits starting with 1 pass, while ten digits, a leading 2
        // or a trailing letter fail.
        assertTrue(PwdMD5Util.checkMobile("13800000000"));
        assertFalse(PwdMD5Util.checkMobile("1380000000"));
        assertFalse(PwdMD5Util.checkMobile("23800000000"));
        assertFalse(PwdMD5Util.checkMobile("1380000000a"));
        // checkPasswd passes at 6 and at 10 characters, fails at 5 and at 11, and fails when a
        // space is present.
        assertTrue(PwdMD5Util.checkPasswd("Abc123"));
        assertTrue(PwdMD5Util.checkPasswd("1234567890"));
        assertFalse(PwdMD5Util.checkPasswd("abc12"));
        assertFalse(PwdMD5Util.checkPasswd("abcdefghijk"));
        assertFalse(PwdMD5Util.checkPasswd("abc 123"));
        // getMd5String gives lowercase hex; the pinned digest is for 123456, the password the seed
        // user logs in with.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", PwdMD5Util.getMd5String("123456"));
    }

    @Test
    public void emptyOrBadFieldsAreToastedAndNothingIsSent() {
        // Each refusal is read from the latest toast straight after the click, with no wait, so
        // these checks must finish without going to the server.
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, "13800000000");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A password is now present, so the three-digit mobile is the only fault left.
        type(login, R.id.edt_mobile, "138");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = buildActivity(RegisterActivity.class).setup().get();
        // On an empty form, the code button reports the missing mobile, while submit reports the
        // missing code instead.
        click(register, R.id.txt_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        click(register, R.id.btn_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_txt_code_pwd, "123456");
        type(register, R.id.edit_txt_nick_name, "新用户");
        // abc has three characters, under the six-character minimum in the toast.
        type(register, R.id.edit_txt_pwd, "abc");
        click(register, R.id.btn_submit);
        assertEquals("密码必须由6-10位数字与字母组成", ShadowToast.getTextOfLatestToast());

        ForgetPwdActivity forget = buildActivity(ForgetPwdActivity.class).setup().get();
        // Spaces inside the number fail the mobile check on both the code button and submit.
        type(forget, R.id.edit_txt_mobile, "138 0000 0000");
        click(forget, R.id.txt_code);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        click(forget, R.id.btn_submit);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edit_txt_mobile, "13800000000");
        click(forget, R.id.btn_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Idling drains posted work, so any request a click started is recorded before the paths
        // are checked.
        shadowOf(getMainLooper()).idle();
        // the account paths only: a home an earlier test left open may still have a request on its way
        for (String path : new String[]{"users/login", "users/registerUser", "users/getIdentifyingCode", "users/retrievePassword"}) {
            assertTrue(path, server.requests(path).isEmpty());
        }
    }
}
