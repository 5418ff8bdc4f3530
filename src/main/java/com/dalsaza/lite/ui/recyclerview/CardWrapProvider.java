package com.dalsaza.lite.ui.recyclerview;

public interface CardWrapProvider
  extends Provider
{
  public abstract int getItemCount();
  
  public static final class CardPositionHelper
  {
    // 2 for the first position, 4 for the last one, 1 for everything else
    public static int getPositionFlags(CardWrapProvider paramCardWrapProvider, int paramInt)
    {
      int i = 1;
      // With a single item, position 0 is both first and last, and it gets 2 because the first
      // check wins.
      if (paramInt == 0) {
        i = 2;
      } else if (paramInt == paramCardWrapProvider.getItemCount() - 1) {
        i = 4;
      }
      return i;
    }
  }
}
