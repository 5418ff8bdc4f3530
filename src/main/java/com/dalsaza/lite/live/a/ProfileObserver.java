/*
 * Watches one load per key; EventsProcessor.loadProfile creates it and keeps it in observers while
 * the load is pending. Removal happens on both completion and error, so a failed key doesn't block
 * a later load of the same key. The listener is read at each onNext, so a listener set after the
 * load started still gets the profile.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.utils.L;

import io.reactivex.observers.DisposableObserver;

/**
 * Observes one profile load for key. It removes itself from the processor's observers on
 * completion or error, and drops the profile when no listener is set.
 */
class ProfileObserver extends DisposableObserver<UserProfile> {
    final String key;
    final EventsProcessor processor;

    ProfileObserver(EventsProcessor processor, String key) {
        this.processor = processor;
        this.key = key;
    }

    @Override
    public void onComplete() {
        EventsProcessor.getObservers(processor).remove(this);
    }

    @Override
    public void onNext(UserProfile profile) {
        if (EventsProcessor.getListener(processor) != null) {
            EventsProcessor.getListener(processor).onProfileLoaded(key, profile);
        }
    }

    @Override
    public void onError(Throwable e) {
        L.d(e);
        EventsProcessor.getObservers(processor).remove(this);
    }
}
