/*
 * Uses the same layout and gallery as AttachActivity, built through its setUp with single mode
 * forced on. The first picked entry therefore completes the selection and finishes the activity
 * with RESULT_OK.
 */
package com.vk.attachpicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vk.attachpicker.fragment.GalleryFragment;
import com.vk.core.camera.CameraUtils;

/**
 * Picks one photo or video: the gallery, whose first pick is the activity's result.
 */
public class PhotoVideoAttachActivity extends AppCompatActivity implements SelectionContext.Provider {

    private final SelectionContext selectionContext = new SelectionContext();

    private GalleryFragment gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gallery = AttachActivity.setUp(this, selectionContext, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results go to the gallery; other request codes are ignored.
        if (CameraUtils.isCameraRequest(requestCode)) {
            gallery.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public SelectionContext getSelectionContext() {
        return selectionContext;
    }

}
