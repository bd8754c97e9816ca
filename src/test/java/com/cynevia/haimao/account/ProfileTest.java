/*
 * Edits the profile on UserInfoActivity and checks each change both in the server's seed user and
 * in the row text. Choices made in wheel dialogs go through pick(), which opens the row's dialog,
 * sets each wheel and confirms; the test then waits for the server update, because it is not in
 * place when the click returns. Screens opened for a result, such as nickname and age, are built
 * from the intent that was started, and their result is handed back with receiveResult so the
 * caller's handling of it is tested too. The birthday tests work from today's date, so their
 * expected ages and wheel positions are computed rather than fixed.
 */
package com.cynevia.haimao.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mine.AgeChangeActivity;
import com.cynevia.haimao.ui.mine.NickerNameChangeActivity;
import com.cynevia.haimao.ui.mine.UserInfoActivity;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile: nickname, sex, birthday (age + constellation), orientation, avatar. */
public class ProfileTest extends AccountTestCase {

    /** Opens a profile row's wheel dialog, turns each wheel to its index and confirms. */
    private void pick(Activity info, int row, int[] wheels, int... items) {
        click(info, row);
        // Idling lets the dialog show before its wheels are looked up.
        shadowOf(getMainLooper()).idle();
        // wheels and items are paired by index, so items needs at least as many entries as wheels.
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) info.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        click(info, R.id.btn_positive);
    }

    @Test
    public void nicknameReachesTheServerAndShows() throws Exception {
        loginWithProfile();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.item_mine_nicker_name_layout);
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // The nickname screen is started with request code 3.
        assertEquals(3, started.requestCode);
        NickerNameChangeActivity nick = buildActivity(NickerNameChangeActivity.class, started.intent).setup().get();
        // It opens with the current nickname already filled in.
        assertEquals("嗨猫用户", text(nick, R.id.edt_nicker_name));
        type(nick, R.id.edt_nicker_name, "小猫");
        click(nick, R.id.title_bar_text_right);
        waitForToast("修改成功");
        assertEquals("小猫", seedUser().get("nickname").getAsString());
        click(nick, R.id.title_bar_left);
        // The result the nickname screen set when it closed is fed back to the profile screen,
        // which then updates the row.
        shadowOf(info).receiveResult(started.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小猫", text(info, R.id.item_mine_info_nicker_content));
    }

    @Test
    public void sexBirthdayAndOrientationReachTheServerAndShow() throws Exception {
        LoginBean login = loginWithProfile();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();

        // Gender wheel item 1 is stored as sex 0 and shown as 女.
        pick(info, R.id.item_mine_gender_name_layout, new int[]{R.id.content_wheel_view}, 1);
        waitFor(() -> seedUser().get("sex").getAsInt() == 0);
        assertEquals("女", text(info, R.id.item_mine_info_gender_content));

        // Orientation wheel item 2 is stored as 2 and shown as 双性恋.
        pick(info, R.id.item_mine_dependent_sex_layout, new int[]{R.id.content_wheel_view}, 2);
        waitFor(() -> seedUser().get("sexOrientation").getAsInt() == 2);
        assertEquals("双性恋", text(info, R.id.item_mine_info_dependent_sex_content));

        // 30 years back, June 10th: Gemini, index 4 of AgeDialogFragment.CONSTELLATION
        pick(info, R.id.item_mine_age_layout,
                new int[]{R.id.wheel_view_year, R.id.wheel_view_moth, R.id.wheel_view_day}, 30, 5, 9);
        waitFor(() -> seedUser().get("age").getAsInt() == 30);
        assertEquals(4, seedUser().get("constellation").getAsInt());
        // After the edit the row shows the age with 岁 and the sign.
        assertEquals("30岁 双子座", text(info, R.id.item_mine_info_age_content));

        // The profile is fetched fresh and stored as user_info, so a reopened screen is drawn from
        // the stored data and not from the edit.
        UserInfoBean fresh = Network.getApi().getUserInfo(login.getData().getToken(), login.getData().getUserId())
                .toBlocking().first();
        Hawk.put("user_info", fresh);
        UserInfoActivity reopened = buildActivity(UserInfoActivity.class).setup().get();
        // Drawn from stored data, the age row has two spaces and no 岁, unlike the row the edit
        // updated.
        assertEquals("30  双子座", text(reopened, R.id.item_mine_info_age_content));
        assertEquals("女", text(reopened, R.id.item_mine_info_gender_content));
        assertEquals("双性恋", text(reopened, R.id.item_mine_info_dependent_sex_content));
    }

    @Test
    public void avatarUploadReachesTheServer() throws Exception {
        loginWithProfile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.item_mine_head_layout);
        Dialog sheet = ShadowDialog.getLatestDialog();
        viewWithText(sheet.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // The album choice starts the photo picker with request code 233.
        assertEquals(233, started.requestCode);
        assertEquals("photopicker.PhotoPickerActivity", started.intent.getComponent().getClassName());

        // a cancelled picker leaves the avatar as it was
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A new Glide target over the avatar view finds no request on it, so nothing was loaded
        // after the cancel.
        assertNull(new GlideDrawableImageViewTarget((ImageView) info.findViewById(R.id.item_mine_head)).getRequest());

        // A four-byte temp file is returned as the single picked photo under SELECTED_PHOTOS.
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        waitFor(() -> !seedUser().get("avatar").getAsString().isEmpty());
        // The upload sent exactly one part named file.
        assertEquals(1, server.requests("users/uploadAvatar").get(0).files.get("file").size());
        String avatar = Network.getApi().getUserInfo(seedUser().get("token").getAsString(), 1).toBlocking().first().getData().getAvatarName();
        // The stored avatar address starts with the server's base URL plus img/, and what the
        // server serves there begins with the png type and a newline.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "img/"));
        assertTrue(served(avatar).startsWith("image/png\n"));
    }

    @Test
    public void birthdayWheelsStartAtTodayAndKeepTheDayInTheMonth() throws Exception {
        loginWithProfile();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.item_mine_age_layout);
        shadowOf(getMainLooper()).idle();
        WheelView year = info.findViewById(R.id.wheel_view_year);
        WheelView month = info.findViewById(R.id.wheel_view_moth);
        WheelView day = info.findViewById(R.id.wheel_view_day);
        Calendar today = Calendar.getInstance();
        // The wheels open on today's month and day; the day index is zero-based, so the 10th is
        // index 9.
        assertEquals(today.get(Calendar.MONTH), month.getCurrentItem());
        assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());
        // February 29th 2000, then the year 2001: the 28th
        year.setCurrentItem(today.get(Calendar.YEAR) - 2000);
        month.setCurrentItem(1);
        day.setCurrentItem(28);
        year.setCurrentItem(today.get(Calendar.YEAR) - 2001);
        // The day wheel is rebuilt with 28 items, so the 29th picked before can no longer be
        // chosen.
        assertEquals(28, day.getViewAdapter().getItemsCount());
        // March 31st, then April: the 30th, Taurus (index 3)
        month.setCurrentItem(2);
        day.setCurrentItem(30);
        month.setCurrentItem(3);
        click(info, R.id.btn_positive);
        waitFor(() -> seedUser().get("constellation").getAsInt() == 3);
        assertEquals((today.get(Calendar.YEAR) - 2001) + "岁 金牛座", text(info, R.id.item_mine_info_age_content));
    }

    @Test
    public void ageChangeScreenCountsTheBirthdayAndItsAgeShowsInTheAgeRow() throws Exception {
        loginWithProfile();
        UserInfoActivity info = buildActivity(UserInfoActivity.class).setup().get();
        // jump starts AgeChangeActivity for a result, here with an empty argument.
        AgeChangeActivity.jump(info, "");
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        AgeChangeActivity age = buildActivity(AgeChangeActivity.class, started.intent).setup().get();
        ((WheelView) age.findViewById(R.id.wheel_view_year)).setCurrentItem(20);
        // With the month and day left as the screen opened them, year index 20 reads 20岁.
        assertEquals("20岁", text(age, R.id.text_age_content));
        // born on December 31st: a year less until that day
        Calendar today = Calendar.getInstance();
        // less is 1 on every day but December 31st: on June 1st, for example, a December 31st
        // birthday is still ahead, so the age is one lower.
        int less = today.get(Calendar.MONTH) == 11 && today.get(Calendar.DAY_OF_MONTH) == 31 ? 0 : 1;
        ((WheelView) age.findViewById(R.id.wheel_view_moth)).setCurrentItem(11);
        ((WheelView) age.findViewById(R.id.wheel_view_day)).setCurrentItem(30);
        assertEquals((20 - less) + "岁", text(age, R.id.text_age_content));
        // December 31st gives 摩羯座.
        assertEquals("摩羯座", text(age, R.id.text_star));
        ((WheelView) age.findViewById(R.id.wheel_view_year)).setCurrentItem(21);
        assertEquals((21 - less) + "岁", text(age, R.id.text_age_content));
        click(age, R.id.title_bar_text_right);
        // Confirming returns result code 2, and the caller shows that age while the gender row
        // stays 男.
        assertEquals(2, shadowOf(age).getResultCode());
        shadowOf(info).receiveResult(started.intent, 2, shadowOf(age).getResultIntent());
        assertEquals((21 - less) + "岁", text(info, R.id.item_mine_info_age_content));
        assertEquals("男", text(info, R.id.item_mine_info_gender_content));
    }
}
