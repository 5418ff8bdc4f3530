/* Stand-in for the unserved list view of me.grishka.appkit: a RecyclerView whose rows take taps when their holder asks for them
   and whose adapter names each row's images, which the list fetches ahead for the next row. */
package me.grishka.appkit.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

public class UsableRecyclerView extends RecyclerView {
    /** A holder whose row is tapped. */
    public interface Clickable {
        void onClick();
    }

    /** A holder whose row takes taps only while it is enabled. */
    public interface DisableableClickable extends Clickable {
        boolean isEnabled();
    }

    /** A holder whose row is long-pressed. */
    public interface j {
        boolean A();
    }

    /** An adapter whose rows name the images they show. */
    public abstract static class a<VH extends ViewHolder> extends Adapter<VH> {
        public int getImageCount(int position) {
            return 0;
        }

        public String getImageUrl(int position, int image) {
            return null;
        }
    }

    public UsableRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Clickable) {
            child.setOnClickListener(v -> {
                if (!(holder instanceof DisableableClickable) || ((DisableableClickable) holder).isEnabled()) {
                    ((Clickable) holder).onClick();
                }
            });
        }
        if (holder instanceof j) {
            child.setOnLongClickListener(v -> ((j) holder).A());
        }
        int next = holder.getAdapterPosition() + 1;
        if (getAdapter() instanceof a && next > 0 && next < getAdapter().getItemCount()) {
            a<?> adapter = (a<?>) getAdapter();
            for (int i = 0; i < adapter.getImageCount(next); i++) {
                String url = adapter.getImageUrl(next, i);
                if (url != null) {
                    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
                }
            }
        }
    }
}
