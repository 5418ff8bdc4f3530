/*
 * Child layout params that add a view type field starting at 0. Both constructors only delegate to
 * ViewGroup.LayoutParams.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;

public class TwoWayAbsListView$TwoWayLayoutParams
  extends ViewGroup.LayoutParams
{
  /**
   * In the debug view hierarchy, -1 and -2 are shown by these names instead of as plain numbers.
   */
  @ViewDebug.ExportedProperty(mapping={@ViewDebug.IntToString(from=-1, to="ITEM_VIEW_TYPE_IGNORE"), @ViewDebug.IntToString(from=-2, to="ITEM_VIEW_TYPE_HEADER_OR_FOOTER")})
  int viewType;
  
  public TwoWayAbsListView$TwoWayLayoutParams(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public TwoWayAbsListView$TwoWayLayoutParams(ViewGroup.LayoutParams source)
  {
    super(source);
  }
}
