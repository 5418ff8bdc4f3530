/*
 * One shared instance builds these observables. getLiveStatus sends nothing until it is
 * subscribed, and then sends once for each subscription. Errors from either request reach the
 * subscriber unchanged, since neither the deferred source nor LikeMapper catches any.
 */
package com.dalsaza.lite.live.a;

import com.vk.api.wall.WallLike;

import java.util.Map;

import io.reactivex.Observable;

/** Requests about one live video: its state and the current user's like. */
public class LiveVideoController {
    private static final LiveVideoController instance = new LiveVideoController();

    public static LiveVideoController getInstance() {
        return instance;
    }

    /** A fresh status request for each subscription (see LiveStatusRequest); results stay on the background thread. */
    @SuppressWarnings("unchecked")
    public Observable<Map<String, Integer>> getLiveStatus(int ownerId, int videoId) {
        return Observable.defer(new LiveStatusRequest(this, ownerId, videoId));
    }

    /** Likes the video: true once the like is counted. */
    public Observable<Boolean> like(int ownerId, int videoId) {
        return new WallLike(ownerId, videoId, "video").toObservable().flatMap(new LikeMapper(this));
    }
}
