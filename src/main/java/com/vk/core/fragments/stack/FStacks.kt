/*
 * Holds the controller's stacks in a list whose last element is the current stack. switchTo moves
 * a stack to the end to make it current, dropEmpty trims an emptied current stack, and remove
 * finds a fragment's entry on whichever stack holds it. current() calls last(), so it throws
 * NoSuchElementException when there are no stacks. The entries constructor always starts with one.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.fragments.FragmentImpl
import com.vk.core.serialize.Serializer

/** The stacks of the navigation controller, one per root screen; the last is the current one. */
class FStacks(private val stacks: ArrayList<FStack>) : Serializer.StreamParcelableAdapter() {

    constructor(entries: List<FragmentEntry>?) : this(arrayListOf(FStack(entries ?: emptyList())))

    /** Entries on all stacks. */
    fun size(): Int = stacks.sumOf { it.size() }

    fun current(): FStack = stacks.last()

    /**
     * Returns the first stack, in list order, that holds an entry with this id.
     */
    fun find(id: String): FStack? = stacks.firstOrNull { stack -> stack.entries.any { it.id() == id } }

    /** Drops the current stack once it is empty, unless it is the only one. */
    fun dropEmpty() {
        // Example: with stacks [A, B] and B empty, B is removed and A becomes current. A lone
        // empty stack is kept.
        if (stacks.size > 1 && current().isEmpty()) {
            stacks.removeAt(stacks.size - 1)
        }
    }

    /** Makes the stack of root's class current, or a new empty one, after dropping the stacks that [drop] names. */
    fun switchTo(root: FragmentEntry, drop: (FStack) -> Boolean) {
        // Dropping runs first, so a dropped stack is never the one reused below.
        stacks.removeAll(drop)
        // Stacks are matched by their root's class, not by entry id. Empty stacks never match,
        // because their root is null.
        val stack = stacks.firstOrNull { it.root()?.cls() == root.cls() } ?: FStack()
        // Removing and then appending moves a found stack to the end; for a new stack, the remove
        // does nothing. Example: switching [A, B, C] to A's class gives [B, C, A]. The root entry
        // itself is not pushed here.
        stacks.remove(stack)
        stacks.add(stack)
    }

    fun push(entry: FragmentEntry) = current().push(entry)

    fun collect(out: MutableList<FragmentEntry>) {
        // Entries come stack by stack in list order, each stack bottom first.
        stacks.forEach { out.addAll(it.entries) }
    }

    /** Takes the fragment's entry off its stack. */
    fun remove(fr: FragmentImpl): FragmentEntry? {
        // A fragment with no tag, or whose tag is on no stack, gives null.
        val stack = find(fr.entryId() ?: return null) ?: return null
        // first() cannot throw here, because find already matched an entry in this stack.
        val entry = stack.entries.first { it.id() == fr.entryId() }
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
