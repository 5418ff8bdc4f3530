/*
 * Operations a live-broadcast implementation exposes: streaming to a URL with options, recording
 * control, analytics and release.
 */
package com.dalsaza.lite.live;

import com.vk.dto.video.VideoStreamOptions;
import com.vk.media.recorder.Analytics;

public interface LiveBroadcastProvider {
    void startStream(String url, VideoStreamOptions options);
    void startRecording();
    Analytics getAnalytics();
    void stopRecording();
    void release();
}
