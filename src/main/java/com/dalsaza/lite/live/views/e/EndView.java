/*
 * Inflates the end layout into itself and forwards clicks on the photo, name, share, more and
 * close controls to the presenter. The presenter reaches the two add buttons and the recommended
 * list through getters and fills the owner part through showSummary.
 */
package com.dalsaza.lite.live.views.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.imageloader.view.VKCircleImageView;

/** The end of a live video: its owner, its description, add buttons and the lives to watch next. */
public class EndView extends FrameLayout implements EndContract.EndContractView {
    private EndPresenterContract presenter;
    private final VKCircleImageView photo;
    private final TextView name;
    private final TextView summary;
    private final AddButtonViewContract addButton;
    private final AddButtonViewContract imgAddButton;
    private final RecommendedViewContract recommended;

    public EndView(Context context) {
        super(context);
        // Attached to this frame, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.live_end_view, this, true);
        photo = findViewById(R.id.live_end_photo);
        name = findViewById(R.id.live_end_name);
        summary = findViewById(R.id.live_end_summary);
        // The layout's views under these ids must implement these interfaces, or the assignments
        // fail with a ClassCastException.
        addButton = findViewById(R.id.live_end_add);
        imgAddButton = findViewById(R.id.live_end_img_add);
        recommended = findViewById(R.id.live_end_recommended);
        // Photo and name open the same profile; every click needs the presenter set first.
        photo.setOnClickListener(v -> presenter.openProfile());
        name.setOnClickListener(v -> presenter.openProfile());
        findViewById(R.id.live_end_share).setOnClickListener(v -> presenter.share());
        findViewById(R.id.live_end_more).setOnClickListener(v -> presenter.openLiveCarousel());
        findViewById(R.id.live_end_close).setOnClickListener(v -> presenter.closeLive());
        // Being clickable, the view takes touches, so they do not reach what lies beneath it.
        setClickable(true);
    }

    @Override
    public EndPresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(EndPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public AddButtonViewContract getAddButton() {
        return addButton;
    }

    @Override
    public AddButtonViewContract getImgAddButton() {
        return imgAddButton;
    }

    @Override
    public RecommendedViewContract getRecommendedView() {
        return recommended;
    }

    /** A verified owner gets a badge; a community, the bell of its notifications. */
    @Override
    public void showSummary(String ownerName, boolean isVerified, boolean isBell, String photoUrl, String text) {
        name.setText(ownerName);
        photo.load(photoUrl);
        summary.setText(text);
        // Badge and bell are hidden when their flags are false, so reusing the view for another
        // owner leaves no icon from the last one.
        findViewById(R.id.live_end_verified).setVisibility(isVerified ? VISIBLE : GONE);
        findViewById(R.id.live_end_bell).setVisibility(isBell ? VISIBLE : GONE);
    }
}
