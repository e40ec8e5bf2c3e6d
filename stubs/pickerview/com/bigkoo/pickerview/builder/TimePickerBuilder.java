// Replacement of Android-PickerView's TimePickerBuilder (not served): the builder calls this app makes.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    /** year, month, day, hours, minutes, seconds */
    private boolean[] mType = {true, true, true, false, false, false};
    private Calendar mDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    /**
     * Time flags pass through, yet this view shows only date columns, unlike the library's time
     * wheels.
     */
    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mType, mDate);
    }
}
