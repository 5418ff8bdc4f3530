/*
 * Callback for a tap on the error view's retry button.
 */
package com.vk.lists

interface OnRetryClickListener {
    fun onRetryClick()
}
