package com.dalsaza.lite.live.views.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.DelimiterDigits;
import com.dalsaza.lite.live.views.d.DonationsView;
import com.dalsaza.lite.live.views.e.EndView;
import com.dalsaza.lite.live.views.g.FlyLayout;
import com.dalsaza.lite.live.views.gifts.GiftsPanelView;
import com.dalsaza.lite.live.views.h.MenuButtonView;

/** One page of the live pager: the video, its owner and title, and the pieces its presenter runs. */
public class LiveView extends FrameLayout {
    private LivePresenter presenter;
    private Window window;
    private final TextView ownerName;
    private final TextView title;
    private final View progress;
    private final TextView error;
    private final TextView spectators;
    final FrameLayout endHolder;
    final DonationsView donations;
    final GiftsPanelView gifts;
    final MenuButtonView menu;
    final FlyLayout fly;

    public LiveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_view, this, true);
        ownerName = findViewById(R.id.live_owner);
        title = findViewById(R.id.live_title);
        progress = findViewById(R.id.live_progress);
        error = findViewById(R.id.live_error);
        spectators = findViewById(R.id.live_spectators);
        endHolder = findViewById(R.id.live_end_holder);
        donations = findViewById(R.id.live_donations);
        gifts = findViewById(R.id.live_gifts);
        menu = findViewById(R.id.live_menu);
        fly = findViewById(R.id.live_fly);
        findViewById(R.id.live_like).setOnClickListener(v -> presenter.like());
        findViewById(R.id.live_gifts_button).setOnClickListener(v -> presenter.showGifts());
        findViewById(R.id.live_close).setOnClickListener(v -> presenter.close());
    }

    public LivePresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(LivePresenter presenter) {
        this.presenter = presenter;
    }

    /** The window the pager shows in, kept on while this page plays. */
    public void setWindow(Window window) {
        this.window = window;
    }

    void setPlaying(boolean playing) {
        if (window == null) {
            return;
        }
        if (playing) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    void bind(VideoOwner owner) {
        ownerName.setText(owner.getName());
        findViewById(R.id.live_gifts_button).setVisibility(owner.user != null ? VISIBLE : GONE);
        title.setText(owner.video.title);
    }

    void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? VISIBLE : GONE);
    }

    void setSpectators(int count) {
        spectators.setText(DelimiterDigits.format(count));
    }

    /** The video is off air: its end screen covers the page. */
    EndView showEnd() {
        EndView end = new EndView(getContext());
        endHolder.addView(end);
        endHolder.setVisibility(VISIBLE);
        return end;
    }

    void showError() {
        error.setVisibility(VISIBLE);
    }

    public void pause() {
        presenter.onPause();
    }

    public void resume() {
        presenter.onResume();
    }

    public void stop() {
        presenter.onStop();
    }

    /** Back to the state of a page not shown yet. */
    public void reset() {
        gifts.reset();
        error.setVisibility(GONE);
        setProgressVisible(false);
        setPlaying(false);
    }
}
