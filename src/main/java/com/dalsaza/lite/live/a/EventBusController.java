/*
 * One process-wide bus, reached through getInstance. Posts go through a serialized PublishSubject,
 * so posts from several threads reach subscribers one at a time. A subscriber sees only events
 * posted after it subscribed; nothing is replayed.
 */
package com.dalsaza.lite.live.a;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The live screens' event bus: events posted here reach the subscribers of their class. */
public class EventBusController {
    private static final EventBusController instance = new EventBusController();
    private final Subject<Object> events = PublishSubject.create().toSerialized();

    public static EventBusController getInstance() {
        return instance;
    }

    public void post(Object event) {
        events.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        // ofType also passes subclasses of type. The caller disposes the result to stop receiving
        // events.
        return events.ofType(type).subscribe(consumer);
    }

    /** Every event, whatever its class. */
    public Observable<Object> events() {
        return events;
    }
}
