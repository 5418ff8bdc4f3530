/*
 * Binds a date label and a time label to one Calendar that holds the chosen moment. Tapping the
 * date label opens a calendar date picker, and the picked day is checked against a window running
 * from now plus minOffset to now plus maxOffset. A day outside the window shows a toast with the
 * matching message; a day inside it is written into the shared calendar and both labels are
 * redrawn. "Now" is server time or device time, depending on useServerTime. The time label's
 * listener is given this chooser and reaches the activity, the messages and the calendar through
 * the package-private getters.
 */
package com.dalsaza.lite.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.CalendarDatePickerDialog;
import com.squareup.timessquare.R;
import com.vk.core.network.TimeProvider;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.TimeUtils;
import com.dalsaza.lite.utils.L;

import java.util.Calendar;

public class DateTimeChooser {
  private TextView dateView;
  private TextView timeView;
  /**
   * Holds the selected moment and starts at the device's current time. The date picker and
   * setUnixTime change it, and getCalendar hands out this same instance.
   */
  private Calendar calendar = Calendar.getInstance();
  private Activity activity;
  private final boolean useServerTime;
  private final long minOffset;
  private final long maxOffset;
  private final String tooEarlyMessage;
  private final String tooLateMessage;

  /**
   * @param activity activity to display date pickers in
   */
  public DateTimeChooser(final TextView dateView, final TextView timeView, Activity activity) {
    // maximum offset is 365 days
    this(dateView, timeView, activity, false, -1000, 31536000000L,
        AppContextHolder.context.getString(R.f.invalid_date), AppContextHolder.context.getString(R.f.invalid_date));
  }

 /**
  * @param activity activity to display date pickers in
  */
  public DateTimeChooser(TextView dateView, TextView timeView, Activity activity, final boolean useServerTime,
      final long minOffset, final long maxOffset, final String tooEarlyMessage, final String tooLateMessage) {
    this.dateView = dateView;
    this.timeView = timeView;
    this.activity = activity;
    this.useServerTime = useServerTime;
    this.minOffset = minOffset;
    this.maxOffset = maxOffset;
    this.tooEarlyMessage = tooEarlyMessage;
    this.tooLateMessage = tooLateMessage;

    // The time label's listener is built with this chooser and the server-time flag.
    this.timeView.setOnClickListener(new DateTimeChooser$TimeClick(this, useServerTime));
    this.dateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CalendarDatePickerDialog date = CalendarDatePickerDialog.a(new CalendarDatePickerDialog.b() {

          @Override
          public void a(
              CalendarDatePickerDialog dialog,
              int year,
              int month,
              int day) {
            // The candidate is a separate Calendar, so a rejected day leaves the stored selection
            // untouched. With useServerTime it starts from the stored moment, keeping that hour
            // and minute; otherwise it keeps the current moment's time of day. In both cases only
            // year, month and day are replaced.
            Calendar calendar = Calendar.getInstance();
            if (useServerTime) {
              calendar.setTimeInMillis(DateTimeChooser.this.calendar.getTimeInMillis());
            }
            // Attempt to check against too early or too late date
            calendar.set(year, month, day);
            final boolean tooEarly = isBeforeMinimum(calendar);
            final boolean tooLate = isAfterMaximum(calendar);

            // Example with the default offsets: a result two seconds before now falls below now
            // minus 1000 ms and is rejected as too early. When both flags are set, the too-early
            // message is shown.
            if (tooEarly || tooLate) {
              Toast.makeText(DateTimeChooser.this.activity,
                  tooEarly ? tooEarlyMessage : tooLateMessage, Toast.LENGTH_SHORT).show();
            } else {
              // Only the three date fields are copied, so the stored hour and minute survive a
              // date change.
              DateTimeChooser.this.calendar.set(Calendar.YEAR, year);
              DateTimeChooser.this.calendar.set(Calendar.MONTH, month);
              DateTimeChooser.this.calendar.set(Calendar.DAY_OF_MONTH, day);
              updateLabels();
            }
          }
        }, DateTimeChooser.this.calendar.get(Calendar.YEAR), DateTimeChooser.this.calendar.get(Calendar.MONTH),
            DateTimeChooser.this.calendar.get(Calendar.DAY_OF_MONTH));
        // dismissPickers finds this dialog through the "datepicker" tag.
        date.show(DateTimeChooser.this.activity.getFragmentManager(), "datepicker");
        date.a(DateTimeChooser.this.activity.getString(2131821135));
      }
    });
  }

  boolean isBeforeMinimum(Calendar calendar) {
    // The comparison is strict, so a time exactly at now plus minOffset is accepted;
    // isAfterMaximum likewise accepts exactly now plus maxOffset.
    return calendar.getTimeInMillis() < currentTime() + minOffset;
  }

  boolean isAfterMaximum(Calendar calendar) {
    return calendar.getTimeInMillis() > currentTime() + maxOffset;
  }

  private long currentTime() {
    return useServerTime ? TimeProvider.instance.getServerTime() : System.currentTimeMillis();
  }

  void updateLabels() {
    // Millis are turned into whole seconds and cast to int for formatDate. The time label shows
    // 24-hour hours and zero-padded minutes, for example 9:05.
    CharSequence date = TimeUtils.formatDate((int) (calendar.getTimeInMillis() / 1000));
    dateView.setText(date);
    timeView.setText(String.format("%d:%02d",
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
  }

  // Read by the time label's listener, DateTimeChooser$TimeClick.
  Activity getActivity() {
    return activity;
  }

  String getTooEarlyMessage() {
    return tooEarlyMessage;
  }

  String getTooLateMessage() {
    return tooLateMessage;
  }

  public void dismissPickers() {
    // Both pickers are looked up by tag. If both are found, only the date picker is dismissed;
    // otherwise the time picker is. An IllegalStateException thrown by dismiss is logged instead
    // of propagated.
    Fragment datePickerFragment = activity.getFragmentManager().findFragmentByTag("datepicker");
    Fragment timePickerFragment = activity.getFragmentManager().findFragmentByTag("timepicker");
    try {
    if (datePickerFragment instanceof DialogFragment) {
      ((DialogFragment) datePickerFragment).dismiss();
    } else if (timePickerFragment instanceof DialogFragment) {
      ((DialogFragment) timePickerFragment).dismiss();
    }} catch (IllegalStateException e) {L.d(e);}
  }

  public void setUnixTime(int unixTime) {
    // Multiplying by 1000L widens the value to long first. An int product would overflow for any
    // time more than 2,147,483 seconds, about 24.8 days, after the epoch.
    calendar.setTimeInMillis(unixTime * 1000L);
    updateLabels();
  }

  /**
   * Returns the live instance, not a copy, so changes made by the caller affect the labels the
   * next time updateLabels runs.
   */
  public Calendar getCalendar() {
    return calendar;
  }
}
