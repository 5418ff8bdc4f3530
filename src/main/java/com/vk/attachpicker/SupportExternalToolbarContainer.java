/*
 * Lets a host build the page's header view and place it itself.
 */
package com.vk.attachpicker;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A picker page whose header the host puts into its own toolbar.
 */
public interface SupportExternalToolbarContainer {

    ViewGroup createHeaderView(Context ctx);

}
