/*
 * Shows a short toast from a fixed string resource each time the report request emits a result,
 * and ignores errors.
 */
package com.vk.video

import android.content.Context
import android.widget.Toast

class ReportObserver(private val context: Context, observerContext: Context) : VideoDisposableObserver<Boolean>(observerContext) {
    override fun onNext(result: Boolean) = Toast.makeText(context, 2131823114, Toast.LENGTH_SHORT).show()
    override fun onError(throwable: Throwable) {}
}
