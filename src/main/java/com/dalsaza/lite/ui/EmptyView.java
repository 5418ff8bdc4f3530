/*
 * Empty-state view whose parts are a title text and a button, found by id. The static helpers
 * accept any View that contains those ids, so they also work on layouts that are not an EmptyView;
 * the instance setters simply pass this to them. createEmptyView inflates the layout and casts its
 * root to EmptyView. It then gives the view full width, wrapped height and centered gravity for a
 * FrameLayout parent, and hides the button until a caller shows it.
 */
package com.dalsaza.lite.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;

public class EmptyView extends LinearLayout {
  public EmptyView(Context context) {
    super(context);
  }

  public EmptyView(Context context, AttributeSet atts) {
    super(context, atts);
  }

  public EmptyView(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
  }

  public static EmptyView createEmptyView(Context context) {
    // The inflated layout's root must be an EmptyView, or the cast throws ClassCastException.
    EmptyView v = (EmptyView) View.inflate(context, 2131493156, null);
    v.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    v.findViewById(R.id.empty_view_btn).setVisibility(View.GONE);
    return v;
  }

  public static void setTitleRes(View v, int resId) {
    // Each helper looks its child up on every call. If v lacks the id, findViewById returns null
    // and the following call throws.
    TextView t = (TextView) v.findViewById(R.id.empty_view_title);
    t.setText(resId);
  }

  public static void setTitleText(View v, CharSequence t) {
    TextView title = (TextView) v.findViewById(R.id.empty_view_title);
    title.setText(t);
  }

  public static void setButtonVisibility(View v, boolean visible) {
    // GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
    v.findViewById(R.id.empty_view_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public static void setButtonTextRes(View v, int resId) {
    TextView t = (TextView) v.findViewById(R.id.empty_view_btn);
    t.setText(resId);
  }

  public static void setButtonTextValue(View v, CharSequence str) {
    TextView t = (TextView) v.findViewById(R.id.empty_view_btn);
    t.setText(str);
  }

  public static void setButtonListener(View v, View.OnClickListener l) {
    v.findViewById(R.id.empty_view_btn).setOnClickListener(l);
  }

  public void setText(CharSequence str) {
    setTitleText(this, str);
  }

  public void setText(int resId) {
    setTitleRes(this, resId);
  }

  public void setOnBtnClickListener(View.OnClickListener l) {
    setButtonListener(this, l);
  }

  public void setButtonVisible(boolean v) {
    setButtonVisibility(this, v);
  }

  public void setButtonText(CharSequence str) {
    setButtonTextValue(this, str);
  }

  public void setButtonText(int resId) {
    setButtonTextRes(this, resId);
  }
}
