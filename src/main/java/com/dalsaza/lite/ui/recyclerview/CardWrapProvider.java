package com.dalsaza.lite.ui.recyclerview;

public interface CardWrapProvider
  extends Provider
{
  int getItemCount();
  
  public static final class CardPositionHelper
  {
    // 2 for the first position, 4 for the last one, 1 for everything else
    public static int getPositionFlags(CardWrapProvider provider, int position)
    {
      int flags = 1;
      // With a single item, position 0 is both first and last, and it gets 2 because the first
      // check wins.
      if (position == 0) {
        flags = 2;
      } else if (position == provider.getItemCount() - 1) {
        flags = 4;
      }
      return flags;
    }
  }
}
