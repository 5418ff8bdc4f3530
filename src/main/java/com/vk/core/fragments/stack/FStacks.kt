package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.fragments.FragmentImpl
import com.vk.core.serialize.Serializer

/** The stacks of the navigation controller, one per root screen; the last is the current one. */
class FStacks(private val stacks: ArrayList<FStack>) : Serializer.StreamParcelableAdapter() {

    constructor(entries: List<FragmentEntry>?) : this(arrayListOf(FStack(entries ?: emptyList())))

    /** Entries on all stacks. */
    fun b(): Int = stacks.sumOf { it.e() }

    fun c(): FStack = stacks.last()

    fun c(id: String): FStack? = stacks.firstOrNull { stack -> stack.entries.any { it.c() == id } }

    /** Drops the current stack once it is empty, unless it is the only one. */
    fun a() {
        if (stacks.size > 1 && c().d()) {
            stacks.removeAt(stacks.size - 1)
        }
    }

    /** Makes the stack of root's class current, or a new empty one, after dropping the stacks that [drop] names. */
    fun a(root: FragmentEntry, drop: (FStack) -> Boolean) {
        stacks.removeAll(drop)
        val stack = stacks.firstOrNull { it.a()?.a() == root.a() } ?: FStack()
        stacks.remove(stack)
        stacks.add(stack)
    }

    fun a(entry: FragmentEntry) = c().a(entry)

    fun a(out: MutableList<FragmentEntry>) {
        stacks.forEach { out.addAll(it.entries) }
    }

    /** Takes the fragment's entry off its stack. */
    fun d(fr: FragmentImpl): FragmentEntry? {
        val stack = c(fr.aT() ?: return null) ?: return null
        val entry = stack.entries.first { it.c() == fr.aT() }
        stack.entries.remove(entry)
        return entry
    }

    override fun writeToStream(s: Serializer) = s.writeList(stacks)

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<FStacks> = object : Serializer.Creator<FStacks>() {
            override fun createFromStream(s: Serializer) = FStacks(s.readList(FStack.CREATOR))
        }
    }
}
