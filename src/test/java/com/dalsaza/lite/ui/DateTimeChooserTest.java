/*
 * Tests DateTimeChooser, which ties a date label and a time label to picker dialogs and keeps the
 * chosen Calendar. chooser builds a fresh layout holding the two labels and calls one of the two
 * constructors. open taps a label and, after idling the looper, fetches the dialog through its
 * fragment tag; pickDate and pickTime set the picker's value and press the positive button. The
 * tests check that a pick inside the allowed range updates the calendar and the labels, and that a
 * pick outside it only shows a toast and changes nothing.
 */
package com.dalsaza.lite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vk.core.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeChooserTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own activity and labels.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView date = new TextView(activity);
    private final TextView time = new TextView(activity);

    private DateTimeChooser chooser(boolean useServerTime) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(date);
        root.addView(time);
        activity.setContentView(root);
        // The longer constructor receives the custom messages "early" and "late", which the third
        // test expects to see in the toast.
        return useServerTime
                ? new DateTimeChooser(date, time, activity, true, -1000, 31536000000L, "early", "late")
                : new DateTimeChooser(date, time, activity);
    }

    /** Taps the label and returns the picker dialog it shows under the tag. */
    private AlertDialog open(TextView label, String tag) {
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is shown as a DialogFragment, and the idle before this line lets the fragment
        // transaction commit so that the tag can be found.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void pickDate(Calendar day) {
        AlertDialog dialog = open(date, "datepicker");
        // The positive button's label must match an app string resource.
        assertEquals(activity.getString(2131821135), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The DatePicker is the first child of the dialog's custom frame; pressing the positive
        // button is what hands the updated date to the chooser.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(int hour, int minute) {
        AlertDialog dialog = open(time, "timepicker");
        // The TimePicker is found the same way, as the first child of the custom frame.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // setCurrentHour takes a 24-hour value.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over when needed, so -1 on the 1st of a month
        // gives the last day of the previous month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    @Test
    public void pickedDateInRangeIsApplied() {
        DateTimeChooser chooser = chooser(false);
        Calendar tomorrow = daysFromNow(1);
        pickDate(tomorrow);
        Calendar picked = chooser.getCalendar();
        // Only the day is compared, because the time of day is not picked here.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        // The date label shows TimeUtils.formatDate of the picked time, in seconds.
        assertEquals(TimeUtils.formatDate((int) (picked.getTimeInMillis() / 1000)), date.getText());
    }

    @Test
    public void datesOutsideTheRangeOnlyToast() {
        DateTimeChooser chooser = chooser(false);
        long before = chooser.getCalendar().getTimeInMillis();
        // Yesterday falls before the default chooser's range, and the toast shows the invalid-date
        // string.
        pickDate(daysFromNow(-1));
        assertEquals(activity.getString(com.squareup.timessquare.R.f.invalid_date), ShadowToast.getTextOfLatestToast());
        // A date 366 days ahead is refused too; the count of 2 confirms a second toast.
        pickDate(daysFromNow(366));
        assertEquals(2, ShadowToast.shownToastCount());
        // After both refusals the calendar is unchanged and the date label has never been filled.
        assertEquals(before, chooser.getCalendar().getTimeInMillis());
        assertEquals("", date.getText().toString());
    }

    @Test
    public void pickedTimeKeepsTheDateAndFollowsTheSameRange() {
        DateTimeChooser chooser = chooser(true);
        int tomorrow = (int) (daysFromNow(1).getTimeInMillis() / 1000);
        // setUnixTime fills both labels from a time in seconds.
        chooser.setUnixTime(tomorrow);
        Calendar set = chooser.getCalendar();
        assertEquals(TimeUtils.formatDate(tomorrow), date.getText());
        // The time label shows the hour without padding and the minute with two digits.
        assertEquals(String.format("%d:%02d", set.get(Calendar.HOUR_OF_DAY), set.get(Calendar.MINUTE)), time.getText());

        pickTime(9, 5);
        // Picking hour 9, minute 5 gives "9:05".
        assertEquals("9:05", time.getText());
        // Picking a time keeps the date already chosen.
        assertEquals(TimeUtils.formatDate(tomorrow), date.getText());

        int yesterday = (int) (daysFromNow(-1).getTimeInMillis() / 1000);
        // setUnixTime does not apply the range check: the calendar moves to yesterday, which the
        // last assertion relies on.
        chooser.setUnixTime(yesterday);
        String shown = time.getText().toString();
        pickTime(10, 0);
        // 10:00 yesterday is still before the range, so the server-time chooser shows its "early"
        // text.
        assertEquals("early", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, time.getText().toString());
        // The stored time is compared in seconds; the int is widened to long for the comparison.
        assertEquals(yesterday, chooser.getCalendar().getTimeInMillis() / 1000);
    }

    @Test
    public void dismissPickersClosesTheOpenPicker() {
        DateTimeChooser chooser = chooser(false);
        open(date, "datepicker");
        // The idle that follows lets the removal of the fragment commit before the tag lookup.
        chooser.dismissPickers();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("datepicker"));
    }
}
