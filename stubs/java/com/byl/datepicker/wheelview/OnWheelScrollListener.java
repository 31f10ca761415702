// Stand-in for the android-wheel date picker (not served by any registry): a small vertical wheel of text items.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
