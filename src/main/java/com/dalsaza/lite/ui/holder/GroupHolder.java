/*
 * Inflates group_holder into the parent and finds the photo and name views once; each bind loads
 * the group's photo and name into them. The list calls onClick, which passes the last bound group
 * to the listener set through the chainable setClickListener.
 */
package com.dalsaza.lite.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.functions.VoidF1;
import com.vk.imageloader.view.VKImageView;

import me.grishka.appkit.views.UsableRecyclerView;

/** A community's row: photo and name; a tap goes to the click listener. */
public class GroupHolder extends RecyclerHolder<Group> implements UsableRecyclerView.Clickable {
    private final VKImageView photo;
    private final TextView name;
    private VoidF1<Group> clickListener;

    public GroupHolder(ViewGroup parent) {
        super(R.layout.group_holder, parent);
        photo = (VKImageView) findView(R.id.group_photo);
        name = (TextView) findView(R.id.group_name);
    }

    public GroupHolder setClickListener(VoidF1<Group> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    protected void onBind(Group group) {
        photo.load(group.photo);
        name.setText(group.name);
    }

    @Override
    public void onClick() {
        // The listener has to be set before the first tap.
        clickListener.invoke(getItem());
    }
}
