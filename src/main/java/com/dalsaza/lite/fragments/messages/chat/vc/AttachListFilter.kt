/*
 * Returns true for null and for every attachment that is not a FwdMessagesAttachment.
 */
package com.dalsaza.lite.fragments.messages.chat.vc

import com.vk.dto.common.Attachment
import com.dalsaza.lite.attachments.FwdMessagesAttachment

internal object AttachListFilter : (Attachment?) -> Boolean {
    public override fun invoke(attachment: Attachment?): Boolean {
        return isNotForwarded(attachment)
    }

    public fun isNotForwarded(attachment: Attachment?): Boolean {
        return attachment !is FwdMessagesAttachment
    }
}
