/*
 * An ordered list of entries, bottom first, used as a stack: push appends, pop and top use the
 * last element, and root is the first. It is written as a list and read back through
 * FragmentEntry.CREATOR in the same order.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer

/** One navigation stack: root() its root, top() its top. */
class FStack(entries: List<FragmentEntry> = emptyList()) : Serializer.StreamParcelableAdapter() {
    /**
     * Copied from the argument, so later changes to the caller's list do not reach the stack. It
     * is internal so that FStacks can search and edit it.
     */
    internal val entries = ArrayList(entries)

    fun root(): FragmentEntry? = entries.firstOrNull()

    /**
     * Returns null on an empty stack instead of throwing.
     */
    fun pop(): FragmentEntry? = if (entries.isEmpty()) null else entries.removeAt(entries.size - 1)

    fun top(): FragmentEntry? = entries.lastOrNull()

    fun isEmpty(): Boolean = entries.isEmpty()

    fun size(): Int = entries.size

    fun push(entry: FragmentEntry) {
        entries.add(entry)
    }

    override fun writeToStream(s: Serializer) = s.writeList(entries)

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<FStack> = object : Serializer.Creator<FStack>() {
            override fun createFromStream(s: Serializer) = FStack(s.readList(FragmentEntry.CREATOR))
        }
    }
}
