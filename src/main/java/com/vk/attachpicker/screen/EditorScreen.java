/*
 * Decodes the photo at a bounded size and shows it in a crop widget that stops above a bar of
 * three equal buttons. On done it writes the crop as a JPEG into the app's cache directory. The
 * screen keeps the current aspect ratio itself and toggles it between none and square; the widget
 * starts at none to match. If the photo cannot be decoded, a message shows and the screen closes
 * itself. If writing fails, the screen stays open and the resulter hears nothing.
 */
package com.vk.attachpicker.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;
import com.vk.audio.R;
import com.vk.core.simplescreen.BaseScreen;
import com.vk.crop.CropAspectRatio;
import com.vk.crop.CropImageView;
import com.vk.crop.GeometryState;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo editor: the photo in the crop widget, with rotate, square/free and done. Done writes
 * the cropped photo to a new file and hands it to the resulter.
 */
public class EditorScreen extends BaseScreen {

    /**
     * The longest side of a normal result; decode() lets the source be up to twice this.
     */
    private static final int FULL_SIZE = 2560;

    private static final int THUMB_SIZE = 1080;

    private final File file;

    private final GeometryState state;

    private final boolean forceThumb;

    private final AttachResulter resulter;

    private CropImageView cropView;

    /**
     * Always starts at NONE, the same ratio setBitmap is given, so the first toggle moves to
     * SQUARE.
     */
    private CropAspectRatio aspectRatio = CropAspectRatio.NONE;

    /** state: an earlier crop of this photo, or null; forceThumb: the result at most THUMB_SIZE on its longer side. */
    public EditorScreen(File file, GeometryState state, boolean forceThumb, AttachResulter resulter) {
        this.file = file;
        this.state = state;
        this.forceThumb = forceThumb;
        this.resulter = resulter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0xff000000);
        cropView = new CropImageView(getContext());
        LinearLayout bar = new LinearLayout(getContext());
        FrameLayout.LayoutParams cropParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The crop view's bottom margin equals the bar's height, so the photo is never drawn under
        // the buttons.
        cropParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.three_and_half_grid);
        root.addView(cropView, cropParams);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.three_and_half_grid), Gravity.BOTTOM));

        button(bar, R.string.editor_rotate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateRight();
            }
        });
        button(bar, R.string.editor_square, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aspectRatio = aspectRatio == CropAspectRatio.NONE ? CropAspectRatio.SQUARE : CropAspectRatio.NONE;
                cropView.applyAspectRatio(aspectRatio.value, true);
            }
        });
        button(bar, R.string.editor_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        Bitmap bitmap = decode();
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.attach_file_browser_unknown_path, Toast.LENGTH_SHORT).show();
            // The dismissal is posted through the root view instead of being made while createView
            // is still building and returning that view.
            root.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            cropView.setBitmap(bitmap, state, CropAspectRatio.NONE, true, true);
        }
        return root;
    }

    private void button(LinearLayout bar, int text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Zero width with weight 1 shares the bar's width equally among the buttons.
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /** Sampled down to at most twice FULL_SIZE on the longer side. */
    private Bitmap decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For example, with 8000 px, 8000/1 >
        // 5120 gives 2, and then 8000/2 = 4000 stops the loop. If the bounds could not be read,
        // the sizes are -1, the loop does not run, and createView checks the second decode for
        // null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * FULL_SIZE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private void done() {
        // The size limit passed to the crop is THUMB_SIZE when forceThumb is set, otherwise
        // FULL_SIZE.
        Bitmap cropped = cropView.getCroppedBitmap(forceThumb ? THUMB_SIZE : FULL_SIZE);
        // The time in milliseconds makes each done write a new file; the source file is never
        // overwritten.
        File out = new File(getContext().getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths; any exception while opening or
        // compressing keeps the screen open and returns with no result.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.attach_file_browser_unknown_path, Toast.LENGTH_SHORT).show();
            return;
        }
        // The screen is dismissed first, then the resulter receives a photo result for the new
        // file.
        dismiss();
        resulter.onResult(SelectionContext.createPhotoResult(out));
    }

}
