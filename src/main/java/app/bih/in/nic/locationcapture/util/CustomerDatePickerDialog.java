/*
 * Subclasses DatePickerDialog without changing its behaviour: the constructor passes its arguments
 * unchanged to the platform dialog, and onDateChanged only calls the superclass.
 */
package app.bih.in.nic.locationcapture.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

class CustomerDatePickerDialog extends DatePickerDialog {


    /**
     * monthOfYear uses the platform's zero-based month numbering, so January is 0.
     */
    public CustomerDatePickerDialog(Context context,
                                    OnDateSetListener listener, int year,
                                    int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
    }
}
