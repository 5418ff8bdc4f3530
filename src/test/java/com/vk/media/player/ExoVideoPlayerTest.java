/*
 * Drives the video player through the calls a video view makes and checks what it reports back:
 * durations, sizes, qualities, errors and tracked successes. setUp registers a pass-through H.264
 * decoder and copies the test media into the app cache so file URLs can reach it. It then builds
 * the player and records each listener callback as a string in events. Tests poll player state
 * with waitFor, which advances Robolectric's main looper in 10 ms steps so the player's messages
 * and clock move on. tearDown deactivates the player through PlayerFactory.runOnPlayerThread after
 * every test.
 */
package com.vk.media.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;

import com.vk.analytics.eventtracking.Event;
import com.vk.analytics.eventtracking.VkTracker;
import com.vk.media.player.utils.PlayerUtils;
import com.vk.media.player.video.ExoVideoPlayer;
import com.vk.media.player.video.VideoPlayerTexture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The video player as a video view uses it: made by PlayerFactory, fed a texture and lifecycle
 * calls, playing local files through ExoPlayer (a 1 s 320x160 H.264 MP4 turned 90° with 2:1 pixels,
 * and an HLS stream of one TS chunk). Robolectric's codec passes the video's samples through.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoVideoPlayerTest {
    /**
     * Callbacks may arrive on a thread other than the test's. A copy-on-write list lets waitFor
     * lambdas scan it while callbacks append, without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private File dir;
    private ExoVideoPlayer player;

    @Before
    public void setUp() throws Exception {
        // Registered first, before any source is opened, so the player's decoder lookup can find
        // it.
        addAvcDecoder();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        copy("v.mp4");
        copy("s.ts");
        // The cast relies on PlayerFactory returning an ExoVideoPlayer for these options. The
        // tests use ExoVideoPlayer getters such as isRendering and getSourceType.
        player = (ExoVideoPlayer) PlayerFactory.createPlayer(RuntimeEnvironment.getApplication(), new PlayerUtils.PlayerOptions(new PlayerUtils.VideoInfo(1)));
        player.setPlayerListener(new VideoPlayerTexture.PlayerListener() {
            public void onVideoSizeChanged(VideoPlayerTexture p, int width, int height) {
                events.add("size " + width + "x" + height);
            }

            public void onFirstFrameRendered(VideoPlayerTexture p) {
                events.add("frame");
            }

            public void onError(VideoPlayerTexture p, int error) {
                events.add("error " + error);
            }
        });
    }

    /** Robolectric's H.264 decoder, which passes the samples through, as the player's codec. */
    public static void addAvcDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        // Lists the decoder in the shadow MediaCodecList (baseline profile, level 5.2, flexible
        // YUV 420) so a decoder query for video/avc selects it. The next statement supplies how it
        // behaves.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // Input and output buffers of 100000 bytes each, and a codec function that copies input to
        // output. Each decoded frame is therefore the compressed sample unchanged.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        PlayerFactory.runOnPlayerThread(player::deactivate);
    }

    private void copy(String name) throws Exception {
        // The resource name resolves against this class's package. REPLACE_EXISTING lets each test
        // overwrite files an earlier test left in the same cache directory.
        try (InputStream in = getClass().getResourceAsStream(name)) {
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** An HLS master playlist whose variants (height, codecs) all play the one TS chunk. */
    private String hls(String codecs, int... heights) throws Exception {
        // Example: heights 360, 720, 480 give BANDWIDTH 360000, 720000 and 480000, and RESOLUTION
        // 640x360, 1280x720 and 853x480, because 480*16/9 truncates 853.33 to 853. Each variant
        // file is named after its height and plays s.ts as one 0.5 s segment, which is why HLS
        // tests expect 500 ms.
        StringBuilder master = new StringBuilder("#EXTM3U\n");
        for (int height : heights) {
            master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 1000).append(",RESOLUTION=").append(height * 16 / 9)
                    .append('x').append(height).append(",CODECS=\"").append(codecs).append("\"\n").append(height).append(".m3u8\n");
            Files.write(new File(dir, height + ".m3u8").toPath(), ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:0.5,\ns.ts\n#EXT-X-ENDLIST\n").getBytes());
        }
        Files.write(new File(dir, "master.m3u8").toPath(), master.toString().getBytes());
        return "file://" + dir + "/master.m3u8";
    }

    /** Lets the player threads run while the clock moves on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20 s deadline is wall-clock time, while idleFor moves Robolectric's virtual clock 10
        // ms per pass. The 2 ms sleep gives the player's own threads real time to run between
        // passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    /**
     * VkTracker.INSTANCE is shared across tests, so callers compare counts taken before and after
     * rather than the absolute value.
     */
    private int successEvents() {
        int count = 0;
        for (Event event : VkTracker.INSTANCE.getEvents())
            count += event.name.equals("PLAYER.SUCCESS") ? 1 : 0;
        return count;
    }

    @Test
    public void progressiveFileOpensPlaysAndReportsItsFrames() throws Exception {
        int tracked = successEvents();
        // Only the source is given here, with no texture or focus yet, and the duration is still
        // expected to become known.
        player.open("file://" + dir + "/v.mp4", "clip", 720, false, false, false, 0);
        waitFor(() -> player.getDuration() > 0);
        // A resumed player keeps listening to its holder.
        player.onResume();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        player.onFocusChanged(true, false);
        // Rendering and playing are awaited only after resume, texture and focus have all been
        // given.
        waitFor(() -> player.isRendering() && player.isPlaying());
        assertEquals(1000, player.getDuration());
        assertTrue(events.contains("frame"));
        assertTrue(events.contains("size 160x320"));
        // 320x160 turned 90° is 160x320; 2:1 pixels make it 320x320.
        assertEquals(320, player.getVideoSize().getWidth());
        assertEquals(320, player.getVideoSize().getHeight());
        // The progressive file offers the single quality 160, with no -2 entry ahead of it as the
        // HLS stream has.
        assertEquals(Collections.singletonList(160), player.getAvailableQualities());
        assertEquals(1, successEvents() - tracked);
    }

    @Test
    public void controlsSeekVolumeSpeedAndLooping() throws Exception {
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        player.open("file://" + dir + "/v.mp4", "clip", 720, true, false, false, 0);
        waitFor(() -> player.getDuration() > 0);
        player.seekTo(600);
        // Seeking happens before playback starts. The poll waits until the position reads exactly
        // 600.
        waitFor(() -> player.getCurrentPosition() == 600);

        player.setPlaybackSpeed(2f);
        player.onFocusChanged(true, false);
        waitFor(player::isPlaying);
        // Under Robolectric, uptimeMillis is the virtual clock, which each waitFor pass advances
        // by 10 ms. At 2x, the remaining 400 ms of video take about 200 ms, and the 350 ms bound
        // leaves room for start-up.
        long start = SystemClock.uptimeMillis();
        // Looping, the player goes on from the start; the last 400 ms of video took about 200 ms.
        waitFor(() -> player.getCurrentPosition() < 600);
        assertTrue(SystemClock.uptimeMillis() - start < 350);
        assertTrue(player.isPlaying());
    }

    @Test
    public void hlsListsItsQualitiesHighestFirstAfterAuto() throws Exception {
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        // Variants are written as 360, 720, 480. The expected list shows them reported highest
        // first, after -2.
        player.open(hls("avc1.42c00b", 360, 720, 480), "stream", -2, false, true, false, 0);
        waitFor(() -> !player.getAvailableQualities().isEmpty());
        assertEquals(Arrays.asList(-2, 720, 480, 360), player.getAvailableQualities());
        assertEquals(500, player.getDuration());
        player.setVideoQuality(480);
        // The chosen quality reads back at once, without any wait.
        assertEquals(480, player.getSourceType());
        assertFalse(events.contains("error 1"));
    }

    @Test
    public void streamOfAFormatNoDecoderPlaysStopsWithError1() throws Exception {
        // setUp registers only a video/avc decoder, so a stream whose CODECS names another format
        // has no decoder to play it.
        player.open(hls("hvc1.1.6.L93.B0", 720), "stream", -2, false, true, false, 0);
        waitFor(() -> events.contains("error 1"));
        // After the error, the test still waits for the duration to drop to 0 and expects playback
        // to have stopped.
        waitFor(() -> player.getDuration() == 0);
        assertFalse(player.isPlaying());
    }

    @Test
    public void lifecycleCommandsReachTheHolder() throws Exception {
        // The view's texture and focus come before the open: the commands wait for the holder.
        SurfaceTexture texture = new SurfaceTexture(0);
        player.onSurfaceTextureAvailable(texture, 320, 160);
        player.onFocusChanged(true, false);
        player.open("file://" + dir + "/v.mp4", "clip", 720, true, false, false, 0);
        waitFor(() -> player.isPlaying() && player.isRendering());
        player.onFocusChanged(false, false);
        waitFor(() -> !player.isPlaying());
        player.onFocusChanged(true, false);
        waitFor(player::isPlaying);
        player.onPause();
        waitFor(() -> !player.isPlaying());
        // Nothing is asserted about a buffer percentage sent to a paused player. The test only
        // goes on past it.
        player.onBufferPercent(50);

        // Stopped, the reused holder prepares the next source it is given.
        player.onStop();
        player.open(hls("avc1.42c00b", 360), "stream", -2, false, true, false, 0);
        // The stopped player takes a new HLS source, and its 500 ms duration shows it was
        // prepared.
        waitFor(() -> player.getDuration() == 500);

        // Deactivated, the player lets its holder go; a texture for a view brings it back.
        player.deactivate();
        // Deactivation reads as duration 0 at once, without waiting.
        assertEquals(0, player.getDuration());
        player.onSurfaceTextureAvailable(texture, 320, 160);
        // Passing the same texture object again restores the HLS source (500 ms), not the earlier
        // 1000 ms clip.
        waitFor(() -> player.getDuration() == 500);
    }
}
