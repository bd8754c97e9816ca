/*
 * Covers the signed-in account screens: changing the password from settings and from account
 * security, logging out, and the links in the mine tab's grid. Each test logs in with login() or
 * loginWithProfile(), then reaches its screen either by clicking through MainActivity's mine tab
 * or by building it directly. It checks the result in toasts, in Hawk and in the seed user held by
 * the server. Password changes end with loginOnScreen, so the new password is proved on the real
 * login screen.
 */
package com.cynevia.haimao.account;

import android.content.Intent;
import android.widget.GridView;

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

/** Change the password (settings and account security), log out, account security, and about. */
public class PasswordAndLogoutTest extends AccountTestCase {

    @Test
    public void settingsChangesThePassword() throws Exception {
        // login() runs before the tab opens, so the mine tab loads as a signed-in user.
        login();
        MainActivity main = mineTab();
        main.getVisibleFragment().getView().findViewById(R.id.title_bar_right).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        type(setting, R.id.edt_pwd_revise, "000000");
        type(setting, R.id.edt_new_pwd_revise, "Abc789");
        click(setting, R.id.btn_revise_pwd);
        // A wrong old password is refused by the server, and both fields stay as typed for the
        // retry.
        waitForToast("原密码错误");
        type(setting, R.id.edt_pwd_revise, "123456");
        click(setting, R.id.btn_revise_pwd);
        waitForToast("修改成功");
        // The server stores the MD5 of the lowercased new password: Abc789 is saved as the digest
        // of abc789, and logging in with Abc789 still succeeds.
        assertEquals(PwdMD5Util.getMd5String("abc789"), seedUser().get("password").getAsString());
        assertTrue(loginOnScreen("13800000000", "Abc789"));
        assertNoPasswordInAddresses();

        server.store.addProperty("users", "broken"); // the server fails the request
        // The fields are the same as in the successful change; only the broken store turns the
        // answer into the failure toast.
        click(setting, R.id.btn_revise_pwd);
        waitForToast("修改密码失败");
    }

    @Test
    public void accountSecurityShowsTheMaskedMobileAndChangesThePassword() throws Exception {
        loginWithProfile();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.item_mine_safe_account_name_layout);
        SafeAndAccountActivity safe = next(info, SafeAndAccountActivity.class);
        // The seed mobile 13800000000 is shown with its middle four digits masked.
        assertEquals("138****0000", text(safe, R.id.phone_number_txt));
        click(safe, R.id.modify_mobile_layout);
        // Each row opens its own screen from the same account-security screen.
        next(safe, ModifyMobileActivity.class);
        click(safe, R.id.modify_password_layout);
        ModifyPwdActivity modify = next(safe, ModifyPwdActivity.class);

        type(modify, R.id.edt_old_password, "000000");
        type(modify, R.id.edt_new_password, "Abc789");
        type(modify, R.id.edt_confirm_password, "Abc78");
        click(modify, R.id.btn_done_modify_pwd);
        // A confirmation that differs by one character is read at once with no wait, so this check
        // happens on the screen itself.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edt_confirm_password, "Abc789");
        click(modify, R.id.btn_done_modify_pwd);
        waitForToast("原密码错误");
        // A wrong old password keeps the screen open.
        assertFalse(modify.isFinishing());

        type(modify, R.id.edt_old_password, "123456");
        click(modify, R.id.btn_done_modify_pwd);
        waitForToast("修改成功");
        // A successful change closes the screen.
        assertTrue(modify.isFinishing());
        assertTrue(loginOnScreen("13800000000", "Abc789"));
    }

    @Test
    public void logOutClearsHawkAndFinishesActivities() throws Exception {
        loginWithProfile();
        MainActivity main = mineTab();
        // the tab's profile answer caches user_info, so it has to be in before the logout clears Hawk
        waitFor(() -> "嗨猫用户".equals(text(main.getVisibleFragment().getView(), R.id.user_name)));
        main.getVisibleFragment().getView().findViewById(R.id.rl_mine_head_layout).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        click(info, R.id.login_out);
        // Logging out finishes the profile screen asynchronously, so the checks wait for that
        // first.
        waitFor(info::isFinishing);
        assertNull(Hawk.get("login"));
        assertNull(Hawk.get("user_info"));
        // Logout also finishes the main screen and starts a fresh MainActivity.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The server empties the seed user's token on logout.
        assertEquals("", seedUser().get("token").getAsString());
    }

    @Test
    public void mineGridOpensAboutWeixinAndWeibo() {
        MainActivity main = mineTab();
        GridView grid = main.getVisibleFragment().getView().findViewById(R.id.my_grid_view);
        // Grid positions 6, 7 and 8 open the about screen, the WeChat code screen and a view
        // intent, in that order.
        grid.performItemClick(null, 6, 6);
        assertEquals("嗨猫: ver 1.1", text(next(main, AboutActivity.class), R.id.version));
        grid.performItemClick(null, 7, 7);
        next(main, WeixinCodeActivity.class);
        grid.performItemClick(null, 8, 8);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
