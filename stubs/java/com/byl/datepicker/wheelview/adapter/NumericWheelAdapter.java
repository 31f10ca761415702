// Stand-in for the android-wheel date picker (not served by any registry): a small vertical wheel of text items.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

/** The numbers minValue..maxValue, each formatted and followed by the label. */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;
    private String mLabel = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /** format is a String.format pattern such as "%02d", or null for the plain number. */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMinValue + index;
        return (mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel;
    }
}
