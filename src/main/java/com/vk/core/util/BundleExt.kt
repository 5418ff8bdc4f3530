/*
 * Bundle read that tolerates null: a null bundle and a missing key both yield the caller's
 * default.
 */
package com.vk.core.util

import android.os.Bundle

object BundleExt {
    /** The bundle's int under the key, or the default when the bundle is null or lacks the key. */
    @JvmStatic
    fun getInt(bundle: Bundle?, key: String, default: Int): Int = bundle?.getInt(key, default) ?: default
}
