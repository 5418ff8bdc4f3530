/*
 * Rx operators that keep a blocking progress dialog on screen while a Single or Observable runs.
 * Each call keeps its dialog in a local that both the subscribe callback and the finally callback
 * capture, so the dialog that is shown is the one that gets dismissed.
 */
package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R
import com.vk.core.util.ContextExt
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Shows the progress dialog of ApiRequest.wrapProgress over the context's activity from the
 * subscription until the result, an error or disposal.
 */
fun <T> Single<T>.wrapProgress(context: Context): Single<T> {
    var dialog: ProgressDialog? = null
    return doOnSubscribe {
        // Outside an activity, toActivity gives null, so no dialog is shown and doFinally has
        // nothing to dismiss. The arguments are: no title, the loading text, indeterminate, and
        // not cancelable by the user.
        dialog = ContextExt.toActivity(context)?.let { ProgressDialog.show(it, null, it.getString(R.string.loading), true, false) }
    }.doFinally { dialog?.dismiss() }
}

/** Shows a progress dialog over the context from subscription until the stream ends or is disposed. */
fun <T> Observable<T>.wrapProgress(context: Context): Observable<T> {
    var dialog: ProgressDialog? = null
    // Unlike the Single form, this passes the context straight to ProgressDialog.show without
    // looking up its activity.
    return doOnSubscribe { dialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, false) }
            .doFinally { dialog?.dismiss() }
}
