/*
 * Writes the date picked in a DatePickerDialog into the given TextView as year-month-day, with
 * month and day padded to two digits.
 */
package com.obvarex.android.wqb.common;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    TextView textView;

    public DatePickerListener(TextView tv) {
        textView = tv;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

        String s = year + "-";
        // monthOfYear is zero-based, which is why the test is < 9: 8 becomes "09" after adding 1,
        // while 9 becomes "10" and needs no padding.
        if (monthOfYear < 9) {
            s = s + "0" + (monthOfYear + 1) + "-";
        } else {
            s = s + (monthOfYear + 1) + "-";
        }
        if (dayOfMonth < 10) {
            s = s + "0" + dayOfMonth;
        } else {
            s = s + dayOfMonth;
        }

        textView.setText(s);
    }
}
