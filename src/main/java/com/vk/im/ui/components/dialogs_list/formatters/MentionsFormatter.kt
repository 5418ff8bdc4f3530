/*
 * Converts between display text carrying mention spans and a bracketed markup string.
 * parseMentions copies raw text into a spannable builder and lets the mention parser attach spans
 * through the span factory. spansToMarkup walks those spans in start order and rewrites each
 * covered range as id or club markup, keeping a running offset because each rewrite changes the
 * output length.
 */
package com.vk.im.ui.components.dialogs_list.formatters

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.vk.im.engine.models.MemberType
import com.vk.im.ui.formatters.linkparser.ParserMention
import com.vk.im.ui.formatters.linkparser.spans.BaseLinkSpanFactory
import com.vk.im.ui.formatters.linkparser.spans.MentionSpan
import java.util.Arrays
import java.util.Comparator
import java.util.Locale

object MentionsFormatter {

    private val spanFactory = BaseLinkSpanFactory()
    private val parser = ParserMention()

    fun parseMentions(text: CharSequence?): CharSequence {
        return if (text != null && parser.canParse(text)) {
            val spannable = SpannableStringBuilder(text)
            parser.parse(spannable, spanFactory)
            spannable
        } else {
            // Null input gives an empty string, and text the parser cannot handle is returned as
            // the same object.
            text ?: ""
        }
    }

    fun spansToMarkup(text: CharSequence): String {
        if (text !is Spannable) return text.toString()

        val mentions = text.getSpans(0, text.length, MentionSpan::class.java)
        // The running offset below only works if spans are visited in ascending start order, since
        // each replacement moves every later position.
        Arrays.sort(mentions, MentionSpanComparator(text))

        val result = StringBuilder(text)
        var offset = 0
        for (mention in mentions) {

            val linkStart = text.getSpanStart(mention)
            var linkEnd = text.getSpanEnd(mention)
            var name = text.subSequence(linkStart, linkEnd).toString()

            if (name.startsWith("*") || name.startsWith("@")) {

                // Both searches begin at the span's end. A parenthesized name is used only if
                // nothing but whitespace comes before it and no other mention lies inside it.
                val mentionGroupStart = text.indexOf('(', linkEnd)
                val mentionGroupEnd = text.indexOf(')', linkEnd)
                // parentheses enclose at least one character
                val isGroupNameSet = mentionGroupEnd >= 0 && mentionGroupStart >= 0 &&
                        mentionGroupEnd - mentionGroupStart > 1

                if (isGroupNameSet) {
                    val groupName = text.substring(linkEnd, mentionGroupStart).trim { c -> c <= ' ' }
                    if (groupName.isEmpty()) {
                        val spans = text.getSpans(mentionGroupStart, mentionGroupEnd, MentionSpan::class.java)
                        if (spans.isEmpty()) {
                            // the name in parentheses replaces the mention, parentheses included
                            name = text.subSequence(mentionGroupStart + 1, mentionGroupEnd).toString()
                            linkEnd = mentionGroupEnd + 1
                        }
                    }
                }
            }

            // Any character at or below the space code is stripped, which covers control
            // characters as well as spaces.
            val trimmedName = name.trim { c -> c <= ' ' }
            val replacement = when (mention.member().memberType()) {
                MemberType.GROUP -> String.format(Locale.ENGLISH, "[club%d|%s]", mention.member().memberId(), trimmedName)
                else -> String.format(Locale.ENGLISH, "[id%d|%s]", mention.member().memberId(), trimmedName)
            }
            // Suppose a span covers 5..10 and becomes the 10-character "[id12|Ann]". The offset is
            // then 5, so a later span starting at 20 is replaced from 25.
            result.replace(linkStart + offset, linkEnd + offset, replacement)
            val sourceLen = linkEnd - linkStart
            offset += (replacement.length - sourceLen)
        }
        return result.toString()
    }

    private class MentionSpanComparator(private val text: CharSequence) : Comparator<MentionSpan> {
        override fun compare(s1: MentionSpan, s2: MentionSpan): Int {
            val s1Start = (text as Spannable).getSpanStart(s1)
            val s2Start = (text as Spannable).getSpanStart(s2)
            // Span starts are non-negative offsets within the text, so this subtraction cannot
            // overflow.
            return s1Start - s2Start
        }
    }
}
