package com.dalsaza.lite.live.views.recommended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.views.e.RecommendedPresenterContract;
import com.dalsaza.lite.live.views.e.RecommendedViewContract;

import java.util.List;

/** The live videos to watch next, one row each: the owner and the title. */
public class RecommendedView extends LinearLayout implements RecommendedViewContract {
    private RecommendedPresenterContract presenter;

    public RecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public RecommendedPresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(RecommendedPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void show(List<VideoOwner> lives) {
        removeAllViews();
        for (VideoOwner live : lives) {
            TextView row = (TextView) inflate(getContext(), R.layout.live_recommended_item, null);
            row.setText(getContext().getString(R.string.live_recommended_item, live.getName(), live.video.title));
            row.setOnClickListener(v -> presenter.open(live));
            addView(row);
        }
        setVisibility(lives.isEmpty() ? GONE : VISIBLE);
    }
}
