/* Stand-in for the unserved time picker of com.fourmob.datetimepicker: the platform TimePicker (24-hour) in a dialog that reports the time on OK. */
package com.fourmob.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class RadialTimePickerDialog extends DialogFragment {
    /** Told the picked hour of day and minute when the user confirms. */
    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;

    /** A picker that starts at the given time. */
    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(true);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onTimeSet(this, picker.getCurrentHour(), picker.getCurrentMinute()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
