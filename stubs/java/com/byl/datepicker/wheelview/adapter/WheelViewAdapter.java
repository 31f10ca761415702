// Stand-in for the android-wheel date picker (not served by any registry): a small vertical wheel of text items.
package com.byl.datepicker.wheelview.adapter;

/** The items a WheelView shows. */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The text of item index, or null when there is none. */
    CharSequence getItemText(int index);
}
