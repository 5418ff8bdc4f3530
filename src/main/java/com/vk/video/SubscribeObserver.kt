/*
 * Success handler for a follow request: it ignores the Int result, marks the video subscribed,
 * notifies the controller's listeners and shows a toast naming the owner. Errors go to the base
 * class's toast.
 */
package com.vk.video

import android.content.Context
import com.vk.core.util.ToastUtils

/** Hears that the current user now follows the owner of the controller's video. */
class SubscribeObserver(private val controller: VideoFileController, private val context: Context, observerContext: Context) : VideoDisposableObserver<Int>(observerContext) {
    override fun onNext(result: Int) {
        controller.video.subscribed = true
        controller.listeners.forEach { it.onVideoChanged(controller.video) }
        ToastUtils.showToast(context.getString(2131823820, controller.video.ownerName))
    }
}
