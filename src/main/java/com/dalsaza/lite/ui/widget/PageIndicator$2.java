package com.dalsaza.lite.ui.widget;

import android.util.Property;

final class PageIndicator$2
  extends Property<PageIndicator$Dots$DotState, Integer>
{
  PageIndicator$2(Class paramClass, String paramString)
  {
    super(paramClass, paramString);
  }
  
  /**
   * Lets animators read the dot's value field and write it through setValue. A null Integer in set
   * fails on unboxing.
   */
  public Integer get(PageIndicator$Dots$DotState paramDotState)
  {
    return Integer.valueOf(paramDotState.value);
  }
  
  public void set(PageIndicator$Dots$DotState paramDotState, Integer paramInteger)
  {
    paramDotState.setValue(paramInteger.intValue());
  }
}
