/*
 * Each put returns the same Event, so the calls chain up to commit.
 */
package com.dalsaza.lite.data

import com.dalsaza.lite.utils.L
import org.json.JSONObject

/** Usage events: a name and its values, written to the log when committed. */
object Analytics {
    @JvmStatic
    fun event(name: String) = Event(name)

    class Event(private val name: String) {
        private val params = JSONObject()

        // org.json drops a key put with a null value, so a null string leaves the key out.
        fun putString(key: String, value: String?) = apply { params.put(key, value) }

        fun putInt(key: String, value: Int) = apply { params.put(key, value) }

        fun commit() = L.d("Analytics", name, params)
    }
}
