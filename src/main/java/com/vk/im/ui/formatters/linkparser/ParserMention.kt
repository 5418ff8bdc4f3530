/*
 * Finds mentions with one regex, replaces each with its shown name, and marks that name with a
 * span from the factory.
 */
package com.vk.im.ui.formatters.linkparser

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.ui.formatters.linkparser.spans.BaseLinkSpanFactory

/** Mentions written as "[id5|Ann]" or "[club5|Cooks]": the name is shown, with a span for the member. */
class ParserMention {
    /**
     * The groups are the kind ("id" or "club"), the digits of the id, and the name, which may hold
     * anything but "]".
     */
    private val pattern = Regex("\\[(id|club)(\\d+)\\|([^\\]]+)]")

    fun canParse(text: CharSequence) = pattern.containsMatchIn(text)

    fun parse(text: SpannableStringBuilder, factory: BaseLinkSpanFactory) {
        // Right to left, so earlier matches keep their places.
        for (match in pattern.findAll(text.toString()).toList().asReversed()) {
            val (kind, id, name) = match.destructured
            text.replace(match.range.first, match.range.last + 1, name)
            // "id" makes a user and "club" makes a group. Example: "[club5|Cooks]" turns into
            // "Cooks", spanned for group 5.
            val member = Member(if (kind == "id") MemberType.USER else MemberType.GROUP, id.toInt())
            text.setSpan(factory.createMention(member), match.range.first, match.range.first + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
