/* Stand-in for the unserved list view of me.grishka.appkit: a RecyclerView whose rows take taps when their holder asks for them. */
package me.grishka.appkit.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UsableRecyclerView extends RecyclerView {
    /** A holder whose row is tapped. */
    public interface Clickable {
        void onClick();
    }

    /** A holder whose row is long-pressed. */
    public interface j {
        boolean A();
    }

    public UsableRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Clickable) {
            child.setOnClickListener(v -> ((Clickable) holder).onClick());
        }
        if (holder instanceof j) {
            child.setOnLongClickListener(v -> ((j) holder).A());
        }
    }
}
