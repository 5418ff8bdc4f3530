/*
 * The Callable that LiveVideoController.getLiveStatus hands to Observable.defer. It is raw, so
 * call() returns Object and defer receives the ObservableSource unchecked. Each request is marked
 * with setBackground(true).
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.api.video.VideoGetLiveStatus;

import io.reactivex.ObservableSource;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The status request is built inside call(), so each subscription to the deferred source sends its
 * own request for this owner and video.
 */
class LiveStatusRequest implements Callable {
    final int ownerId;
    final int videoId;
    final LiveVideoController controller;

    LiveStatusRequest(LiveVideoController controller, int ownerId, int videoId) {
        this.controller = controller;
        this.ownerId = ownerId;
        this.videoId = videoId;
    }

    public ObservableSource<? extends Map<String, Integer>> getLiveStatus() throws Exception {
        return new VideoGetLiveStatus(ownerId, videoId).setBackground(true).toObservable();
    }

    @Override
    public Object call() throws Exception {
        return this.getLiveStatus();
    }
}
