package com.dalsaza.lite.ui.widget;

import android.util.Property;

final class PageIndicator$2
  extends Property<PageIndicator$Dots$DotState, Integer>
{
  PageIndicator$2(Class type, String name)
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
  
  public void set(PageIndicator$Dots$DotState dot, Integer value)
  {
    dot.setValue(value.intValue());
  }
}
