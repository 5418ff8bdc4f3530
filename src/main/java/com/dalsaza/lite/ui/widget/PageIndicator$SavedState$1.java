package com.dalsaza.lite.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PageIndicator$SavedState$1
  implements Parcelable.Creator<PageIndicator$SavedState>
{
  /**
   * The second constructor argument is always null here.
   */
  public PageIndicator$SavedState createFromParcel(Parcel paramParcel)
  {
    return new PageIndicator$SavedState(paramParcel, null);
  }
  
  public PageIndicator$SavedState[] newArray(int paramInt)
  {
    return new PageIndicator$SavedState[paramInt];
  }
}
