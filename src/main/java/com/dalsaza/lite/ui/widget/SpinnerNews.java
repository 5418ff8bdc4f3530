/*
 * Navigation spinner that records each touch's coordinates. With exactly one child, it accepts
 * ACTION_DOWN only inside a leading zone as wide as the larger of its height and that child's
 * width. A down further right returns false from both intercept and touch handling, so the spinner
 * does not take the gesture. Every other event goes to NavigationSpinner unchanged.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vk.core.view.NavigationSpinner;

public class SpinnerNews
  extends NavigationSpinner
{
  float touchX = 0.0F;
  float touchY = 0.0F;
  
  public SpinnerNews(Context context)
  {
    super(context);
  }
  
  public SpinnerNews(Context context, int mode)
  {
    super(context, mode);
  }
  
  public SpinnerNews(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public SpinnerNews(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  public SpinnerNews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
  
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // The coordinates are stored before any check, so they reflect the latest event even when a
    // down is refused.
    touchX = event.getX();
    touchY = event.getY();
    if ((getChildCount() == 1) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      View child = getChildAt(0);
      // Example: height 48 and child width 120 give a zone of 120, so a down at x 100 is handled
      // and one at x 150 is refused.
      if (touchX < Math.max(getHeight(), child.getWidth())) {
        return super.onInterceptTouchEvent(event);
      }
      return false;
    }
    return super.onInterceptTouchEvent(event);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    touchX = event.getX();
    touchY = event.getY();
    if ((getChildCount() == 1) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      View child = getChildAt(0);
      if (touchX < Math.max(getHeight(), child.getWidth())) {
        return super.onTouchEvent(event);
      }
      return false;
    }
    return super.onTouchEvent(event);
  }
}
