/*
 * Stores StreamParcelable values in a Bundle as Serializer bytes and rebuilds them through the
 * class's CREATOR.
 */
package com.vk.core.util

import android.os.Bundle
import com.vk.core.serialize.Serializer

/**
 * Keeps state that outlives an activity in its saved-instance Bundle, as the bytes of its Serializer form.
 */
object AppStateCache {
    @JvmStatic
    fun put(bundle: Bundle, key: String, value: Serializer.StreamParcelable) {
        bundle.putByteArray(key, Serializer.toBytes(value))
    }

    @JvmStatic
    fun <T> get(bundle: Bundle, key: String, cls: Class<T>): T? {
        // A missing key gives null. The class passed in must be the one that was stored, because
        // the bytes carry no type.
        val bytes = bundle.getByteArray(key) ?: return null
        return Serializer.creatorOf(cls).createFromStream(Serializer.of(bytes))
    }
}
