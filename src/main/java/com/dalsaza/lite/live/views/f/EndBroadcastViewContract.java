/*
 * Shows the viewer count and the viewers' profiles, and tells whether the keep-to-story box is
 * checked.
 */
package com.dalsaza.lite.live.views.f;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.live.base.BaseView;

import java.util.Set;

/** The streamer's end screen. */
public interface EndBroadcastViewContract extends BaseView<EndBroadcastContract.EndBroadcastPresenterContract> {
    void showViewers(int count, Set<UserProfile> viewers);

    boolean isKeepToStoryChecked();
}
