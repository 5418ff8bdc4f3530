package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer

/** An attachment of a post or message that writes itself through the Serializer. */
abstract class DefaultAttachment : Serializer.StreamParcelableAdapter()
