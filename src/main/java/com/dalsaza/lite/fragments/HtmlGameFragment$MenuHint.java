/*
 * A one-shot pre-draw listener on an ImageView anchor. On its first frame it measures the anchor's
 * visible rectangle, moves it up, and shows the games:add_to_menu hint through HintsManager on the
 * activity behind the anchor's context.
 */
package com.dalsaza.lite.fragments;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.vk.core.util.ContextExt;
import com.vk.hints.HintsManager;

import me.grishka.appkit.utils.V;

/**
 * Shows the hint on the first frame after the anchor is laid out, so the anchor's screen rectangle
 * is known.
 */
class HtmlGameFragment$MenuHint implements ViewTreeObserver.OnPreDrawListener {
  /**
   * The view whose tree observer runs this listener and whose rectangle places the hint.
   */
  final ImageView anchorView;
  final HtmlGameFragment fragment;
  
  HtmlGameFragment$MenuHint(HtmlGameFragment fragment, ImageView anchorView) {
    this.fragment = fragment;
    this.anchorView = anchorView;
  }
  
  // Shows the "add to menu" hint once the anchor has been laid out
  public boolean onPreDraw() {
    // Removes itself first so the hint is shown once, not on every frame.
    this.anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
    Rect rect = new Rect();
    // getGlobalVisibleRect fills the rectangle with the visible part of the anchor in global
    // coordinates.
    this.anchorView.getGlobalVisibleRect(rect);
    // Both edges move by the same amount, so the rect shifts up by V.a(4.0F) and keeps its height.
    rect.bottom -= V.a(4.0F);
    rect.top -= V.a(4.0F);
    (new HintsManager.Builder("games:add_to_menu", rect)).build().show(ContextExt.toActivity(this.anchorView.getContext()));
    // Returning false cancels this one frame. Later frames draw normally because the listener is
    // already removed.
    return false;
  }
}
