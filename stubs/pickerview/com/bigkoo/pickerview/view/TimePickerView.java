// Replacement of Android-PickerView's TimePickerView (not served): show() opens the platform's date picker dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A spinner-style DatePickerDialog starting at the given date; the year, month and day columns
 * follow the first three type flags (year and month only hides the day). Setting the date hands
 * it to the OnTimeSelectListener, with day 1 when the day is not picked.
 */
public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Calendar mDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date) {
        mContext = context;
        mListener = listener;
        mType = type;
        mDate = date == null ? Calendar.getInstance() : (Calendar) date.clone();
    }

    @SuppressWarnings("deprecation")
    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = (Calendar) mDate.clone();
                        picked.set(Calendar.DAY_OF_MONTH, 1);
                        picked.set(Calendar.YEAR, year);
                        picked.set(Calendar.MONTH, month);
                        picked.set(Calendar.DAY_OF_MONTH, flag(2) ? dayOfMonth : 1);
                        if (mListener != null) {
                            mListener.onTimeSelect(picked.getTime(), view);
                        }
                    }
                },
                mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        hide(picker, "year", !flag(0));
        hide(picker, "month", !flag(1));
        hide(picker, "day", !flag(2));
        dialog.show();
    }

    private boolean flag(int index) {
        return mType == null || index >= mType.length || mType[index];
    }

    private static void hide(DatePicker picker, String name, boolean hide) {
        if (!hide) {
            return;
        }
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View column = id == 0 ? null : picker.findViewById(id);
        if (column != null) {
            column.setVisibility(View.GONE);
        }
    }
}
