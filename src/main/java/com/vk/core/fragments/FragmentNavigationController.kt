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
    class LaunchForResultInfo(
        val idFrom: String,
        val idTo: String,
        val reqCode: Int
    ) : Serializer.StreamParcelableAdapter() {
        /**
         * Field order must match createFromStream: idFrom, idTo, reqCode.
         */
        override fun writeToStream(s: Serializer) {
            s.writeString(idFrom)
            s.writeString(idTo)
            s.a(reqCode)
        }

        /**
         * Value equality lets state.a().remove drop the matching record.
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

                override fun createFromStream(s: Serializer): LaunchForResultInfo {
                    return LaunchForResultInfo(
                        s.readString()!!,
                        s.readString()!!,
                        s.d()
                    )
                }
            }
        }
    }

    private class ActivityResult(
        val requestCode: Int,
        val data: Intent?
    )

    private var state: FragmentNavigationControllerState = FragmentNavigationControllerState(entries)

    private var pendingAction: (() -> Unit)? = null
    private var pendingActions: ArrayList<() -> Unit> = ArrayList()

    override val stackSize: Int get() = state.b().b()
    val currentFragment: FragmentImpl? get() = state.c()?.c()?.let { manager.a(it) } as FragmentImpl?

    init {
        manager.a(this)
    }

    fun findFragment(fragment: Class<out FragmentImpl>): FragmentImpl? {
        val allEntries: MutableList<FragmentEntry> = LinkedList()
        state.b().a(allEntries)
        // Entries that no longer resolve to a fragment are skipped. The first live match wins.
        allEntries.forEach { entry ->
            if (entry.a() == fragment) {
                entry.a(manager)?.let {
                    return it
                }
            }
        }
        return null
    }

    fun getPreviousFragmentClass(fr: FragmentImpl): Class<out FragmentImpl?>? {
        val stack = state.b().c(fr.aT())
        val prevClass = stack?.a()?.a()
        // The class is returned only when the stack holds more than one entry or fr has that same
        // class.
        return if ((stack?.e() ?: 0) > 1 || fr::class.java == prevClass) {
            prevClass
        } else {
            null
        }
    }

    fun saveState(bundle: Bundle) {
        AppStateCache.a(bundle, KEY_STATE, state)
    }

    fun restoreState(bundle: Bundle) {
        // Keeps the current state when the bundle holds nothing under KEY_STATE.
        state = AppStateCache.a(bundle, KEY_STATE, FragmentNavigationControllerState::class.java) ?: state
    }

    fun show(entry: FragmentEntry) {
        enqueue {
            state.b().a(entry)
            manager.d()
            addOrShow(entry, null)
            finishTransaction(manager)
        }
    }

    fun showRoot(root: FragmentEntry, forceClear: Boolean = false) {
        enqueue {
            manager.d()
            // Switches stacks when the current stack's root class differs or that stack is empty.
            // Otherwise the same stack is trimmed back to the root.
            if (state.b().c().a()?.a() != root.a() || state.b().c().d()) {
                state.b().a(root) { stack: FStack -> stack.d() }

                val stack = state.b().c()
                if (forceClear) {
                    clearStackUntil(stack, root)
                }
                // An emptied stack gets the root pushed again, so stack.c() below is not null.
                if (stack.d()) {
                    stack.a(root)
                }
                addOrShow(stack.c()!!, null)
            } else { // Already show this stack
                state.b().c().let { stack ->
                    clearStackUntil(stack, root)
                    if (stack.d()) {
                        stack.a(root)
                    }
                    addOrShow(stack.c()!!, null)
                }
            }
            finishTransaction(manager)
            listener.a(state.b().c().a()?.a())
        }
    }

    fun goBack(): Boolean {
        // Pending hide or remove work consumes the back press by being flushed; nothing is popped.
        if (pendingActions.isNotEmpty()) {
            flushPending()
            return true
        }
        // With one entry or none left there is nothing to return to, so the caller handles back.
        if (state.b().b() <= 1) {
            return false
        }
        manager.d()
        val oldCurrentEntry = state.b().c().b()
        // Captured before the pop: the removed fragment's request code and data are read now, and
        // its removal is only queued.
        val removedResult = removeAndCapture(oldCurrentEntry)
        state.b().a()
        val newCurrentEntry = state.b().c().c()!!
        val newCurrentFragment = addOrShow(newCurrentEntry, oldCurrentEntry)
        listener.a(state.b().c().a()?.a())
        finishTransaction(manager)
        // Results go back only for an entry opened by showForResult. The record is dropped after
        // delivery, and it stays if no result was captured.
        val resultInfo = state.a().firstOrNull { info -> info.idTo == oldCurrentEntry?.c() }
        if (resultInfo != null && removedResult != null) {
            // The sender is looked up by id among the manager's fragments first, then in the newly
            // shown fragment's child manager.
            val codeHolder = manager.a(resultInfo.idFrom) as FragmentImpl?
                ?: newCurrentFragment.aW().a(resultInfo.idFrom) as FragmentImpl?
            codeHolder?.a(resultInfo.reqCode, removedResult.requestCode, removedResult.data)
            state.a().remove(resultInfo)
        }
        return true
    }

    fun showForResult(currentFragment: FragmentImpl, entry: FragmentEntry, requestCode: Int) {
        enqueue {
            state.b().a(entry)
            manager.d()
            val fr = addOrShow(entry, null)
            finishTransaction(manager)

            val id = FragmentEntry.b(currentFragment)
            // Without an id the caller cannot be found later, so no result record is kept.
            if (id != null) {
                state.a().add(
                    LaunchForResultInfo(
                        id,
                        entry.c(),
                        requestCode
                    )
                )
                fr.s(true)
            }
        }
    }

    override fun removeFromBackStack(fr: FragmentImpl) {
        enqueue {
            val entry = state.b().d(fr)
            if (entry != null) {
                val isCurrent = entry == state.c()
                removeAndCapture(entry)
                // Only removing the current entry changes what is shown. Otherwise an emptied
                // current stack is popped.
                if (isCurrent) {
                    state.b().a()
                    val previousEntry = state.b().c().c()
                    if (previousEntry != null) {
                        addOrShow(previousEntry, entry)
                    }
                    finishTransaction(manager)
                    val id = previousEntry?.a()
                    if (id != null) {
                        listener.a(id)
                    }
                } else if (state.b().c().d()) {
                    state.b().a()
                }
                flushPending()
            }
        }
    }

    private fun addOrShow(entry: FragmentEntry, prevShow: FragmentEntry?): FragmentImpl {
        // On back navigation the previous fragment may already be removed, so it can be null.
        // Re-showing the current entry hides nothing.
        val oldFragment =
            if (prevShow != null) {
                manager.a(prevShow.c()) as FragmentImpl? // fragment could be removed
            } else if (entry == state.c()) {
                null
            } else {
                state.c()?.let {
                    hide(it)
                }
            }
        var newFragment = manager.a(entry.c()) as FragmentImpl?
        if (newFragment == null) {
            newFragment = entry.d()
            manager.a(containerId, newFragment, entry.c())
        } else {
            manager.a(newFragment)
        }
        state.a(entry)
        // Deferred until finishTransaction has run manager.g(). It does nothing when the old and
        // new fragment are the same.
        pendingAction = {
            if (oldFragment !== newFragment) {
                if (oldFragment != null) {
                    manager.b(oldFragment)
                }
                newFragment?.let {
                    manager.a(it)
                }
            }
        }
        return newFragment
    }

    private fun hide(entry: FragmentEntry?): FragmentImpl? {
        if (entry != null) {
            (manager.a(entry.c()) as FragmentImpl?)?.let { fr ->
                if (entry == state.c()) {
                    state.a(null)
                }
                pendingActions.add {
                    manager.b(fr)
                }
                return fr
            }
        }
        return null
    }

    private fun removeAndCapture(entry: FragmentEntry?): ActivityResult? {
        if (entry != null) {
            (manager.a(entry.c()) as FragmentImpl?)?.let { fr ->
                if (entry == state.c()) {
                    state.a(null)
                }
                pendingActions.add {
                    manager.c(fr)
                }
                return ActivityResult(fr.aO(), fr.aP())
            }
        }
        return null
    }

    private fun clearStackUntil(stack: FStack, root: FragmentEntry) {
        enqueue {
            // Pops from the top until an entry of the root's class is on top or the stack is
            // empty.
            while (!stack.d()) {
                val shouldRemove = stack.c()?.a() != root.a()
                if (!shouldRemove) {
                    break
                }
                removeAndCapture(stack.c())
                stack.b()
            }
        }
    }

    private fun finishTransaction(manager: FragmentManagerImpl) {
        manager.g()
        // Runs at most once per transaction and is cleared so a later finish cannot repeat it.
        pendingAction?.invoke()
        pendingAction = null
        // The hide and remove work the transaction queued runs now, so the next navigation or
        // back press does not wait behind it.
        flushPending()
    }

    /**
     * Work queued by hide or removeAndCapture must run first, so while any is pending a new action
     * is appended behind it; otherwise it runs at once.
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
        manager.d()
        // Copy, then clear before running, so enqueue calls made by these actions run directly,
        // and removals they queue wait for the next flush instead of joining this loop.
        val actions = ArrayList(pendingActions)
        pendingActions.clear()
        actions.forEach {
            it()
        }
        manager.g()
    }

    companion object {
        private const val KEY_STATE = "_fragment_navigation_controller_key_state"
    }
}
