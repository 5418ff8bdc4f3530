/*
 * Bridges ObjectAnimator to a dot's brightness. PageIndicator.DOT_VALUE is the one instance, and
 * each animated step goes through set to DotState.setValue, which redraws the indicator.
 */
package com.dalsaza.lite.ui.widget;

import android.util.Property;

final class PageIndicator$DotValue
  extends Property<PageIndicator$Dots$DotState, Integer>
{
  PageIndicator$DotValue(Class type, String name)
  {
    super(type, name);
  }
  
  /**
   * Lets animators read the dot's value field and write it through setValue. A null Integer in set
   * fails on unboxing.
   */
  public Integer get(PageIndicator$Dots$DotState dot)
  {
    return Integer.valueOf(dot.value);
  }
  
  public void set(PageIndicator$Dots$DotState paramDotState, Integer paramInteger)
  {
    paramDotState.setValue(paramInteger.intValue());
  }
}
