/*
 * A link snippet that writes itself to a Serializer stream and is rebuilt by CREATOR.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

/** A link with its preview picture, as an attachment kept in the faves or not. */
class SnippetAttachment(val url: String, val photo: Image?, var isFaved: Boolean) : DefaultAttachment() {
    /**
     * The order matters: url, then photo, then the fave flag as 1 or 0. CREATOR reads in exactly
     * this order, so change both together.
     */
    override fun writeToStream(s: Serializer) {
        s.writeString(url)
        s.writeStreamParcelable(photo)
        s.writeInt(if (isFaved) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<SnippetAttachment> = object : Serializer.Creator<SnippetAttachment>() {
            override fun createFromStream(s: Serializer) = SnippetAttachment(s.readString()!!, s.readStreamParcelable(Image::class.java.classLoader), s.readInt() == 1)
        }
    }
}
