package com.cynevia.haimao.account;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: typing, the stored user, the stored SMS code, the login screen. */
public abstract class AccountTestCase extends AppTestCase {

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected JsonObject user(String mobile) {
        for (JsonElement e : server.section("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected String smsCode(String mobile, int codeType) {
        for (JsonElement e : server.section("smsCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mobile").getAsString().equals(mobile) && c.get("codeType").getAsInt() == codeType) {
                return c.get("code").getAsString();
            }
        }
        return null;
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one started, built with that intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity; true when Hawk "login" then holds a login. */
    protected boolean loginOnScreen(String mobile, String password) throws Exception {
        Hawk.delete("login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_pwd, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return Hawk.get("login") != null;
    }

    /** Logs the seed user in and caches its profile in Hawk "user_info", as MineFragment does. */
    protected LoginBean loginWithProfile() {
        LoginBean login = login();
        UserInfoBean info = Network.getApi().getUserInfo(login.getData().getToken(), login.getData().getUserId())
                .toBlocking().first();
        Hawk.put("user_info", info);
        return login;
    }

    /** The launcher with its 我的 tab shown. */
    protected MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** No request so far carried a password in its address, where servers, proxies and logs keep it. */
    protected void assertNoPasswordInAddresses() {
        synchronized (server) {
            for (MallServer.Request r : server.log) {
                org.junit.Assert.assertFalse(r.path, String.valueOf(r.query).contains("assword"));
            }
        }
    }

    protected JsonObject seedUser() {
        return MallServer.findById(server.section("users"), 1);
    }
}
