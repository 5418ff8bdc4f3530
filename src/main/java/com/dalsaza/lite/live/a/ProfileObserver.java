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

    ProfileObserver(EventsProcessor paramEventsProcessor, String paramString) {
        processor = paramEventsProcessor;
        key = paramString;
    }

    @Override
    public void onComplete() {
        EventsProcessor.getObservers(processor).remove(this);
    }

    @Override
    public void onNext(UserProfile paramUserProfile) {
        if (EventsProcessor.getListener(processor) != null) {
            EventsProcessor.getListener(processor).onProfileLoaded(key, paramUserProfile);
        }
    }

    @Override
    public void onError(Throwable paramThrowable) {
        L.d(paramThrowable, new Object[0]);
        EventsProcessor.getObservers(processor).remove(this);
    }
}
