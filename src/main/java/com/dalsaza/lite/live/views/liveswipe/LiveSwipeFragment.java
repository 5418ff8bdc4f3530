package com.dalsaza.lite.live.views.liveswipe;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

/** The live videos screen: a pager of live videos, swiped from one to the next. */
public class LiveSwipeFragment extends FragmentImpl implements LiveSwipeContract.LiveSwipeView, LiveCloseProvider, LiveSwipePresenter.ErrorListener {
    public static class Builder extends Navigator {
        public Builder() {
            super(LiveSwipeFragment.class);
        }

        /** Only the owner's live videos; 0 for everyone's. */
        public Builder setOwner(int ownerId) {
            args.putInt("owner", ownerId);
            return this;
        }

        /** The key (VideoOwner.makeKey) of the video to show first. */
        public Builder setFirst(String id) {
            args.putString("first", id);
            return this;
        }

        public Builder setReferrer(String referrer) {
            args.putString("referrer", referrer);
            return this;
        }
    }

    private LiveSwipePresenter presenter;
    private TextView error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.live_swipe_fragment, container, false);
        error = root.findViewById(R.id.live_swipe_error);
        LiveViewPager pager = new LiveViewPager(inflater.getContext());
        pager.setId(R.id.live_pager);
        root.addView(pager, 0);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LiveSwipePagerAdapter adapter = new LiveSwipePagerAdapter();
        presenter = new LiveSwipePresenter(adapter, pager, this, this, args.getInt("owner"), args.getString("first"));
        adapter.setPresenter(presenter);
        adapter.setView(this);
        adapter.setPager(pager);
        adapter.setRecommendedProvider(presenter);
        adapter.setAutoPlay(false);
        adapter.setReferrer(args.getString("referrer", "menu"));
        adapter.setStartTime(SystemClock.elapsedRealtime());
        adapter.setPendingOwnerId(args.getString("first"));
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }
        });
        presenter.attach();
        return root;
    }

    @Override
    public Window getWindow() {
        return getActivity().getWindow();
    }

    @Override
    public void onLoadError() {
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void G() {
        presenter.stop();
    }

    @Override
    public void F() {
        presenter.resume();
    }

    @Override
    public void A_() {
        presenter.release();
    }

    /** Nothing to confirm when leaving a watched video: the screen closes. */
    @Override
    public void close() {
        onCloseConfirmed();
    }

    @Override
    public void onCloseConfirmed() {
        finish();
    }

    @Override
    public void onCloseCancelled() {
    }
}
