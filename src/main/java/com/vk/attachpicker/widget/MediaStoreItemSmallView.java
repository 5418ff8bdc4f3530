/*
 * Binding loads the thumbnail on the calling thread and records the image's size. For photos that
 * is the size read from the file's header; for videos it is the size of the generated thumbnail. A
 * placeholder entry leaves no image, imageLoaded false and zero sizes. Height is always derived
 * from width while measuring.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vk.core.util.Screen;
import com.vk.mediastore.system.MediaStoreEntry;

/**
 * A grid tile: the entry's thumbnail, square or (long previews) a third taller, with a check box
 * in the corner while there is a selection to join.
 */
public class MediaStoreItemSmallView extends FrameLayout {

    /**
     * The target shorter side, in pixels, for photo thumbnails.
     */
    private static final int THUMB_SIZE = 256;

    private final ImageView image;

    private final CheckBox check;

    private final boolean longPreview;

    private MediaStoreEntry entry;

    private boolean imageLoaded;

    private int imageWidth;

    private int imageHeight;

    public MediaStoreItemSmallView(Context context, boolean longPreview) {
        super(context);
        this.longPreview = longPreview;
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The fill shows while no bitmap is set.
        image.setBackgroundColor(0xffe5ebf1);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        check = new CheckBox(context);
        addView(check, new LayoutParams(Screen.dp(40), Screen.dp(40), Gravity.TOP | Gravity.END));
    }

    /** onCheck null hides the check box. */
    public void bind(MediaStoreEntry entry, boolean selected, View.OnClickListener onCheck) {
        this.entry = entry;
        // The listener is replaced on every bind, even with null, so a reused tile keeps no
        // earlier entry's handler.
        check.setVisibility(onCheck != null ? VISIBLE : GONE);
        check.setChecked(selected);
        check.setOnClickListener(onCheck);
        Bitmap thumb = null;
        // Reset first so a tile rebound to a placeholder does not keep the previous entry's size.
        imageWidth = imageHeight = 0;
        if (!entry.isPlaceholder()) {
            if (entry.isVideo) {
                thumb = ThumbnailUtils.createVideoThumbnail(entry.path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumb != null) {
                    imageWidth = thumb.getWidth();
                    imageHeight = thumb.getHeight();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(entry.path, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                options.inJustDecodeBounds = false;
                // Samples from the shorter side: 4000 by 3000 gives 3000/256 = 11, while anything
                // under 512 gives 1, including the 0 from a very small image.
                options.inSampleSize = Math.max(1, Math.min(imageWidth, imageHeight) / THUMB_SIZE);
                thumb = BitmapFactory.decodeFile(entry.path, options);
            }
        }
        // Reflects only this bind; a decode that returns null counts as not loaded.
        imageLoaded = thumb != null;
        image.setImageBitmap(thumb);
    }

    public MediaStoreEntry getStoreEntry() {
        return entry;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /** Of the full image, once its thumbnail has loaded. */
    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A long preview is four thirds of the width: 300 px wide gives 400 px tall. The height
        // spec is exact, so the parent's height spec is ignored.
        int height = longPreview ? width * 4 / 3 : width;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
