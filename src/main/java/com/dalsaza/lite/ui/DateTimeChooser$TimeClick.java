/*
 * Opens the time dialog each time the label is tapped, and checks the picked time against the
 * chooser before keeping it. The chooser's Calendar is the shared state here. It seeds the
 * dialog's hour and minute and may seed the candidate. It is changed only when the candidate
 * passes both bounds, so a rejected pick leaves it as it was.
 */
package com.dalsaza.lite.ui;

import android.view.View;
import android.widget.Toast;

import com.fourmob.datetimepicker.time.RadialTimePickerDialog;

import java.util.Calendar;

/**
 * The time label's click: opens a time picker ("timepicker") at the chooser's time and applies the
 * picked hour and minute under the same bounds as a picked date.
 */
class DateTimeChooser$TimeClick implements View.OnClickListener {
  private final DateTimeChooser chooser;
  private final boolean useServerTime;

  DateTimeChooser$TimeClick(DateTimeChooser chooser, boolean useServerTime) {
    this.chooser = chooser;
    this.useServerTime = useServerTime;
  }

  @Override
  public void onClick(View view) {
    Calendar current = chooser.getCalendar();
    RadialTimePickerDialog time = RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
        // As with a date: with server time the candidate keeps the stored date, without it today's.
        Calendar calendar = Calendar.getInstance();
        if (useServerTime) {
          calendar.setTimeInMillis(chooser.getCalendar().getTimeInMillis());
        }
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        final boolean tooEarly = chooser.isBeforeMinimum(calendar);
        final boolean tooLate = chooser.isAfterMaximum(calendar);
        // If both bounds fail, the too-early message is the one shown.
        if (tooEarly || tooLate) {
          Toast.makeText(chooser.getActivity(),
              tooEarly ? chooser.getTooEarlyMessage() : chooser.getTooLateMessage(), Toast.LENGTH_SHORT).show();
        } else {
          // Only the hour and minute are copied, so the stored date stays, even when the candidate
          // was built on today.
          chooser.getCalendar().set(Calendar.HOUR_OF_DAY, hourOfDay);
          chooser.getCalendar().set(Calendar.MINUTE, minute);
          chooser.updateLabels();
        }
      }
    }, current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
    time.show(chooser.getActivity().getFragmentManager(), "timepicker");
  }
}
