/*
 * Contract for view groups whose touch handling can be switched off.
 */
package com.vk.common.view.disableable

/** A view group that can stop taking touches, its children's included. */
interface DisableableViewGroup {
    fun setTouchEnabled(enabled: Boolean)
}
