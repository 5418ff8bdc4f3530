/*
 * Warms Fresco's disk cache for an image URL so a later load can skip the network.
 */
package com.vk.imageloader

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest

object VKImageLoader {
    /** Fetches the image into the disk cache ahead of showing it; null or empty is ignored. */
    @JvmStatic
    fun prefetch(url: String?) {
        if (!url.isNullOrEmpty()) {
            // The second argument is the caller context Fresco passes along; none is given.
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), null)
        }
    }
}
