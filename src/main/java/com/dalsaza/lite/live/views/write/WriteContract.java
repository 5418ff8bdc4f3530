package com.dalsaza.lite.live.views.write;

import com.dalsaza.lite.live.base.BaseView;

/** The field to write into a live video's chat; no screen of the app has one. */
public interface WriteContract {
    interface WriteView extends BaseView<Object> {
    }
}
