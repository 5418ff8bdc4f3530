/*
 * Builds a link attachment that the Any overload of FaveController.toggleFave accepts.
 */
package com.vk.fave

import com.dalsaza.lite.attachments.SnippetAttachment
import com.vk.dto.common.Image

object FaveConverter {
    /** A link to fave, with its picture and fave state. */
    @JvmStatic
    fun toSnippet(url: String, photo: Image?, isFavorite: Boolean) = SnippetAttachment(url, photo, isFavorite)
}
