/*
 * Holds a widget's optional title and its image set, and can be written to and rebuilt from a
 * Serializer stream through writeToStream and CREATOR.
 */
package com.dalsaza.lite.api.widget

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

data class WidgetBranding(val title: String?, val images: Image) : Serializer.StreamParcelableAdapter() {
    /**
     * The write order must match the read order in createFromStream: title first, then images.
     */
    override fun writeToStream(s: Serializer) {
        s.writeString(title)
        s.writeStreamParcelable(images)
    }

    companion object {
        /**
         * Exposed as a static field so Java-side code can find the creator.
         */
        @JvmField
        val CREATOR: Serializer.Creator<WidgetBranding> = object : Serializer.Creator<WidgetBranding>() {
            override fun createFromStream(s: Serializer) =
                WidgetBranding(s.readString(), s.readStreamParcelable<Image>(Image::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<WidgetBranding>(size)
        }
    }
}
