/*
 * Declares the event type, which exposes the text as it is after one change.
 */
package com.vk.p

/** A change of a TextView's text, as TextViewTextChangeEventObservable tells it. */
abstract class TextViewTextChangeEvent {
    abstract fun text(): CharSequence
}
