/*
 * Keeps fragments in navigation stacks and mirrors stack changes into FragmentManagerImpl
 * transactions in one container. show, showRoot, showForResult and removeFromBackStack run through
 * enqueue: they change the shared state, open a transaction with manager.begin, show or create the
 * target through addOrShow, and end in finishTransaction. finishTransaction commits, applies the
 * deferred hide/show, then runs queued hide and remove work in a second transaction. While queued
 * work remains, new navigation waits behind it, and goBack flushes it instead of popping. Results
 * from fragments opened with showForResult are matched by entry id when goBack pops them.
 */
package com.vk.core.fragments

import android.content.Intent
import android.os.Bundle
import com.vk.core.fragments.stack.FStack
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppStateCache
import com.vk.core.util.ThreadUtils
import java.util.LinkedList

class FragmentNavigationController(
    private val manager: FragmentManagerImpl,
    entries: List<FragmentEntry>?,
    private val listener: FragmentNavigationListener,
    private val containerId: Int
) : FragmentManagerBackStackBridge {
    /**
     * Links the fragment that called showForResult (idFrom) to the entry it opened (idTo), with
     * the caller's request code; goBack looks records up by idTo.
     */
    class LaunchForResultInfo(
        val idFrom: String,
        val idTo: String,
        val reqCode: Int
    ) : Serializer.StreamParcelableAdapter() {
        /**
         * Field order must match createFromStream: two strings, then the int.
         */
        override fun writeToStream(s: Serializer) {
            s.writeString(idFrom)
            s.writeString(idTo)
            s.writeInt(reqCode)
        }

        /**
         * Value equality lets state.results().remove drop the matching record.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LaunchForResultInfo) return false

            if (idFrom != other.idFrom) return false
            if (idTo != other.idTo) return false
            if (reqCode != other.reqCode) return false

            return true
        }

        override fun toString(): String {
            return "LaunchForResultInfo(idFrom=$idFrom, idTo=$idTo, reqCode=$reqCode)"
        }

        override fun hashCode(): Int {
            var result = idFrom.hashCode()
            result = 31 * result + idTo.hashCode()
            result = 31 * result + reqCode
            return result
        }

        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<LaunchForResultInfo> = object : Serializer.Creator<LaunchForResultInfo>() {
                override fun newArray(size: Int): Array<LaunchForResultInfo?> {
                    return arrayOfNulls(size)
                }

                // Both ids must be present in the stream; a null string fails at !!.
                override fun createFromStream(s: Serializer): LaunchForResultInfo {
                    return LaunchForResultInfo(
                        s.readString()!!,
                        s.readString()!!,
                        s.readInt()
                    )
                }
            }
        }
    }

    /**
     * Captured just before a fragment is removed; requestCode holds fr.resultCode(), which goBack
     * passes to deliverResult as its second argument.
     */
    private class ActivityResult(
        val requestCode: Int,
        val data: Intent?
    )

    private var state: FragmentNavigationControllerState = FragmentNavigationControllerState(entries)

    /**
     * Single slot for the latest addOrShow's hide/show step; a second addOrShow before
     * finishTransaction replaces it.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Hide, remove and postponed navigation work. While it is non-empty, enqueue appends instead
     * of running, and goBack only flushes it.
     */
    private var pendingActions: ArrayList<() -> Unit> = ArrayList()

    override val stackSize: Int get() = state.stacks().size()
    /**
     * Null when there is no current entry or the manager holds no fragment with its id.
     */
    val currentFragment: FragmentImpl? get() = state.current()?.id()?.let { manager.find(it) } as FragmentImpl?

    init {
        // Registers the controller with the manager as its back-stack bridge on construction.
        manager.attach(this)
    }

    /**
     * Returns the first entry across all stacks whose class equals fragment exactly and whose
     * fragment the manager can still find; entries without a live fragment are skipped.
     */
    fun findFragment(fragment: Class<out FragmentImpl>): FragmentImpl? {
        val allEntries: MutableList<FragmentEntry> = LinkedList()
        state.stacks().collect(allEntries)
        allEntries.forEach { entry ->
            if (entry.cls() == fragment) {
                entry.find(manager)?.let {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Returns the root class of fr's stack, not the entry just below fr. Stack [Feed, Post,
     * Comments] with fr Comments gives Feed; a one-entry stack gives its root class only if fr has
     * that class; no stack gives null.
     */
    fun getPreviousFragmentClass(fr: FragmentImpl): Class<out FragmentImpl?>? {
        val stack = state.stacks().find(fr.entryId())
        val prevClass = stack?.root()?.cls()
        return if ((stack?.size() ?: 0) > 1 || fr::class.java == prevClass) {
            prevClass
        } else {
            null
        }
    }

    fun saveState(bundle: Bundle) {
        AppStateCache.put(bundle, KEY_STATE, state)
    }

    fun restoreState(bundle: Bundle) {
        // Keeps the current state when nothing is stored under KEY_STATE.
        state = AppStateCache.get(bundle, KEY_STATE, FragmentNavigationControllerState::class.java) ?: state
    }

    fun show(entry: FragmentEntry) {
        enqueue {
            state.stacks().push(entry)
            manager.begin()
            addOrShow(entry, null)
            finishTransaction(manager)
        }
    }

    fun showRoot(root: FragmentEntry, forceClear: Boolean = false) {
        enqueue {
            manager.begin()
            // A different root class or an empty current stack means switching stacks; otherwise
            // the requested stack is already shown.
            if (state.stacks().current().root()?.cls() != root.cls() || state.stacks().current().isEmpty()) {
                state.stacks().switchTo(root) { stack: FStack -> stack.isEmpty() }

                val stack = state.stacks().current()
                if (forceClear) {
                    // Only clears the switched-to stack when forceClear is set.
                    clearStackUntil(stack, root)
                }
                // An emptied stack gets the root pushed again, so stack.top() below is not null.
                if (stack.isEmpty()) {
                    stack.push(root)
                }
                addOrShow(stack.top()!!, null)
            } else { // Already show this stack
                // Re-selecting the shown root always trims its stack back to the root class.
                state.stacks().current().let { stack ->
                    clearStackUntil(stack, root)
                    if (stack.isEmpty()) {
                        stack.push(root)
                    }
                    addOrShow(stack.top()!!, null)
                }
            }
            finishTransaction(manager)
            listener.onStackShown(state.stacks().current().root()?.cls())
        }
    }

    /**
     * Returns true when the press was consumed, either by flushing queued work or by popping;
     * false leaves back handling to the caller.
     */
    fun goBack(): Boolean {
        if (pendingActions.isNotEmpty()) {
            flushPending()
            return true
        }
        if (state.stacks().size() <= 1) {
            return false
        }
        manager.begin()
        val oldCurrentEntry = state.stacks().current().pop()
        val removedResult = removeAndCapture(oldCurrentEntry)
        state.stacks().dropEmpty()
        // Relies on dropEmpty leaving a current stack with at least one entry.
        val newCurrentEntry = state.stacks().current().top()!!
        // Passing the popped entry makes addOrShow hide that fragment rather than call hide on the
        // new current entry.
        val newCurrentFragment = addOrShow(newCurrentEntry, oldCurrentEntry)
        listener.onStackShown(state.stacks().current().root()?.cls())
        finishTransaction(manager)
        // A result is delivered only if the popped entry was opened for a result and its fragment
        // was still found when removed.
        val resultInfo = state.results().firstOrNull { info -> info.idTo == oldCurrentEntry?.id() }
        if (resultInfo != null && removedResult != null) {
            // The caller is looked up at top level first, then among the new fragment's child
            // fragments.
            val codeHolder = manager.find(resultInfo.idFrom) as FragmentImpl?
                ?: newCurrentFragment.childManager().find(resultInfo.idFrom) as FragmentImpl?
            codeHolder?.deliverResult(resultInfo.reqCode, removedResult.requestCode, removedResult.data)
            state.results().remove(resultInfo)
        }
        return true
    }

    fun showForResult(currentFragment: FragmentImpl, entry: FragmentEntry, requestCode: Int) {
        enqueue {
            state.stacks().push(entry)
            manager.begin()
            val fr = addOrShow(entry, null)
            finishTransaction(manager)

            // Without an id for the caller no record is kept and the new fragment is not marked
            // for result.
            val id = FragmentEntry.idOf(currentFragment)
            if (id != null) {
                state.results().add(
                    LaunchForResultInfo(
                        id,
                        entry.id(),
                        requestCode
                    )
                )
                fr.setForResult(true)
            }
        }
    }

    override fun removeFromBackStack(fr: FragmentImpl) {
        enqueue {
            // Nothing happens when fr has no entry in any stack.
            val entry = state.stacks().remove(fr)
            if (entry != null) {
                val isCurrent = entry == state.current()
                removeAndCapture(entry)
                if (isCurrent) {
                    state.stacks().dropEmpty()
                    val previousEntry = state.stacks().current().top()
                    if (previousEntry != null) {
                        // The removed entry is passed as prevShow so its fragment is hidden, if
                        // still present.
                        addOrShow(previousEntry, entry)
                    }
                    finishTransaction(manager)
                    val id = previousEntry?.cls()
                    if (id != null) {
                        listener.onStackShown(id)
                    }
                } else if (state.stacks().current().isEmpty()) {
                    state.stacks().dropEmpty()
                }
                // Runs the queued remove, which matters most on the non-current path where no
                // transaction was finished.
                flushPending()
            }
        }
    }

    /**
     * Picks the fragment to hide: prevShow's if given, none if entry is already current, otherwise
     * the current one through hide. Reuses a fragment the manager finds by entry id, or creates
     * and adds one tagged with that id, then makes entry current.
     */
    private fun addOrShow(entry: FragmentEntry, prevShow: FragmentEntry?): FragmentImpl {
        val oldFragment =
            if (prevShow != null) {
                manager.find(prevShow.id()) as FragmentImpl? // fragment could be removed
            } else if (entry == state.current()) {
                null
            } else {
                state.current()?.let {
                    hide(it)
                }
            }
        var newFragment = manager.find(entry.id()) as FragmentImpl?
        if (newFragment == null) {
            newFragment = entry.create()
            manager.add(containerId, newFragment, entry.id())
        } else {
            manager.show(newFragment)
        }
        state.setCurrent(entry)
        // Deferred until finishTransaction has run manager.commit(). It does nothing when the old and
        // new fragment are the same.
        pendingAction = {
            if (oldFragment !== newFragment) {
                if (oldFragment != null) {
                    manager.hide(oldFragment)
                }
                newFragment?.let {
                    manager.show(it)
                }
            }
        }
        return newFragment
    }

    /**
     * Clears current when hiding the current entry, and queues the hide rather than running it.
     */
    private fun hide(entry: FragmentEntry?): FragmentImpl? {
        if (entry != null) {
            (manager.find(entry.id()) as FragmentImpl?)?.let { fr ->
                if (entry == state.current()) {
                    state.setCurrent(null)
                }
                pendingActions.add {
                    manager.hide(fr)
                }
                return fr
            }
        }
        return null
    }

    /**
     * Result code and data are read before the remove is queued, so goBack still gets them after
     * the fragment is gone.
     */
    private fun removeAndCapture(entry: FragmentEntry?): ActivityResult? {
        if (entry != null) {
            (manager.find(entry.id()) as FragmentImpl?)?.let { fr ->
                if (entry == state.current()) {
                    state.setCurrent(null)
                }
                pendingActions.add {
                    manager.remove(fr)
                }
                return ActivityResult(fr.resultCode(), fr.resultData())
            }
        }
        return null
    }

    /**
     * Pops until the top entry has root's class. Stack [Feed, Post, Comments] with root Feed
     * removes Comments and Post; a stack with no Feed entry ends empty.
     */
    private fun clearStackUntil(stack: FStack, root: FragmentEntry) {
        enqueue {
            while (!stack.isEmpty()) {
                val shouldRemove = stack.top()?.cls() != root.cls()
                if (!shouldRemove) {
                    break
                }
                removeAndCapture(stack.top())
                stack.pop()
            }
        }
    }

    /**
     * Commit must come before the deferred hide/show; clearing pendingAction keeps it from running
     * again.
     */
    private fun finishTransaction(manager: FragmentManagerImpl) {
        manager.commit()
        pendingAction?.invoke()
        pendingAction = null
        // The hide and remove work the transaction queued runs now, so the next navigation or
        // back press does not wait behind it.
        flushPending()
    }

    /**
     * Must run on the main thread; runs action at once only when nothing is queued.
     */
    private fun enqueue(action: () -> Unit) {
        ThreadUtils.assertMainThread()
        if (pendingActions.isNotEmpty()) {
            pendingActions.add(action)
        } else {
            action()
        }
    }

    private fun flushPending() {
        // Пока непонятно атомарность внутренних действий
        if (pendingActions.isEmpty()) {
            return
        }
        manager.begin()
        // The list is copied and cleared first, so actions that call enqueue run at once instead
        // of adding to the list being iterated; all run in one begin/commit.
        val actions = ArrayList(pendingActions)
        pendingActions.clear()
        actions.forEach {
            it()
        }
        manager.commit()
    }

    companion object {
        /**
         * Bundle key for the saved navigation state.
         */
        private const val KEY_STATE = "_fragment_navigation_controller_key_state"
    }
}
