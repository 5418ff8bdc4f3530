/*
 * Rebuilds a PageIndicator$SavedState from a parcel and sizes arrays of them, as Parcelable
 * requires; it serves as the class's CREATOR.
 */
package com.dalsaza.lite.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PageIndicator$SavedState$Creator
  implements Parcelable.Creator<PageIndicator$SavedState>
{
  /**
   * The second constructor argument is always null here.
   */
  public PageIndicator$SavedState createFromParcel(Parcel source)
  {
    return new PageIndicator$SavedState(source, null);
  }
  
  public PageIndicator$SavedState[] newArray(int paramInt)
  {
    return new PageIndicator$SavedState[paramInt];
  }
}
