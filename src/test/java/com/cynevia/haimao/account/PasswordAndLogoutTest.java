package com.cynevia.haimao.account;

import android.content.Intent;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.AboutActivity;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.SettingActivity;
import com.cynevia.haimao.ui.WeixinCodeActivity;
import com.cynevia.haimao.ui.mine.ModifyMobileActivity;
import com.cynevia.haimao.ui.mine.ModifyPwdActivity;
import com.cynevia.haimao.ui.mine.SafeAndAccountActivity;
import com.cynevia.haimao.ui.mine.UserInfoActivity;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** A4 change password (settings and account security), A5 log out, A6 account security, U13 about. */
public class PasswordAndLogoutTest extends AccountTestCase {

    @Test
    public void settingsChangesThePassword() throws Exception {
        login();
        SettingActivity setting = buildActivity(SettingActivity.class).setup().get();
        type(setting, R.id.edt_pwd_revise, "123456");
        type(setting, R.id.edt_new_pwd_revise, "Abc789");
        click(setting, R.id.btn_revise_pwd);
        waitFor(() -> seedUser().get("password").getAsString().equals(PwdMD5Util.getMd5String("abc789")));
        assertTrue(loginOnScreen("13800000000", "Abc789"));
    }

    @Test
    public void accountSecurityShowsTheMaskedMobileAndChangesThePassword() throws Exception {
        login();
        Intent intent = new Intent().putExtra("mobile", "13800000000");
        SafeAndAccountActivity safe = buildActivity(SafeAndAccountActivity.class, intent).setup().get();
        assertEquals("138****0000", text(safe, R.id.phone_number_txt));
        click(safe, R.id.modify_mobile_layout);
        next(safe, ModifyMobileActivity.class);
        click(safe, R.id.modify_password_layout);
        ModifyPwdActivity modify = next(safe, ModifyPwdActivity.class);

        type(modify, R.id.edt_old_password, "000000");
        type(modify, R.id.edt_new_password, "Abc789");
        type(modify, R.id.edt_confirm_password, "Abc78");
        click(modify, R.id.btn_done_modify_pwd);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edt_confirm_password, "Abc789");
        click(modify, R.id.btn_done_modify_pwd);
        waitForToast("原密码错误");
        assertFalse(modify.isFinishing());

        type(modify, R.id.edt_old_password, "123456");
        click(modify, R.id.btn_done_modify_pwd);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        assertTrue(loginOnScreen("13800000000", "Abc789"));
    }

    @Test
    public void logOutClearsHawkAndFinishesActivities() throws Exception {
        loginWithProfile();
        AboutActivity about = buildActivity(AboutActivity.class).setup().get();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.login_out);
        waitFor(info::isFinishing);
        assertNull(Hawk.get("login"));
        assertNull(Hawk.get("user_info"));
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", seedUser().get("token").getAsString());
    }

    @Test
    public void aboutShowsTheVersionAndTheWeixinPageCloses() {
        AboutActivity about = buildActivity(AboutActivity.class).setup().get();
        assertEquals("嗨猫: ver 1.1", text(about, R.id.version));
        click(about, R.id.title_bar_left);
        assertTrue(about.isFinishing());
        WeixinCodeActivity weixin = buildActivity(WeixinCodeActivity.class).setup().get();
        click(weixin, R.id.arrow_left);
        assertTrue(weixin.isFinishing());
    }
}
