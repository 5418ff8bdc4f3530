package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R
import io.reactivex.Observable

/** Shows a progress dialog over the context from subscription until the stream ends or is disposed. */
fun <T> Observable<T>.wrapProgress(context: Context): Observable<T> {
    var dialog: ProgressDialog? = null
    return doOnSubscribe { dialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, false) }
            .doFinally { dialog?.dismiss() }
}
