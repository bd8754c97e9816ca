/*
 * Builds MainActivity before each test and checks its shell. It checks the four custom tab titles
 * with the mall home shown first, and that switching tabs hides and shows fragments already added
 * instead of creating new ones. It also checks the back key: one press opens nothing, the second
 * opens the exit dialog, cancel keeps the activity and confirm finishes it.
 */
package com.cynevia.haimao.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevia.haimao.AppTestCase;
import com.cynevia.haimao.R;
import com.cynevia.haimao.fragments.CompassFragment;
import com.cynevia.haimao.fragments.IndexFragment;
import com.cynevia.haimao.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S1-S3: the launcher shell, its tabs and the double-back exit. */
public class MainActivityTest extends AppTestCase {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown() {
        // Returns the activity's own idea of the visible fragment, which the tests compare by
        // identity.
        return activity.getVisibleFragment();
    }

    private void clickTab(int position) {
        // TabLayout's first child is the strip holding one view per tab, and clicking the view at
        // a position selects that tab.
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    private void back() {
        // Calls onKeyDown directly with a back key-down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchShowsFourTitledTabsAndTheMallHome() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"商城", "指南", "来嗨", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(android.R.id.text1);
            assertEquals(titles[i], text.getText().toString());
        }
        assertTrue(shown() instanceof IndexFragment);
    }

    @Test
    public void switchingTabsHidesAndShowsFragmentsAddedOnce() {
        Fragment index = shown();
        clickTab(1);
        // Tab changes go through fragment transactions, which are run here so shown() sees the
        // result.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof CompassFragment);
        assertTrue(index.isHidden());
        Fragment compass = shown();
        clickTab(0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() == index && compass.isHidden());
        clickTab(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() == compass);
        // After visiting two tabs, only two fragments from the app's own packages exist. Counting
        // by package prefix skips fragments added by libraries, and the count proves that
        // returning to a tab reused its fragment.
        int own = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            own += f.getClass().getName().startsWith("com.cynevia") ? 1 : 0;
        }
        assertEquals(2, own);
    }

    @Test
    public void backTwiceAsksAndConfirmFinishes() {
        back();
        assertNull("one press opens nothing", ShadowDialog.getLatestDialog());
        back();
        // The second press opens the exit dialog, and its negative button must leave the activity
        // running.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
        assertFalse(activity.isFinishing());
        back();
        // A third press opens the dialog again, and its positive button finishes the activity.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_layout);
        assertEquals("确定退出嗨猫？", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_positive).performClick();
        assertTrue(activity.isFinishing());
    }
}
