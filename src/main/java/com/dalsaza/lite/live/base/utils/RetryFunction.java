/*
 * Each error from the source becomes a timer that fires once after delayMs, and each firing makes
 * retryWhen subscribe again. With 500, a source that fails three times is retried three times,
 * each retry 500 ms after its failure.
 */
package com.dalsaza.lite.live.base.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** For retryWhen: each failure is retried after the delay, with no limit; disposing ends it. */
public class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int delayMs;

    public RetryFunction(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(e -> Observable.timer(delayMs, TimeUnit.MILLISECONDS));
    }
}
