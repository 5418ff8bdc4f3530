package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R
import com.vk.core.util.ContextExt
import io.reactivex.Single

/**
 * Shows the progress dialog of ApiRequest.wrapProgress over the context's activity from the
 * subscription until the result, an error or disposal.
 */
fun <T> Single<T>.wrapProgress(context: Context): Single<T> {
    var dialog: ProgressDialog? = null
    return doOnSubscribe {
        dialog = ContextExt.toActivity(context)?.let { ProgressDialog.show(it, null, it.getString(R.string.loading), true, false) }
    }.doFinally { dialog?.dismiss() }
}
