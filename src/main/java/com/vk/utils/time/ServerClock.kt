/*
 * Holds one process-wide offset in milliseconds, server time minus device time, which the request
 * callback writes and clear sets back to 0.
 */
package com.vk.utils.time

import android.content.Context
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The difference between the server's clock and the device's, learnt from the server. */
object ServerClock {
    @Volatile
    @JvmStatic
    var offset = 0L
        private set

    private class GetServerTime : ApiRequest<Long>("utils.getServerTime") {
        /**
         * Converts seconds to milliseconds, so a server time of 100 s becomes 100000 ms.
         */
        override fun parseResponse(json: JSONObject) = json.getLong("response") * 1000
    }

    /** Asks the server for its time in the background; a failed request keeps the known offset. */
    @JvmStatic
    fun updateFromRemote(context: Context) {
        // If the server time is 100000 ms while the device reads 99000, offset becomes 1000.
        GetServerTime().setBackground(true).toObservable().subscribe({ offset = it - System.currentTimeMillis() }, {})
    }

    @JvmStatic
    fun clear() {
        offset = 0
    }
}
