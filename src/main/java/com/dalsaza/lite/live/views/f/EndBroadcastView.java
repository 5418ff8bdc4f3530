/*
 * Builds the screen shown after a broadcast from an inflated layout: an overlapping row of viewer
 * avatars with a "+N" counter, a summary line naming viewers, a keep-to-story checkbox, and
 * delete, open and publish buttons. Every button click and checkbox change is forwarded to the
 * presenter given through setPresenter, so a presenter must be set before the user can interact. A
 * back press and onCloseRequested both call finish(false), and publishing calls dismiss().
 * showViewers fills the avatar row and summary text from a viewer count and a set of profiles. The
 * publish button's label follows the checkbox state.
 */
package com.dalsaza.lite.live.views.f;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;
import com.vk.navigation.BackListener;
import com.vk.resources.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.live.base.MaskableFrameLayout;
import com.dalsaza.lite.live.views.f.EndBroadcastContract.EndBroadcastPresenterContract;

import java.util.HashSet;
import java.util.Set;

public class EndBroadcastView extends LinearLayout implements BackListener, EndBroadcastViewContract {
    /**
     * 2dp; each avatar after the first, and the counter, get this as a negative left margin so
     * they overlap their left neighbour.
     */
    private int avatarOverlap;
    /**
     * 44dp, used as both width and height of each avatar and as the counter's height.
     */
    private int avatarSize;
    /**
     * Set through setPresenter; the click listeners and onBackPressed call it directly.
     */
    private EndBroadcastPresenterContract presenter;
    // UI
    private final LinearLayout avatarContainer;
    private Button deleteButton;
    private Button openButton;
    private Button publishButton;
    private final TextView summaryText;
    private CheckBox keepToStoryCheckBox;

    public EndBroadcastView(Context context) {
        this(context, null);
    }

    public EndBroadcastView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EndBroadcastView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.avatarSize = Screen.dp(44.0f);
        this.avatarOverlap = Screen.dp(2.0f);
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the lookups below search them.
        View view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(2131493400, this, true);
        this.avatarContainer = view.findViewById(2131363333);
        this.summaryText = view.findViewById(2131363334);
        this.deleteButton = view.findViewById(2131363328);
        this.openButton = view.findViewById(2131363330);
        this.publishButton = view.findViewById(2131363329);
        this.keepToStoryCheckBox = view.findViewById(2131363331);
        // Sets the label once from the checkbox's initial state, before any listener is attached.
        updatePublishButtonText();
        this.keepToStoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The presenter hears of the change first, then the label is switched to match the
                // new state.
                EndBroadcastView.this.presenter.onKeepToStoryChanged(checked);
                EndBroadcastView.this.updatePublishButtonText();
            }
        });
        this.openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EndBroadcastView.this.presenter.onOpenClicked();
            }
        });
        this.publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as onPublishRequested, without its null check.
                EndBroadcastView.this.presenter.dismiss();
            }
        });
        this.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EndBroadcastView.this.presenter.onDeleteClicked();
            }
        });
        setBackgroundColor(ContextCompat.getColor(getContext(), 2131099966));
        setOrientation(VERTICAL);
        // Being clickable makes this view consume touches, so taps do not reach views underneath
        // it.
        setClickable(true);
    }

    /**
     * Appends a bold "+count" badge after the avatars; for example count 7 shows "+7".
     */
    private void addCounterView(int count) {
        TextView textView = new TextView(getContext());
        textView.setPadding(Screen.dp(14.0f), 0, Screen.dp(14.0f), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        textView.setBackground(ContextCompat.getDrawable(getContext(), 2131231027));
        textView.setGravity(Gravity.CENTER);
        textView.setText("+" + count);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        this.avatarContainer.addView(textView);
        // The width follows the text plus 14dp padding on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.avatarSize);
        // Pulls the badge left by avatarOverlap so it tucks under the last avatar.
        layoutParams.setMargins(-this.avatarOverlap, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Adds one avatar, clipped by a mask, to the row; index is its position in the row and count
     * is the total viewer count.
     */
    private void addAvatar(UserProfile userProfile, int index, int count) {
        MaskableFrameLayout maskableFrameLayout = new MaskableFrameLayout(getContext());
        // The last visible avatar is a full circle, the others are cut by the next one
        if ((index == 2 && count <= 3) || index == count - 1) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.setIntrinsicHeight(this.avatarSize);
            shapeDrawable.setIntrinsicWidth(this.avatarSize);
            shapeDrawable.getPaint().setColor(Color.BLACK);
            // Both branches use the same porter mode; only the mask drawable differs.
            maskableFrameLayout.setPorterMode(5);
            maskableFrameLayout.setMask(shapeDrawable);
        } else {
            maskableFrameLayout.setPorterMode(5);
            maskableFrameLayout.setMask(ContextCompat.getDrawable(getContext(), 2131231428));
        }
        VKImageView photo = new VKImageView(getContext());
        // The photo fills the square avatar and is center-cropped.
        photo.setLayoutParams(new FrameLayout.LayoutParams(this.avatarSize, this.avatarSize));
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.load(userProfile.photo);
        maskableFrameLayout.addView(photo);
        this.avatarContainer.addView(maskableFrameLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.avatarSize, this.avatarSize);
        // Only the first avatar has no negative margin.
        layoutParams.setMargins(index == 0 ? 0 : -this.avatarOverlap, 0, 0, 0);
        maskableFrameLayout.setLayoutParams(layoutParams);
    }

    private void updatePublishButtonText() {
        // The label is one of two string resources, chosen by the checkbox state.
        if (this.keepToStoryCheckBox.isChecked()) {
            this.publishButton.setText(getContext().getString(2131821980));
        } else {
            this.publishButton.setText(getContext().getString(2131821981));
        }
    }

    // Shows up to three viewer avatars and a text line naming them and counting the rest
    public void showViewers(int count, Set<UserProfile> set) {
        // Holds the profiles actually drawn, so the counter and the text use their number rather
        // than the set's size.
        Set<UserProfile> shown = new HashSet<>();
        if (set != null) {
            int index = 0;
            // Which profiles are drawn depends on the given set's iteration order.
            for (UserProfile viewer : set) {
                addAvatar(viewer, index, count);
                shown.add(viewer);
                index++;
                // Stops after the third avatar, when index reaches 3.
                if (index > 2) {
                    break;
                }
            }
        }
        // The counter appears only when at least one avatar was drawn and count exceeds them:
        // count 10 with 3 drawn adds "+7", while count 2 with none drawn adds nothing.
        if (count > shown.size() && shown.size() != 0) {
            addCounterView(count - shown.size());
        }
        StringBuilder stringBuilder = new StringBuilder();
        int remaining = count - shown.size();
        // With no viewers, a fixed text is shown and the avatar row is hidden.
        if (count == 0) {
            stringBuilder.append(getContext().getString(2131821871));
            this.avatarContainer.setVisibility(GONE);
        } else {
            int position = 0;
            // Names are joined with ", ", except between the last two. There, a resource string
            // goes when nobody remains uncounted, and ", " otherwise. For example, A, B, C with
            // remaining 0 gives "A, B", then that string, then "C".
            for (UserProfile userProfile : shown) {
                stringBuilder.append(userProfile.fullName);
                if (shown.size() > 1 && position == shown.size() - 2) {
                    if (remaining == 0) {
                        stringBuilder.append(getContext().getString(2131821870));
                    } else {
                        stringBuilder.append(", ");
                    }
                }
                if (shown.size() > 1 && position < shown.size() - 2) {
                    stringBuilder.append(", ");
                }
                position++;
            }
            // With everyone named, one of two strings is appended depending on whether one or
            // several names were shown. Otherwise a plural string for the remaining number is
            // appended, a different one when no names come before it.
            if (remaining == 0) {
                if (shown.size() == 1) {
                    stringBuilder.append(getContext().getString(2131821872));
                } else {
                    stringBuilder.append(getContext().getString(2131821875));
                }
            } else if (shown.size() == 0) {
                // The plural form is chosen by remaining, and remaining is also the format
                // argument; for example count 5 with no profiles uses the form for 5.
                stringBuilder.append(getContext().getResources().getQuantityString(2131689533, remaining, remaining));
            } else {
                stringBuilder.append(getContext().getResources().getQuantityString(2131689532, remaining, remaining));
            }
        }
        this.summaryText.setText(stringBuilder.toString());
    }

    public boolean isKeepToStoryChecked() {
        return this.keepToStoryCheckBox.isChecked();
    }

    public void onCloseRequested() {
        // Finishes without the modal flag; ignored while no presenter is set.
        if (this.presenter != null) {
            this.presenter.finish(false);
        }
    }

    public void onPublishRequested() {
        if (this.presenter != null) {
            this.presenter.dismiss();
        }
    }

    public void onResumeRequested() {
        if (this.presenter != null) {
            this.presenter.onResume();
        }
    }

    @Override
    public EndBroadcastPresenterContract getPresenter() {
        return this.presenter;
    }

    public boolean onBackPressed() {
        // Same finish(false) as onCloseRequested, then returns false to the back-listener caller.
        this.presenter.finish(false);
        return false;
    }

    public void setDeleteButtonVisibility(boolean isVisible) {
        if (this.deleteButton != null) {
            // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
            this.deleteButton.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setKeepToStoryChecked(boolean checked) {
        // A change of state fires the checkbox listener, which notifies the presenter and updates
        // the publish label as well.
        this.keepToStoryCheckBox.setChecked(checked);
    }

    public void setKeepToStoryVisibility(boolean isVisible) {
        if (this.keepToStoryCheckBox != null) {
            this.keepToStoryCheckBox.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setOpenButtonVisibility(boolean isVisible) {
        if (this.openButton != null) {
            this.openButton.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setPresenter(EndBroadcastPresenterContract endBroadcastPresenterContract) {
        this.presenter = endBroadcastPresenterContract;
    }

    public void setPublishButtonVisibility(boolean isVisible) {
        if (this.publishButton != null) {
            this.publishButton.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}
