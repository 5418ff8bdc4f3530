/*
 * Base for screens hosted by WindowScreenContainer. The container calls attach when the screen is
 * set; attach records the container and builds the view through createView. After that, getContext
 * and dismiss go through that container. The lifecycle methods are empty hooks that the container
 * calls while this screen is current.
 */
package com.vk.core.simplescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen shown in a WindowScreenContainer: it builds its view when shown and follows the
 * container's lifecycle.
 */
public abstract class BaseScreen {

    private WindowScreenContainer container;

    private View view;

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Package-private and final: only the container attaches a screen, and subclasses supply only
     * createView.
     */
    final View attach(WindowScreenContainer container, ViewGroup parent) {
        this.container = container;
        view = createView(LayoutInflater.from(container.getContext()), parent);
        return view;
    }

    public Context getContext() {
        // Throws NullPointerException before attach, since no container is known yet.
        return container.getContext();
    }

    public View getView() {
        return view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The screen leaves its container. */
    public void onDestroy() {
    }

    /** True when the screen handled back itself; otherwise the container closes. */
    public boolean onBackPressed() {
        return false;
    }

    /** Closes the container showing this screen. */
    public void dismiss() {
        // Does nothing before attach.
        if (container != null) {
            container.dismiss();
        }
    }

}
