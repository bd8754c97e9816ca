package com.cynevia.haimao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Start example (not a test of the suite): AppTestCase starts the mall server stand-in and points
 * Network.baseUrl at it; this resolves the manifest's launcher activity, starts it as Android
 * would (App first), lets the home screen load and prints what it shows.
 * Run: mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        System.out.println("Server: " + server.baseUrl());
        System.out.println("Launcher: " + info.activityInfo.name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        final Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        final ViewGroup sections = activity.findViewById(R.id.style_layout);
        waitFor(() -> sections.getChildCount() == 7
                && ((TextView) sections.getChildAt(6).findViewById(R.id.hot_name_one)).getText().length() > 0);

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
