/*
 * Builds each HTTP data source of the player from one DefaultHttpDataSource.Factory, set once with
 * a fixed user agent and with redirects allowed between http and https. The bandwidth meter is its
 * transfer listener, so every transfer feeds the meter's estimate.
 */
package com.vk.media.player.exo;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * The HTTP source of the player's streams (HLS playlists, their chunks and progressive files),
 * measured by the shared bandwidth meter. The app names no proxy yet, so requests go direct.
 */
public class HlsVKProxySupportDataSourceFactory implements DataSource.Factory {
    private final DefaultHttpDataSource.Factory httpFactory;

    public HlsVKProxySupportDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        this.httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent("VKAndroidApp")
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(bandwidthMeter);
    }

    @Override
    public DataSource createDataSource() {
        return httpFactory.createDataSource();
    }
}
