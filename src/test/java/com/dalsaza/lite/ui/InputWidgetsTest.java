/*
 * Covers three custom input widgets under Robolectric: how EditText styles itself from its layout,
 * how LinkedCheckBox separates link taps from toggles, and where SpinnerNews accepts touches.
 * touch builds a raw MotionEvent at a point and returns whether the view consumed it. tap sends a
 * down and an up at the same point and then runs the main looper, so that click handling posted by
 * the view happens before the assertions.
 */
package com.dalsaza.lite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.widget.SpinnerNews;
import com.vk.core.ui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static boolean touch(View view, int action, float x, float y) {
        // The down time and the event time are both set to now, with no meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Running the looper lets any click the view posts on release take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editTextTakesFontAndDrawableTintFromItsLayout() {
        // The view is inflated without a parent; its font and compound drawable tint come from the
        // layout's attributes.
        EditText edit = (EditText) LayoutInflater.from(activity).inflate(R.layout.edit_text_fields, null);
        assertSame(Font.Medium.getTypeface(), edit.getTypeface());
        // PorterDuffColorFilter equality compares colour and mode, so this checks the tint given
        // to the first, left compound drawable.
        assertEquals(new PorterDuffColorFilter(0xff2a5885, PorterDuff.Mode.SRC_IN), edit.getCompoundDrawables()[0].getColorFilter());
    }

    @Test
    public void linkedCheckBoxClicksLinksWithoutToggling() {
        LinkedCheckBox box = new LinkedCheckBox(activity);
        SpannableString text = new SpannableString("I accept the rules");
        List<View> linkClicks = new ArrayList<>();
        // The span covers characters 13 to 18, the word "rules", with no span flags.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                linkClicks.add(widget);
            }
        }, 13, 18, 0);
        box.setText(text);
        // The box's own listener also records the widget, so one tap on the link adds two entries:
        // one from the span and one from the listener.
        box.setOnLinkClickListener(linkClicks::add);
        activity.setContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // y sits just above the baseline of the first line, so the touch lands within the text.
        float y = box.getTotalPaddingTop() + box.getLayout().getLineBaseline(0) - 2;

        // x is the position of character 15 (inside "rules") moved right past the left compound
        // padding, so the tap hits the span.
        tap(box, box.getCompoundPaddingLeft() + box.getLayout().getPrimaryHorizontal(15), y);
        assertEquals(2, linkClicks.size());
        // A tap on the link does not toggle the box.
        assertFalse(box.isChecked());

        // Half the left compound padding falls on the check button, outside the text, so this tap
        // toggles the box without reaching the link.
        tap(box, box.getCompoundPaddingLeft() / 2f, y);
        assertEquals(2, linkClicks.size());
        assertTrue(box.isChecked());
    }

    @Test
    public void spinnerNewsTakesDownsOnlyInTheLeadingStrip() {
        SpinnerNews spinner = new SpinnerNews(activity);
        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, new String[]{"News"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Each row is fixed at 100 by 40, so the item covers only the leading strip of the
                // spinner.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
                return view;
            }
        });
        // The spinner is 1000 wide, which leaves x = 500 far outside its 100-wide item.
        activity.setContentView(spinner, new ViewGroup.LayoutParams(1000, 48));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spinner.getChildCount());
        // A down at x = 500 is not consumed, while a down at x = 50, inside the item, is.
        assertFalse(touch(spinner, MotionEvent.ACTION_DOWN, 500, 20));
        assertTrue(touch(spinner, MotionEvent.ACTION_DOWN, 50, 20));
    }
}
