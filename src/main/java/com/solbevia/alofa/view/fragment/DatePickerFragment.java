/*
 * Wraps the framework DatePickerDialog in a dialog fragment. onCreateDialog seeds the dialog from
 * the stored date or the current moment, and onDateSet, called when the user confirms, rebuilds a
 * Date from year, month and day, stores it and passes it on.
 */
package com.solbevia.alofa.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Framework dialog fragment holding a DatePickerDialog. It opens on the selected date (today when
 * none is set) and hands the picked day, at midnight local time, to the listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private Date selectedDate;
    private OnDateSelectedListener onDateSelectedListener;

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        // Calendar.MONTH is zero-based, as the dialog expects, so no offset is added.
        return new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the current hour, minutes and seconds are not carried
        // into the date.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        // Stored so that a later onCreateDialog on this same instance reopens on the picked day.
        selectedDate = calendar.getTime();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(selectedDate);
        }
    }
}
