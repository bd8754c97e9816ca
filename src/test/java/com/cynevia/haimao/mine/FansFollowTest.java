/*
 * Tests the fans and follows list: its contents after a follow made through the network API, rows
 * for users with blank profile fields, paging by load-more and by pull gestures, and rebinding of
 * recycled rows. open() goes through FansWatchActivity.jump from a plain host activity so the real
 * intent is used; other tests build the activity with only a "type" extra, where 0 is paired with
 * the fans title and 1 with the follows title. Tests seed or alter the server's users and follows
 * sections mid-test, and read its request log to see which pages were asked for. Pages hold ten
 * rows, as the counts of 10, 12 and 20 show.
 */
package com.cynevia.haimao.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mine.FansWatchActivity;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Fans and follows lists after a follow; paging of the fans list. */
public class FansFollowTest extends MineTestCase {

    /**
     * Calls jump on a throwaway host, then builds the activity from the captured intent, so the
     * title and type extras are exactly as the app passes them.
     */
    private FansWatchActivity open(String title, int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FansWatchActivity.jump(host, title, type);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FansWatchActivity.class, intent).setup().get();
    }

    @Test
    public void aFollowShowsInFollowsAndTheFollowersInFans() throws Exception {
        LoginBean login = login();
        // User 1 follows user 2 straight through the API, blocking for the reply; a status of 1 is
        // the accepted result.
        assertEquals(1, Network.getApi().addUsersFollower(1, 2, login.getData().getToken()).toBlocking().first().getData().getStatus());
        FansWatchActivity follows = open("关注", 1);
        final RecyclerView followList = follows.findViewById(R.id.fans_watch_recycler_view);
        waitFor(() -> followList.getAdapter().getItemCount() == 1);
        layout(followList);
        assertEquals("关注", text(follows.getWindow().getDecorView(), R.id.title_bar_title));
        assertEquals("小嗨", text(followList.getChildAt(0), R.id.nickName));

        FansWatchActivity fans = open("粉丝", 0);
        final RecyclerView fansList = fans.findViewById(R.id.fans_watch_recycler_view);
        // User 1 has two followers in the seed data.
        waitFor(() -> fansList.getAdapter().getItemCount() == 2);
        layout(fansList);
        assertEquals("猫猫", text(fansList.getChildAt(0), R.id.nickName));
        assertEquals("小嗨", text(fansList.getChildAt(1), R.id.nickName));
    }

    @Test
    public void aNewUserAmongTheFansShowsWithoutASign() throws Exception {
        // Creates another user, who then follows user 1 through the API, giving three fans.
        LoginBean fresh = newUser("13900000009", "新人");
        Network.getApi().addUsersFollower(fresh.getData().getUserId(), 1, fresh.getData().getToken()).toBlocking().first();
        login();
        final RecyclerView list = open("粉丝", 0).findViewById(R.id.fans_watch_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals("新人", text(list.getChildAt(0), R.id.nickName));
        // The new user is listed first, and with no sign set the sign field is blank.
        assertEquals("", text(list.getChildAt(0), R.id.constellation));
    }

    @Test
    public void loadMoreFetchesTheNextPageUntilTheLast() throws Exception {
        login();
        // Ten followers are added to the two seeded ones, twelve in all.
        for (int i = 0; i < 10; i++) {
            server.section("follows").add(row("id", 50 + i, "userId", 20 + i, "targetUserId", 1, "createTime", "2024-04-01 10:00:00"));
        }
        ActivityController<FansWatchActivity> controller = Robolectric.buildActivity(FansWatchActivity.class, new Intent().putExtra("type", 0)).setup();
        FansWatchActivity fans = controller.get();
        final RecyclerView list = fans.findViewById(R.id.fans_watch_recycler_view);
        PullToRefreshLayout ptrl = fans.findViewById(R.id.fans_watches_ptrl);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The first page held ten rows; load-more appends the other two.
        fans.onLoadMore(ptrl);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A further load-more only shows a toast: the request count stays at two, so no third page
        // was asked for.
        fans.onLoadMore(ptrl);
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requests("users/followerByTargetUserId").size());
        // Resuming reloads from the start: the list drops back to ten rows, and the third request
        // asks for currPage 1.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() != 12);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1", server.requests("users/followerByTargetUserId").get(2).param("currPage"));
    }

    @Test
    public void aRefusedRefreshAndAFailedLoadMoreEndTheirPullAndLeaveTheNextLoadsAsTheyAre() throws Exception {
        login();
        JsonArray follows = server.section("follows");
        for (int i = 0; i < 20; i++) {
            follows.add(row("id", 50 + i, "userId", 20 + i, "targetUserId", 1, "createTime", "2024-04-01 10:00:00"));
        }
        ActivityController<FansWatchActivity> controller = Robolectric.buildActivity(FansWatchActivity.class, new Intent().putExtra("type", 0)).setup();
        FansWatchActivity fans = controller.get();
        final RecyclerView list = fans.findViewById(R.id.fans_watch_recycler_view);
        PullToRefreshLayout ptrl = fans.findViewById(R.id.fans_watches_ptrl);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Layout builds the pull layout's header (child 0) and footer (child 2), whose texts show
        // the pull state.
        layout(fans.getWindow().getDecorView());
        final TextView head = (TextView) ptrl.getChildAt(0);
        final TextView foot = (TextView) ptrl.getChildAt(2);
        // the token is refused: the refresh still ends, and the next page is added after the first
        JsonObject user = server.section("users").get(0).getAsJsonObject();
        String token = user.get("token").getAsString();
        // While the stored token differs, the server refuses this user's calls; the token is put
        // back after the refresh.
        user.addProperty("token", "other");
        // Drags down 600 px, which triggers a refresh.
        pull(ptrl, 600);
        assertEquals("正在刷新...", head.getText().toString());
        // The header returns to its idle text even though the call failed.
        waitFor(() -> "下拉刷新".equals(head.getText().toString()));
        user.addProperty("token", token);
        ((View) list.getParent()).scrollTo(0, 100000);
        pull(ptrl, -600);
        waitFor(() -> list.getAdapter().getItemCount() != 10);
        // The refused refresh left the list and page count alone, so load-more fetches page 2: 10
        // + 10 = 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // Idles the main looper for 800 ms so the delayed work of the last pull runs before the
        // next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // the server fails on the third page: the reload from resume shows page 1 alone
        server.store.addProperty("follows", "");
        ((View) list.getParent()).scrollTo(0, 100000);
        pull(ptrl, -600);
        assertEquals("正在加载...", foot.getText().toString());
        // The footer returns to its idle text after the failure.
        waitFor(() -> "上拉加载更多".equals(foot.getText().toString()));
        // The saved array is put back so the reload on resume succeeds.
        server.store.add("follows", follows);
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() != 20);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Drags the list down (dy > 0) or up (dy < 0) and lets go, as a finger does. */
    private static void pull(View ptrl, float dy) {
        // All three events share one timestamp; y starts at 800 and the move and release land at
        // 800 + dy, so +600 drags down and -600 drags up.
        long t = SystemClock.uptimeMillis();
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 800 + dy, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800 + dy, 0));
    }

    @Test
    public void aRecycledRowDropsTheNameSignAndAvatarOfTheUserBefore() throws Exception {
        login();
        // User 20 has a blank nickname and avatar and a constellation of -1.
        server.section("users").add(row("id", 20, "nickname", "", "avatar", "", "constellation", -1));
        server.section("follows").add(row("id", 50, "userId", 20, "targetUserId", 1, "createTime", "2024-04-01 10:00:00"));
        final RecyclerView list = open("粉丝", 0).findViewById(R.id.fans_watch_recycler_view);
        // Three fans: the two seeded followers plus user 20.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder created by hand and bound to position 0, a user with an avatar, leaves a
        // pending Glide request on its image.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        ImageView image = holder.itemView.findViewById(R.id.fans_watch_item_img);
        assertNotNull(new GlideDrawableImageViewTarget(image).getRequest());
        // Rebinding the same holder to position 2, user 20, must clear the name, the sign and that
        // earlier image request.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", text(holder.itemView, R.id.nickName));
        assertEquals("", text(holder.itemView, R.id.constellation));
        // No load of 猫猫's avatar is left on the row to paint it later.
        assertNull(new GlideDrawableImageViewTarget(image).getRequest());
    }
}
