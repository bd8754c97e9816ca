package com.cynevia.haimao;

import android.os.Looper;

import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.server.MallServer;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
}
