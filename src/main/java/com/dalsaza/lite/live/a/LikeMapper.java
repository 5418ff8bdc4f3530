/*
 * Turns the like request's response into a single boolean for LiveVideoController.like, so the
 * subscriber gets one value for each response.
 */
package com.dalsaza.lite.live.a;

import com.vk.api.wall.WallLike;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class LikeMapper implements Function<WallLike.Response, ObservableSource<Boolean>> {
    final LiveVideoController controller;

    LikeMapper(LiveVideoController controller) {
        this.controller = controller;
    }

    /**
     * A null response maps to false and any other response to true. No error is raised here.
     */
    @Override
    public ObservableSource<Boolean> apply(WallLike.Response resp) throws Exception {
        if (resp == null) return Observable.just(false);
        return Observable.just(true);
    }
}
