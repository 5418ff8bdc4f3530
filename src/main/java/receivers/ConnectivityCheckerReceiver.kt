/*
 * Refreshes ServerClock from the server on each connectivity broadcast, unless the intent reports
 * that there is no connectivity.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.vk.utils.time.ServerClock

/**
 * Когда сеть становится доступной, запрашивает у сервера актуальное время.
 */
class ConnectivityCheckerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (isConnected(intent)) {
            ServerClock.updateFromRemote(context)
        }
    }

    /**
     * A null intent counts as offline, while a missing no-connectivity extra defaults to false and
     * is read as connected.
     */
    @Suppress("DEPRECATION")
    private fun isConnected(intent: Intent?): Boolean = intent != null && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
}
