/*
 * Gives Serializer a Creator that builds NarrativeAttachment instances from a stream and makes
 * sized arrays of nulls.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer

class NarrativeAttachment internal constructor(s: Serializer) {
    class Creator internal constructor() : Serializer.Creator<NarrativeAttachment>() {
        override fun createFromStream(s: Serializer) = NarrativeAttachment(s)
        override fun newArray(i: Int) = arrayOfNulls<NarrativeAttachment>(i)
    }
}
