package com.dalsaza.lite.fragments.k;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import io.reactivex.functions.Consumer;

/** A blacklist page failed: the screen shows why. */
class BlacklistFragment$2 implements Consumer<Throwable> {
    final BlacklistFragment owner;

    BlacklistFragment$2(BlacklistFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void accept(Throwable error) {
        owner.a(error instanceof VKApiExecutionException ? (VKApiExecutionException) error : new VKApiExecutionException(-1, error.getMessage()));
    }
}
