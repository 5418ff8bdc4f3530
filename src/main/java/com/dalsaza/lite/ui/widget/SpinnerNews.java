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
  
  public SpinnerNews(Context paramContext)
  {
    super(paramContext);
  }
  
  public SpinnerNews(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
  }
  
  public SpinnerNews(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public SpinnerNews(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  public SpinnerNews(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
  }
  
  /**
   * The last touch position is recorded for every event, including ones that are not intercepted.
   */
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    touchX = paramMotionEvent.getX();
    touchY = paramMotionEvent.getY();
    // With exactly one child, a down counts only inside the leading strip. Example: height 48,
    // child width 120 gives 120px.
    if ((getChildCount() == 1) && (paramMotionEvent.getAction() == 0))
    {
      View localView = getChildAt(0);
      if (touchX < Math.max(getHeight(), localView.getWidth())) {
        return (false | super.onInterceptTouchEvent(paramMotionEvent));
      }
      return false | false;
    }
    return super.onInterceptTouchEvent(paramMotionEvent);
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    touchX = paramMotionEvent.getX();
    touchY = paramMotionEvent.getY();
    if ((getChildCount() == 1) && (paramMotionEvent.getAction() == 0))
    {
      View localView = getChildAt(0);
      // Returning false on a down outside the strip means this view gets no further events for
      // that gesture.
      if (touchX < Math.max(getHeight(), localView.getWidth())) {
        return (false | super.onTouchEvent(paramMotionEvent));
      }
      return false | false;
    }
    return super.onTouchEvent(paramMotionEvent);
  }
}
