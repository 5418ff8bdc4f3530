/*
 * Starts audio playback for one or more audio ids through a builder. forId and forIds create the
 * Builder, the with* methods set its flags and callback, and start() runs the request. start()
 * loads the ids with AudioGetById while showing progress on the builder's context, and hands the
 * builder itself to both the success and the error subscriber.
 */
package com.dalsaza.lite.audio.player

import android.content.Context
import com.vk.api.audio.AudioGetById
import com.vk.common.links.OpenCallback
import com.vk.common.links.exceptions.DisposableException
import com.vk.core.extensions.wrapProgress
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.util.Collections

class PlayerStarter {
    companion object {
        fun forId(context: Context, id: String): Builder {
            // The single id is wrapped in an immutable one-element list, so both factories give
            // Builder the same kind of input.
            return Builder(context, Collections.singletonList(id))
        }

        fun forIds(context: Context, ids: List<String>): Builder {
            return Builder(context, ids)
        }
    }

    /**
     * The flags below keep their defaults (no autoplay, no shuffle, zero retries, no callback)
     * unless a with* method is called before start().
     */
    class Builder(private val context: Context, private val ids: List<String>) {
        internal var autoPlay: Boolean = false
        internal var callback: OpenCallback? = null
        internal var maxRetries: Int = 0
        internal var shuffle: Boolean = false

        fun withCallback(callback: OpenCallback?): Builder {
            this.callback = callback
            return this
        }

        fun getContext(): Context {
            return this.context
        }

        /**
         * Each call sends a new request and returns its Disposable, which may be null. Disposing
         * it before the result arrives triggers the callback's onError.
         */
        fun start(): Disposable? {
            return AudioGetById(this.ids).instantToSingle().wrapProgress(this.context).doOnDispose(Action {
                // the callback learns that the request was disposed before it finished
                this.callback?.onError(DisposableException())
            }).subscribe(`PlayerStarter$Builder$OnLoaded`(this), `PlayerStarter$Builder$OnError`(this))
        }

        fun withAutoPlay(): Builder {
            this.autoPlay = true
            return this
        }

        fun withMaxRetries(retries: Int): Builder {
            this.maxRetries = retries
            return this
        }

        fun withShuffle(): Builder {
            this.shuffle = true
            return this
        }
    }
}
