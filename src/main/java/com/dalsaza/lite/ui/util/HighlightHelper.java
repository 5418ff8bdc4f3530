/*
 * Flashes a view with a cross-fading two-color TransitionDrawable, then schedules
 * HighlightHelper$FadeOut two seconds later. The pending runnable is kept in a view tag, so a
 * repeat highlight cancels the earlier fade and removeHighlight() can cancel it and clear the
 * drawable. setForegroundCompat uses View foreground from API 23, FrameLayout foreground below
 * that, and otherwise the background.
 */
package com.dalsaza.lite.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.vk.core.util.ThreadUtils;

public class HighlightHelper
{
  public static void highlight(View view)
  {
    TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { new ColorDrawable(546286023), new ColorDrawable(9415111) });
    setForegroundCompat(view, drawable);
    view.invalidate();
    drawable.setCrossFadeEnabled(true);
    // Cancelling the previous runnable ensures that only the newest highlight's fade-out runs.
    Object pending = view.getTag(2131364511);
    if (pending != null) {
      ThreadUtils.cancel((Runnable)pending);
    }
    pending = new HighlightHelper$FadeOut(drawable, view);
    view.setTag(2131364511, pending);
    ThreadUtils.postDelayed((Runnable)pending, 2000L);
  }
  
  private static void setForegroundCompat(View view, Drawable drawable)
  {
    if (Build.VERSION.SDK_INT >= 23) {
      view.setForeground(drawable);
    } else if ((view instanceof FrameLayout)) {
      ((FrameLayout)view).setForeground(drawable);
    } else {
      // setting a background drops the padding, so it is put back afterwards
      int left = view.getPaddingLeft();
      int top = view.getPaddingTop();
      int right = view.getPaddingRight();
      int bottom = view.getPaddingBottom();
      view.setBackground(drawable);
      view.setPadding(left, top, right, bottom);
    }
  }
  
  public static void removeHighlight(View view)
  {
    Object pending = view.getTag(2131364511);
    // A view with no stored runnable is left as is, including any foreground it already has.
    if ((pending instanceof Runnable))
    {
      ThreadUtils.cancel((Runnable)pending);
      view.setTag(2131364511, null);
      setForegroundCompat(view, null);
    }
  }
}
