/*
 * Base for the parts of a messenger screen: createView builds and records the view, start and stop
 * wrap onStart and onStop, and destroyView drops the view. Subscriptions added through
 * addDisposable or disposeWith are ended by both onStop and onDestroyView.
 */
package com.vk.im.ui.components

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A part of a messenger screen with its own view and its subscriptions: init binds what it knows
 * to its view, start subscribes, stop ends the subscriptions.
 */
abstract class Component {
    private val disposables = CompositeDisposable()

    var view: View? = null
        private set

    val isViewCreated get() = view != null

    /** Creates the view; in place of the stub when one is given, else for the parent to add. */
    fun createView(context: Context, parent: ViewGroup, stub: ViewStub?, bundle: Bundle?): View {
        val created = onCreateView(LayoutInflater.from(context), parent, stub, bundle)
        if (stub != null) {
            // The created view takes the stub's place, with the same parent, the same index and
            // the stub's layout params. Example: a stub at index 2 leaves the new view at index 2.
            val stubParent = stub.parent as ViewGroup
            val index = stubParent.indexOfChild(stub)
            stubParent.removeView(stub)
            // The stub's inflatedId is used only when set; otherwise the id from the layout stays.
            created.id = stub.inflatedId.takeIf { it != View.NO_ID } ?: created.id
            stubParent.addView(created, index, stub.layoutParams)
        }
        view = created
        return created
    }

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, stub: ViewStub?, bundle: Bundle?): View

    open fun init() {
    }

    fun start() {
        onStart()
    }

    open fun onStart() {
    }

    fun stop() {
        onStop()
    }

    /** Ends the subscriptions. */
    open fun onStop() {
        // clear, unlike dispose, ends the current subscriptions but lets the composite take new
        // ones, so a later start can subscribe again. Overrides must call super to keep this.
        disposables.clear()
    }

    fun destroyView() {
        onDestroyView()
        view = null
    }

    open fun onDestroyView() {
        disposables.clear()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}

/** The subscription ends with the component's view or its stop. */
fun Disposable.disposeWith(component: Component) = component.addDisposable(this)
