/*
 * Image view that mirrors each attach-state listener added or removed through it into its own
 * list, so callers can read back what is registered. The framework call comes first, then the list
 * is updated under its own lock.
 */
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
  private final List<View.OnAttachStateChangeListener> attachListeners = new ArrayList();
  
  public StateListenersImageView(Context context)
  {
    super(context);
  }
  
  public StateListenersImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public StateListenersImageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  public void addOnAttachStateChangeListener(View.OnAttachStateChangeListener listener)
  {
    super.addOnAttachStateChangeListener(listener);
    synchronized (attachListeners)
    {
      // Adding the same listener twice stores two entries; each remove drops only the first one.
      attachListeners.add(listener);
    }
  }
  
  public List<View.OnAttachStateChangeListener> getOnAttachStateChangeListeners()
  {
    // Returns the live list without a copy and without taking the lock that add and remove use.
    return attachListeners;
  }
  
  public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener listener)
  {
    super.removeOnAttachStateChangeListener(listener);
    synchronized (attachListeners)
    {
      attachListeners.remove(listener);
    }
  }
}
