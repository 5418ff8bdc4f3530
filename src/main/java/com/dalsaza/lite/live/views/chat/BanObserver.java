/*
 * Reports the outcome of a ban request started by ChatPresenter.ban as a toast.
 */
package com.dalsaza.lite.live.views.chat;

import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.R;

import io.reactivex.observers.DisposableObserver;

/**
 * Completion, not any emitted value, shows the ban-success toast. Any error shows the default
 * error message instead.
 */
class BanObserver extends DisposableObserver<Boolean> {
    final ChatPresenter presenter;

    BanObserver(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        ToastUtils.showToast(R.string.chat_message_ban_success);
    }

    /**
     * The value is always true, since ban maps every answer to it, so nothing is done here.
     */
    @Override
    public void onNext(Boolean success) {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(R.string.default_error);
    }
}
