/*
 * Plays the given video in a full-screen view with a done button in the bottom corner; done closes
 * the screen and passes the same URI on as a video result. Playback follows the screen's
 * lifecycle: it starts on resume, pauses on pause and is stopped on destroy.
 */
package com.vk.attachpicker.screen;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;
import com.vk.audio.R;
import com.vk.core.simplescreen.BaseScreen;

/**
 * The video step before sending: plays the video, and done hands it on whole.
 */
public class TrimScreen extends BaseScreen {

    private final Uri video;

    private final AttachResulter resulter;

    /**
     * Created in createView, so onResume, onPause and onDestroy rely on createView having run
     * first.
     */
    private VideoView player;

    /** maxLengthMs and range are a trimmer's; this one returns the file as it is. */
    public TrimScreen(Uri video, long maxLengthMs, long[] range, AttachResulter resulter) {
        this.video = video;
        this.resulter = resulter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0xff000000);
        player = new VideoView(getContext());
        player.setVideoURI(video);
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button done = new Button(getContext());
        done.setText(R.string.editor_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the result goes out; the URI is passed on unchanged.
                dismiss();
                resulter.onResult(SelectionContext.createVideoResult(video));
            }
        });
        root.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onResume() {
        player.start();
    }

    @Override
    public void onPause() {
        player.pause();
    }

    @Override
    public void onDestroy() {
        player.stopPlayback();
    }

}
