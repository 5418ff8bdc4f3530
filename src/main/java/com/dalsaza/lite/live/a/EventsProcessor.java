/*
 * Keeps one ProfileObserver in observers for each pending key. Each observer hands its profile to
 * the listener and removes itself when its load ends, so the same key can be loaded again later.
 * The static accessors let ProfileObserver reach this processor's list and listener.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.api.users.UsersGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the profiles of the people behind a live video's events (a gift, a message), one load for
 * each event's key, and hands them to the listener.
 */
public class EventsProcessor {
    public interface Listener {
        void onProfileLoaded(String key, com.dalsaza.lite.UserProfile profile);
    }

    private final List<ProfileObserver> observers = new ArrayList<>();
    private Listener listener;

    static List<ProfileObserver> getObservers(EventsProcessor processor) {
        return processor.observers;
    }

    static Listener getListener(EventsProcessor processor) {
        return processor.listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the user's profile for the event; a key already loading is not loaded again. */
    public void loadProfile(String key, int uid) {
        // Example: two gift events with key "g1" arrive before the first load ends. The second
        // call finds the pending observer and returns without a request.
        for (ProfileObserver observer : observers) {
            if (observer.key.equals(key)) {
                return;
            }
        }
        observers.add(new UsersGet(uid, "photo_100,sex,friend_status").toObservable().subscribeWith(new ProfileObserver(this, key)));
    }

    public void release() {
        // A copy is walked, so the loop never iterates the list it then clears. Disposing stops
        // each pending load from delivering, and the null listener drops anything late.
        for (ProfileObserver observer : new ArrayList<>(observers)) {
            observer.dispose();
        }
        observers.clear();
        listener = null;
    }
}
