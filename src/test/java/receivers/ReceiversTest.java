/*
 * Robolectric tests of the app's broadcast receivers and of PixelSender, run against the
 * in-process ApiServer. send delivers a broadcast and runs the main looper until it is idle, so
 * the receivers have handled it when send returns. The clock test moves ServerClock's offset
 * through no-connectivity, connectivity and time-change broadcasts.
 */
package receivers;

import static com.vk.newsfeed.NewsfeedTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vk.api.base.ApiConfig;
import com.vk.stories.PixelSender;
import com.vk.utils.time.ServerClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static void send(Intent intent) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, and idle runs the queued
        // receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServerClockFollowsConnectivityAndTimeChanges() throws Exception {
        ApiServer.get().store().put("clock_skew", 3600);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Gives a sync that should not start time to show up before the check that the offset
        // stayed 0.
        Thread.sleep(200);
        assertEquals(0, ServerClock.getOffset());

        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ServerClock.getOffset() != 0);
        // The offset is in milliseconds and the server's skew (3600) in seconds. The 2-second
        // margin allows for the time between the server's reading and the client's.
        assertEquals(3600, ServerClock.getOffset() / 1000.0, 2);

        send(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(0, ServerClock.getOffset());
    }

    @Test
    public void pixelIsSentOnlyWithAnApiServer() throws Exception {
        String url = "http://" + ApiServer.get().host() + "/method/utils.getServerTime";
        assertNotNull(new PixelSender(url).call());
        // With no API manager, call returns null instead of sending.
        ApiConfig.setApiManager(null);
        assertNull(new PixelSender(url).call());
    }
}
