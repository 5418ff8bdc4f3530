/*
 * Recycler holder that shows one ListDialogItem as a title and an icon, inflated from the given
 * layout. That layout must hold android.R.id.text1 as a TextView and android.R.id.icon as a
 * VKImageView. onBind picks how to show each field from its runtime type.
 */
package com.dalsaza.lite.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.vk.imageloader.view.VKImageView;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

public class ListDialogHolder extends RecyclerHolder<ListDialogItem> {
    private TextView titleView;
    private VKImageView iconView;


    public ListDialogHolder(Context ctx, int layout) {
        super(View.inflate(ctx, layout, null));
        // The holder is stored as the view's tag, so code that has only the view can get back to
        // it.
        itemView.setTag(this);
        titleView = (TextView) findView(android.R.id.text1);
        iconView = (VKImageView) findView(android.R.id.icon);
    }

    public void onBind(ListDialogItem objectToBind) {
        // The title may be a string resource id (Integer) or a String; any other type, null
        // included, leaves the text from the previous bind.
        if (objectToBind.title instanceof Integer) {
            titleView.setText((Integer) objectToBind.title);
        } else if (objectToBind.title instanceof String) {
            titleView.setText((String) objectToBind.title);
        }
        // textColor is used as a color resource id, not as a color value.
        titleView.setTextColor(titleView.getResources().getColor(objectToBind.textColor));

        // Integer icons are local resources shown centered inside the view. String icons are
        // loaded by the image view and stretched to fit, and Drawables are set directly and
        // centered. Any other type keeps the previous image.
        if (objectToBind.icon instanceof Integer) {
            iconView.loadResource((Integer) objectToBind.icon);
            iconView.setActualScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        } else if (objectToBind.icon instanceof String) {
            iconView.load((String) objectToBind.icon);
            iconView.setActualScaleType(ScalingUtils.ScaleType.FIT_XY);
        } else if (objectToBind.icon instanceof Drawable) {
            iconView.setImageDrawable((Drawable) objectToBind.icon);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

}
