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
  public static void highlight(View paramView)
  {
    // A cross-fade between two colors is set as the view's foreground.
    TransitionDrawable localTransitionDrawable = new TransitionDrawable(new Drawable[] { new ColorDrawable(546286023), new ColorDrawable(9415111) });
    setForegroundCompat(paramView, localTransitionDrawable);
    paramView.invalidate();
    localTransitionDrawable.setCrossFadeEnabled(true);
    // Any earlier pending runnable is cancelled, so repeated highlights keep only the latest 2000
    // ms timer.
    Object localObject = paramView.getTag(2131364511);
    if (localObject != null) {
      ThreadUtils.cancel((Runnable)localObject);
    }
    localObject = new HighlightHelper$1(localTransitionDrawable, paramView);
    paramView.setTag(2131364511, localObject);
    ThreadUtils.postDelayed((Runnable)localObject, 2000L);
  }
  
  private static void setForegroundCompat(View paramView, Drawable paramDrawable)
  {
    // View.setForeground exists only from API 23. Earlier, FrameLayout has its own, and other
    // views fall back to the background.
    if (Build.VERSION.SDK_INT >= 23) {
      paramView.setForeground(paramDrawable);
    } else if ((paramView instanceof FrameLayout)) {
      ((FrameLayout)paramView).setForeground(paramDrawable);
    } else {
      // setting a background drops the padding, so it is put back afterwards
      int i = paramView.getPaddingLeft();
      int j = paramView.getPaddingTop();
      int k = paramView.getPaddingRight();
      int m = paramView.getPaddingBottom();
      paramView.setBackground(paramDrawable);
      paramView.setPadding(i, j, k, m);
    }
  }
  
  public static void removeHighlight(View paramView)
  {
    // Nothing happens unless the tag holds a Runnable. Passing null clears the foreground, or the
    // background on the fallback path.
    Object localObject = paramView.getTag(2131364511);
    if ((localObject instanceof Runnable))
    {
      localObject = (Runnable)localObject;
      ThreadUtils.cancel((Runnable)localObject);
      paramView.setTag(2131364511, null);
      setForegroundCompat(paramView, null);
    }
  }
}
