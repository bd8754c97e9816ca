/*
 * Shared helpers for the 来嗨 tests on top of AppTestCase and its MallServer: a failing route, a
 * lookup into the server's stored sections, and steps that open the tab, add and log in a second
 * user, open a topic and post a reply. reply must follow openTopic, because it reads the popup
 * that the detail screen's leave-word button opens.
 */
package com.cynevia.haimao.happy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.happy.HappyPaperDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the 来嗨 tests. */
abstract class HappyTestCase extends AppTestCase {

    /** A server answer that fails on the network (HTTP 500). */
    static final MallServer.Route DOWN = r -> {
        // Tests install this route with server.route to fail one endpoint, then call
        // server.registerRoutes to get the normal answers back.
        throw new IOException("down");
    };

    /**
     * Looks up the stored JSON record with this id in a server section, for example topic 6 in
     * "topics", so tests can check what a request changed.
     */
    JsonObject stored(String section, int id) {
        return server.findById(server.section(section), id);
    }

    /** The 来嗨 tab of the launcher, its first page loaded. */
    RecyclerView happyList(MainActivity main) throws Exception {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(2).performClick();
        // The tab click only queues a fragment transaction, and running it now makes
        // happy_recycler_view findable on the next line.
        main.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView list = main.findViewById(R.id.happy_recycler_view);
        // Waits for the first page before the layout pass, so getChildAt(0) returns a bound row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layoutToContent(list);
        return list;
    }

    /** A second user (topic 2's author) in the store, logged in through Hawk. */
    void loginAsAuthor() {
        // The user record goes straight into the "users" section with the same token t2 that the
        // Hawk login below carries.
        JsonObject user = new JsonObject();
        user.addProperty("id", 2);
        user.addProperty("nickname", "小嗨");
        user.addProperty("avatar", "");
        user.addProperty("constellation", 3);
        user.addProperty("token", "t2");
        server.section("users").add(user);
        Hawk.put("login", new Gson().fromJson("{\"resultCode\":200,\"data\":{\"userId\":2,\"token\":\"t2\"}}", LoginBean.class));
    }

    HappyPaperDetailActivity openTopic(int topicId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyPaperDetailActivity.class).putExtra("topicId", topicId);
        final HappyPaperDetailActivity activity = Robolectric.buildActivity(HappyPaperDetailActivity.class, intent).setup().get();
        // This helper treats the all-answers image becoming visible as the sign that the topic has
        // loaded.
        waitFor(() -> activity.findViewById(R.id.img_all_answer).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Sends a reply through the detail screen's popup. */
    void reply(HappyPaperDetailActivity activity, String content) {
        activity.findViewById(R.id.btn_leave_word).performClick();
        // The popup is found as the application's latest popup window, so the leave-word click
        // just before it must be what opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.declare_content)).setText(content);
        popup.getContentView().findViewById(R.id.declare_topic).performClick();
    }
}
