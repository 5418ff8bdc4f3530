/*
 * Blocking read of a URL's whole body into memory. use closes the stream even when reading throws.
 */
package com.vk.core.network

import java.net.URL

object Network {
    /** The body found at the URL. */
    @JvmStatic
    fun fetch(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }
}
