/*
 * Shared setup for the order and after-sale tests: it grants camera and storage permissions, logs
 * in, opens the order list on a chosen tab, and reaches into the ViewPager's fragments and their
 * list rows. The dialog helpers act on the latest dialog shown, so they must follow the click that
 * opened it. The photo helpers answer the picker or the camera by handing a result straight back
 * to the activity. The order lookups read the server's JSON store directly, so tests can change
 * seed data before a screen opens and check it afterwards.
 */
package com.cynevia.haimao.aftersale;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.mine.OrderListFragment;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The seed user logged in; seed orders 901 unpaid, 902 shipped (with a trace), 903 done (detail 9032 under return TH2024052500001). */
abstract class AfterSaleTestCase extends AppTestCase {

    @Before
    public void grantCamera() {
        // Runs before each test, granting both permissions to the whole application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    OrderListActivity openOrders(int tab) {
        login();
        // The position extra chooses the tab the list opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("position", tab);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    static OrderListFragment page(OrderListActivity activity, int tab) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.order_view_pager);
        // Asks the pager's adapter for the fragment at that tab index.
        return (OrderListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    static ListView list(OrderListFragment fragment) {
        return fragment.getView().findViewById(R.id.order_list_content_view);
    }

    /** Waits until the tab lists this many orders, then binds row 0 the way the list does. */
    View firstRow(OrderListFragment fragment, int count) throws Exception {
        // The count is matched exactly, so the wait holds until a load with that many orders has
        // reached the adapter.
        waitFor(() -> list(fragment).getAdapter().getCount() == count);
        ListView list = list(fragment);
        // Binding with a null convert view inflates a fresh row, apart from whatever the ListView
        // has laid out.
        return list.getAdapter().getView(0, null, list);
    }

    /** Runs the main looper past delayed posts (the list reloads 1 s after a cancel). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void clickPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
    }

    /** Taps 相册 in the open action sheet and answers the photo picker with these files. */
    static void pickPhotos(Activity activity, String... paths) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        viewWithText(sheet.getWindow().getDecorView(), "相册").performClick();
        // The picker's request is taken from the activities started, so this must come right after
        // the tap that started it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Taps 拍照 in the open action sheet and answers the camera with this result code. */
    static void takePhoto(Activity activity, int resultCode) {
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // The camera answer carries no data intent, only the result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, null);
    }

    static String photo(String name) throws Exception {
        // The file goes in the app cache directory, and its absolute path is what the picker
        // answer carries.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    JsonObject order(int id) {
        // Tests write into the object returned here to change a seed order before a screen loads.
        return MallServer.findById(server.section("orders"), id);
    }

    JsonObject detail(int orderId, int detailId) {
        return MallServer.findById(order(orderId).getAsJsonArray("ordersDetailList"), detailId);
    }

    JsonObject orderReturn(int index) {
        // Returns are found by their position in the orderReturns section, not by id.
        return server.section("orderReturns").get(index).getAsJsonObject();
    }
}
