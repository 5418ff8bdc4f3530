/*
 * Builds a JSONObject one key at a time and skips null values. The String extension functions use
 * the receiver string as the key, so they are called inside the object's scope, for example
 * with(obj) { "ids".putAny(listOf(1, 2)) }, which yields {"ids":[1,2]}. putAny looks at the
 * runtime type of the value and sends it to a private helper that converts maps, iterables,
 * bundles and JSON objects.
 */
package com.dalsaza.lite.data

import android.os.Bundle
import com.vk.core.serialize.JSONSerialize
import org.json.JSONArray
import org.json.JSONObject

class JsonObj constructor() {
    private var json: JSONObject

    init {
        this.json = JSONObject()
    }

    fun getJson(): JSONObject {
        return this.json
    }

    private fun putBundle(key: String?, bundle: Bundle?) {
        if (bundle != null) {
            val obj = JSONObject()
            val keys = bundle.keySet().iterator()
            while (keys.hasNext()) {
                val bundleKey = keys.next()
                // getString gives null for values that are not strings, and org.json's put with a
                // null value leaves the key out.
                obj.put(bundleKey, bundle.getString(bundleKey))
            }
            this.json.put(key, obj)
        }
    }

    private fun putIterable(key: String?, iterable: Iterable<*>?) {
        if (iterable != null) {
            val array = JSONArray()
            val items = iterable.iterator()
            while (items.hasNext()) {
                val item = items.next()
                // Items that implement JSONSerialize are nested as objects. Anything else goes
                // into the array unchanged.
                if (item !is JSONSerialize) {
                    array.put(item)
                } else {
                    array.put(item.toJSONObject())
                }
            }
            // An empty iterable is still written, as [].
            this.putRaw(key, array)
        }
    }

    private fun putJsonObject(key: String?, obj: JSONObject?) {
        if (obj != null) {
            // An empty JSONObject is skipped, but an empty map or bundle is still written as {}.
            if (obj.length() == 0) {
                return
            }
            this.json.put(key, obj)
        }
    }

    private fun putMap(key: String?, map: Map<*, *>?) {
        if (map != null) {
            val obj = JSONObject()
            // mapKeys only serves to put every entry into obj
            map.mapKeys { obj.put(it.key as String, it.value) }
            this.json.put(key, obj)
        }
    }

    private fun putRaw(key: String?, value: Any?) {
        if (value != null) {
            this.json.put(key, value)
        }
    }

    fun <T : JSONSerialize> String.putSerializable(value: T?) {
        if (value != null) {
            json.put(this, value.toJSONObject())
        }
    }

    fun String.putBoolean(value: Boolean?) {
        if (value != null) json.put(this, value)
    }

    fun String.putInt(value: Int?) {
        if (value != null) json.put(this, value)
    }

    fun String.putAny(value: Any?) {
        if (value != null) {
            // The branches are checked in order, so a value that is both a Map and an Iterable
            // takes the map path.
            when (value) {
                is Map<*, *> -> putMap(this, value)
                is Iterable<*> -> putIterable(this, value)
                is Bundle -> putBundle(this, value)
                is JSONObject -> putJsonObject(this, value)
                else -> putRaw(this, value)
            }
        }
    }
}
