package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.imageloader.view.VKImageView;

import java.util.ArrayList;
import java.util.List;

public class StateListenersImageView
  extends VKImageView
{
  /**
   * Mirrors registered listeners, since View does not expose its own list. Duplicates are kept,
   * and remove drops one occurrence.
   */
  private final List<View.OnAttachStateChangeListener> attachListeners = new ArrayList();
  
  public StateListenersImageView(Context paramContext)
  {
    super(paramContext);
  }
  
  public StateListenersImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public StateListenersImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  public void addOnAttachStateChangeListener(View.OnAttachStateChangeListener paramOnAttachStateChangeListener)
  {
    super.addOnAttachStateChangeListener(paramOnAttachStateChangeListener);
    synchronized (attachListeners)
    {
      attachListeners.add(paramOnAttachStateChangeListener);
      return;
    }
  }
  
  /**
   * Returns the live list, not a copy. Add and remove lock on this list.
   */
  public List<View.OnAttachStateChangeListener> getOnAttachStateChangeListeners()
  {
    return attachListeners;
  }
  
  public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener paramOnAttachStateChangeListener)
  {
    super.removeOnAttachStateChangeListener(paramOnAttachStateChangeListener);
    synchronized (attachListeners)
    {
      attachListeners.remove(paramOnAttachStateChangeListener);
      return;
    }
  }
}
