/*
 * Made through create, which calls the private constructor that inflates user_holder and finds the
 * photo, name and action views. Each bind loads the profile's photo and full name. The row tap
 * reaches onClick from the list, and the action view's tap goes to actionListener.
 */
package com.dalsaza.lite.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.functions.VoidF1;
import com.vk.imageloader.view.VKImageView;

import me.grishka.appkit.views.UsableRecyclerView;

/** A user's row: photo and name; a tap goes to the click listener, the action button (when set) to its own. */
public class UserHolder extends RecyclerHolder<UserProfile> implements UsableRecyclerView.Clickable {
    private final VKImageView photo;
    private final TextView name;
    private final View action;
    private VoidF1<UserProfile> clickListener;
    private VoidF1<UserProfile> actionListener;

    private UserHolder(ViewGroup parent) {
        super(R.layout.user_holder, parent);
        photo = (VKImageView) findView(R.id.user_photo);
        name = (TextView) findView(R.id.user_name);
        action = findView(R.id.user_action);
        // The listener is read at tap time, so it may be set later. The view keeps the visibility
        // the layout gives it until setActionListener makes it visible.
        action.setOnClickListener(v -> actionListener.invoke(getItem()));
    }

    public static UserHolder create(ViewGroup parent) {
        return new UserHolder(parent);
    }

    public UserHolder setClickListener(VoidF1<UserProfile> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /** Shows the action button, whose tap goes to the listener. */
    public UserHolder setActionListener(VoidF1<UserProfile> actionListener) {
        this.actionListener = actionListener;
        action.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    protected void onBind(UserProfile profile) {
        photo.load(profile.photo);
        name.setText(profile.fullName);
    }

    @Override
    public void onClick() {
        // setClickListener has to come before the first tap.
        clickListener.invoke(getItem());
    }
}
