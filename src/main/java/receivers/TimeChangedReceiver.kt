/*
 * Calls ServerClock.clear() on every broadcast it receives, without reading the intent or context.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.vk.utils.time.ServerClock

class TimeChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) = ServerClock.clear()
}
