/*
 * Under Robolectric, checks that ActivityUtil holds the same Application instance the test runtime
 * created. It also checks that a Hawk put followed by a get of the same key returns the stored
 * value.
 */
package com.cynevia.haimao;

import com.cynevia.haimao.utils.ActivityUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsWithHawkAndTheActivityRegistry() {
        assertSame(RuntimeEnvironment.getApplication(), ActivityUtil.INSTANCE.getApplication());
        Hawk.put("k", "v");
        assertEquals("v", Hawk.get("k"));
    }
}
