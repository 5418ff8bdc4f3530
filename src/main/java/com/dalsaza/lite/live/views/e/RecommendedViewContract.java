/*
 * Shows a list of live videos and is bound to a RecommendedPresenterContract.
 */
package com.dalsaza.lite.live.views.e;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.BaseView;

import java.util.List;

/** The live videos recommended at the end of one. */
public interface RecommendedViewContract extends BaseView<RecommendedPresenterContract> {
    void show(List<VideoOwner> lives);
}
