/* Stand-in for the unserved date picker of com.fourmob.datetimepicker: the platform DatePicker in a dialog that reports the date on OK. */
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class CalendarDatePickerDialog extends DialogFragment {
    /** Told the picked date (month from 0) when the user confirms. */
    public interface b {
        void a(CalendarDatePickerDialog dialog, int year, int month, int day);
    }

    private b listener;
    private int year;
    private int month;
    private int day;
    private String doneText;

    /** A picker that starts at the given date (month from 0). */
    public static CalendarDatePickerDialog a(b listener, int year, int month, int day) {
        CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /** The text of the confirm button; set before the dialog is created. */
    public void a(String text) {
        doneText = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(year, month, day);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(doneText != null ? doneText : getString(android.R.string.ok),
                        (d, which) -> listener.a(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
