// Stand-in for Android-PickerView's TimePickerView (com.bigkoo:pickerview 2.0.x-2.1.1), not served by any registry:
// a working plain dialog with a DatePicker limited to the set year range and starting at the set date; OK calls
// OnTimeSelectListener.onTimeSelect with the picked day (at 00:00), Cancel closes it.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** What the picker asks for; the app asks only for a day. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** Years the picker offers, both included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date shown when the picker opens. */
    public void setTime(Date date) {
        time = date;
    }

    /** Whether the wheels wrap round; a DatePicker has no wheels that wrap, so this changes nothing here. */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(startYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(endYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        Calendar start = Calendar.getInstance();
        start.setTime(time);
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (timeSelectListener != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.clear();
                            picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                            timeSelectListener.onTimeSelect(picked.getTime());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
