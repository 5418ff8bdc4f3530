/*
 * A full-screen Dialog whose content is a FrameLayout holding the current screen's view. setScreen
 * ends the previous screen before attaching the new one, and both dismiss and back end the screen
 * before the dialog closes. onResume and onPause reach the screen only when someone calls them on
 * this container.
 */
package com.vk.core.simplescreen;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A full-window layer over the activity that shows one BaseScreen at a time. Dismissing it ends the
 * screen; it can be shown again with a new one.
 */
public class WindowScreenContainer extends Dialog {

    private final FrameLayout root;

    private BaseScreen screen;

    public WindowScreenContainer(Context context) {
        // The no-title fullscreen theme removes the dialog's frame and title.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        root = new FrameLayout(getContext());
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Makes the window fill the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Ends the screen shown before and shows this one. */
    public void setScreen(BaseScreen screen) {
        // Ending the old screen first means it gets onDestroy and its view is removed before the
        // new view is added.
        onDestroy();
        this.screen = screen;
        root.addView(screen.attach(this, root));
    }

    public void onResume() {
        if (screen != null) screen.onResume();
    }

    public void onPause() {
        if (screen != null) screen.onPause();
    }

    /** Ends the current screen and removes its view. */
    public void onDestroy() {
        if (screen != null) {
            BaseScreen ended = screen;
            // The field is cleared before calling out. If the screen calls dismiss() from its
            // onDestroy, that call finds no screen and does not end it a second time.
            screen = null;
            ended.onDestroy();
        }
        root.removeAllViews();
    }

    @Override
    public void dismiss() {
        onDestroy();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // With no screen, or a screen that returns false, back closes the dialog.
        if (screen == null || !screen.onBackPressed()) {
            dismiss();
        }
    }

}
