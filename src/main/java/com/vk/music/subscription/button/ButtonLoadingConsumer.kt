package com.vk.music.subscription.button

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Уведомляет слушателя о начале загрузки при подписке.
 *
 * @see [BuyMusicSubscriptionButtonModel.ButtonStateListener.onLoading]
 */
internal class ButtonLoadingConsumer<T : Any>(private val listener: BuyMusicSubscriptionButtonModel.ButtonStateListener) : Consumer<Disposable> {
    /**
     * Runs when the subscription starts. The Disposable is ignored, and only the loading callback
     * fires.
     */
    override fun accept(t: Disposable) = listener.onLoading() }
