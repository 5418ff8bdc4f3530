package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer

/** One navigation stack: a() its root, c() its top. */
class FStack(entries: List<FragmentEntry> = emptyList()) : Serializer.StreamParcelableAdapter() {
    internal val entries = ArrayList(entries)

    fun a(): FragmentEntry? = entries.firstOrNull()

    fun b(): FragmentEntry? = if (entries.isEmpty()) null else entries.removeAt(entries.size - 1)

    fun c(): FragmentEntry? = entries.lastOrNull()

    fun d(): Boolean = entries.isEmpty()

    fun e(): Int = entries.size

    fun a(entry: FragmentEntry) {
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
