/*
 * Bundles the navigation controller's persistent state into one serializable object. The public
 * constructor starts with a single stack of the given entries, no open result requests and no
 * current entry. CREATOR rebuilds all three from the stream. Writing and reading use the same
 * order: stacks, the results list, then the current entry with its class name.
 */
package com.vk.core.fragments

import com.vk.core.fragments.stack.FStacks
import com.vk.core.serialize.Serializer

/** What the navigation controller saves: its stacks, the open result requests and the entry shown. */
class FragmentNavigationControllerState private constructor(
    private val stacks: FStacks,
    private val results: ArrayList<FragmentNavigationController.LaunchForResultInfo>,
    private var current: FragmentEntry?
) : Serializer.StreamParcelableAdapter() {

    constructor(entries: List<FragmentEntry>?) : this(FStacks(entries), ArrayList(), null)

    /**
     * Returns the live list, so callers add and remove requests in place.
     */
    fun results(): MutableList<FragmentNavigationController.LaunchForResultInfo> = results

    fun stacks(): FStacks = stacks

    fun current(): FragmentEntry? = current

    fun setCurrent(entry: FragmentEntry?) {
        current = entry
    }

    override fun writeToStream(s: Serializer) {
        stacks.writeToStream(s)
        s.writeList(results)
        // Written with its class name first, so a null entry can be stored and read back.
        s.writeStreamParcelable(current)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<FragmentNavigationControllerState> =
            object : Serializer.Creator<FragmentNavigationControllerState>() {
                // The reads must stay in the order that writeToStream uses, since the stream
                // carries no field names.
                override fun createFromStream(s: Serializer) = FragmentNavigationControllerState(
                    FStacks.CREATOR.createFromStream(s),
                    s.readList(FragmentNavigationController.LaunchForResultInfo.CREATOR),
                    s.readStreamParcelable(FragmentEntry::class.java.classLoader)
                )
            }
    }
}
