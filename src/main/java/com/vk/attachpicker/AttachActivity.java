/*
 * A full-screen attachment picker. setUp builds a vertical layout with a toolbar over a content
 * frame, adds the gallery fragment only when none is restored, and turns the SelectionContext's
 * result into setResult plus finish. PhotoVideoAttachActivity reuses setUp with single mode forced
 * on. The activity owns the SelectionContext and exposes it through Provider, and it forwards
 * camera results to the gallery.
 */
package com.vk.attachpicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vk.attachpicker.fragment.GalleryFragment;
import com.vk.audio.R;
import com.vk.core.camera.CameraUtils;

/**
 * Hosts the gallery with the intent's extras as its arguments and its header in the toolbar. A
 * completed selection is the activity's result.
 */
public class AttachActivity extends AppCompatActivity implements SelectionContext.Provider {

    /**
     * Created with the activity, so a recreated activity starts with an empty selection even when
     * the gallery fragment is restored.
     */
    private final SelectionContext selectionContext = new SelectionContext();

    private GalleryFragment gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When single_mode is absent, several picks are allowed.
        gallery = setUp(this, selectionContext, getIntent().getBooleanExtra("single_mode", false));
        // This host has no permission step of its own, so the gallery checks as soon as its view is up.
        gallery.resumeAfterPermissions();
    }

    /** The toolbar and the gallery under it; the selection's result finishes the activity. */
    static GalleryFragment setUp(final AppCompatActivity activity, SelectionContext selectionContext, boolean singleMode) {
        // Mode and resulter are set before the gallery is found or created, so they are in place
        // from its first use.
        selectionContext.setSingleMode(singleMode);
        selectionContext.setResulter(new AttachResulter() {
            @Override
            public void onResult(Intent intent) {
                // RESULT_OK with the selection's intent; finish then returns it to the caller.
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(activity);
        // The fixed id is the fragment's container; height 0 with weight 1 lets it fill everything
        // below the toolbar.
        content.setId(R.id.attach_content);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);

        // After recreation the fragment manager restores the gallery under its tag, so a new one
        // is added only when none is found; commitNow adds it before setUp returns.
        GalleryFragment gallery = (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("gallery");
        if (gallery == null) {
            gallery = new GalleryFragment();
            // getExtras is null when the intent has no extras, and the fragment then gets null
            // arguments.
            gallery.setArguments(activity.getIntent().getExtras());
            activity.getSupportFragmentManager().beginTransaction().add(R.id.attach_content, gallery, "gallery").commitNow();
        }
        // The toolbar is new on every setUp, so the header view is built again, also for a
        // restored fragment.
        toolbar.addView(gallery.createHeaderView(activity));
        return gallery;
    }

    /** The camera is started by the activity, for the gallery. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera request codes are passed on to the gallery.
        if (CameraUtils.isCameraRequest(requestCode)) {
            gallery.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public SelectionContext getSelectionContext() {
        return selectionContext;
    }

}
