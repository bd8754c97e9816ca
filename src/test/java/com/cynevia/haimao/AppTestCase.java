package com.cynevia.haimao;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.server.MallServer;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.google.gson.JsonArray;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs the app against the mall server stand-in, reset to its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MallServer server;

    @Before
    public void startServer() {
        server = MallServer.get();
        server.reset();
        Network.baseUrl = server.baseUrl();
        Hawk.deleteAll();
        // a new app process: FileProvider's static roots would still name the last test's storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until the condition holds (Rx results arrive from the io threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Logs the seed user (13800000000 / 123456) in through the real Api and keeps it in Hawk "login". */
    protected LoginBean login() {
        LoginBean bean = Network.getApi().login(new BigInteger("13800000000"), PwdMD5Util.getMd5String("123456"))
                .toBlocking().first();
        Hawk.put("login", bean);
        return bean;
    }

    /** Registers a new user through the real Api with the code the server sent, logs it in and keeps it in Hawk "login". */
    protected LoginBean newUser(String mobile, String nickname) {
        BigInteger number = new BigInteger(mobile);
        String password = PwdMD5Util.getMd5String("Abc123");
        Network.getApi().getIdentifyingCode(number, 0).toBlocking().first();
        JsonArray codes = server.section("smsCodes");
        String code = codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString();
        Network.getApi().registerUser(nickname, code, number, password).toBlocking().first();
        LoginBean bean = Network.getApi().login(number, password).toBlocking().first();
        Hawk.put("login", bean);
        return bean;
    }

    /** What the server answers at a page or picture address: its content type, a line break, its body. */
    protected static String served(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return connection.getContentType() + "\n" + (in.hasNext() ? in.next() : "");
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root that shows exactly this text (rows of an ActionSheetDialog). */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the upload tile, the last of a photo grid, and then this item of its sheet (拍照 or 相册). */
    protected static void chooseUpload(RecyclerView grid, String item) {
        layout(grid);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img_feed_back).performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    /** The paths of n new small photo files, as the picker hands them back. */
    protected static ArrayList<String> photos(int n) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3, (byte) i});
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Lays a list out on a 480 x 1600 screen so its rows exist. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** Lays a view out 480 wide at the height its content asks for. */
    protected static void layoutToContent(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }
}
