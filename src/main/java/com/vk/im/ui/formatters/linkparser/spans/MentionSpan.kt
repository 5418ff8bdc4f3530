/*
 * Holds the member a parsed mention points at; BaseLinkSpanFactory makes these spans, and
 * subclasses can supply others.
 */
package com.vk.im.ui.formatters.linkparser.spans

import android.text.style.ClickableSpan
import android.view.View
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.profile.ui.BaseProfileFragment

/** A mentioned user or group in a text; a tap on a user opens their profile. */
class MentionSpan(private val member: Member) : ClickableSpan() {
    fun member() = member

    override fun onClick(widget: View) {
        // A tap on a group mention does nothing.
        if (member.memberType() == MemberType.USER) {
            BaseProfileFragment.Builder(member.memberId()).open(widget.context)
        }
    }
}

/** Makes the spans of parsed links. */
open class BaseLinkSpanFactory {
    /**
     * Returns Any, so overriding factories may give any span type.
     */
    open fun createMention(member: Member): Any = MentionSpan(member)
}
