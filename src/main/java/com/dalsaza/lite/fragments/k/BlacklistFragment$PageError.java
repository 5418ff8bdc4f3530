/*
 * Error consumer for blacklist pages: every failure reaches the fragment as a
 * VKApiExecutionException. Other throwables are wrapped with code -1 and their own message.
 */
package com.dalsaza.lite.fragments.k;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import io.reactivex.functions.Consumer;

/** A blacklist page failed: the screen shows why. */
class BlacklistFragment$PageError implements Consumer<Throwable> {
    final BlacklistFragment owner;

    BlacklistFragment$PageError(BlacklistFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void accept(Throwable error) {
        // An API error passes through unchanged, so its own code is kept.
        owner.a(error instanceof VKApiExecutionException ? (VKApiExecutionException) error : new VKApiExecutionException(-1, error.getMessage()));
    }
}
