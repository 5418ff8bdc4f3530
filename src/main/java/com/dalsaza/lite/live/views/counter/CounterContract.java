/*
 * Declares a counter view whose presenter is typed only as Object.
 */
package com.dalsaza.lite.live.views.counter;

import com.dalsaza.lite.live.base.BaseView;

/** A counter over the broadcast; no screen of the app has one. */
public interface CounterContract {
    interface CounterView extends BaseView<Object> {
    }
}
