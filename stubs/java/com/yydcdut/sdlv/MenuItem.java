// Stand-in for the SlideAndDragListView library (not served by any registry): a ListView whose rows slide open a menu.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/** One button of a row menu. */
public class MenuItem {

    /** direction: the button shows on the left (swipe right) or on the right (swipe left). */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public final int width;
    public final Drawable background;
    public final String text;
    public final int textColor;
    public final int textSize;
    public final int direction;

    private MenuItem(Builder b) {
        width = b.mWidth;
        background = b.mBackground;
        text = b.mText;
        textColor = b.mTextColor;
        textSize = b.mTextSize;
        direction = b.mDirection;
    }

    public static class Builder {

        private int mWidth;
        private Drawable mBackground;
        private String mText = "";
        private int mTextColor = 0xff000000;
        private int mTextSize = 14;
        private int mDirection = DIRECTION_RIGHT;

        /** Width in pixels. */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            mBackground = background;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setTextColor(int color) {
            mTextColor = color;
            return this;
        }

        /** Size in sp. */
        public Builder setTextSize(int size) {
            mTextSize = size;
            return this;
        }

        public Builder setDirection(int direction) {
            mDirection = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
