/*
 * Base for the video request observers: subclasses write onNext, a failure shows a short err_text
 * toast with the given context, and completion does nothing.
 */
package com.vk.video

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import io.reactivex.observers.DisposableObserver

/** An observer of one video request: by default a failure shows the error toast. */
abstract class VideoDisposableObserver<T>(private val context: Context) : DisposableObserver<T>() {
    override fun onError(throwable: Throwable) {
        Toast.makeText(context, R.string.err_text, Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {}
}
