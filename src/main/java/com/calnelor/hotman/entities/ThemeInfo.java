/*
 * Holds a status code plus an optional nested theme description for the app's tab bars. The theme
 * describes the top tabs with two text colors, a background image, a hot-tag image and a checked
 * bar. It describes the bottom tabs with two text colors and four icons, each with a checked and
 * an unselected variant. Every value except ID is kept as a string, and nothing here parses colors
 * or loads images. Both classes are serializable so the whole theme can be stored or passed as one
 * object.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class ThemeInfo implements Serializable {

    /**
     * The status is kept as text, not as a number.
     */
    private String statuscode;
    /**
     * Null until setCustomerTheme is called, so callers must check for null before reading theme
     * values.
     */
    private CustomerThemeBean customerTheme;

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public CustomerThemeBean getCustomerTheme() {
        return customerTheme;
    }

    public void setCustomerTheme(CustomerThemeBean customerTheme) {
        this.customerTheme = customerTheme;
    }

    /**
     * Static, so instances can be created without an enclosing ThemeInfo. It implements
     * Serializable so that serializing ThemeInfo does not fail on this field.
     */
    public static class CustomerThemeBean implements Serializable {

        /**
         * An int that defaults to 0 when never set.
         */
        private int ID;
        /**
         * Name of the folder that holds this theme's files; it is stored as given.
         */
        private String ThemeFolderName;
        /**
         * Text colors of the top tabs in the checked and unselected states, stored as strings
         * whose format is not checked.
         */
        private String TopTag_TextColor_Checked;
        private String TopTag_TextColor_Unselected;
        /**
         * References to the top bar's background image, hot-tag image and checked-bar image,
         * stored as strings.
         */
        private String TopTag_BackgroundImage;
        private String TopTag_HotTagImage;
        private String TopTag_CheckedBar;
        /**
         * Text colors of the bottom tabs in the checked and unselected states.
         */
        private String BottomTag_TextColor_Checked;
        private String BottomTag_TextColor_Unselected;
        /**
         * Eight icon fields follow, two for each bottom slot numbered 1 to 4: one for the checked
         * state and one for the unselected state.
         */
        private String BottomTag_IconNo1_Checked;
        private String BottomTag_IconNo1_Unselected;
        private String BottomTag_IconNo2_Checked;
        private String BottomTag_IconNo2_Unselected;
        private String BottomTag_IconNo3_Checked;
        private String BottomTag_IconNo3_Unselected;
        private String BottomTag_IconNo4_Checked;
        private String BottomTag_IconNo4_Unselected;

        public int getID() {
            return ID;
        }

        /**
         * The parameter shadows the field, so only the this. qualifier makes the assignment reach
         * the field; without it the setter would assign the parameter to itself. The same holds
         * for every setter below.
         */
        public void setID(int ID) {
            this.ID = ID;
        }

        public String getThemeFolderName() {
            return ThemeFolderName;
        }

        public void setThemeFolderName(String ThemeFolderName) {
            this.ThemeFolderName = ThemeFolderName;
        }

        /**
         * Returns the checked-state top text color; the unselected counterpart is read separately,
         * so callers need both to draw a tab in either state.
         */
        public String getTopTag_TextColor_Checked() {
            return TopTag_TextColor_Checked;
        }

        public void setTopTag_TextColor_Checked(String TopTag_TextColor_Checked) {
            this.TopTag_TextColor_Checked = TopTag_TextColor_Checked;
        }

        public String getTopTag_TextColor_Unselected() {
            return TopTag_TextColor_Unselected;
        }

        public void setTopTag_TextColor_Unselected(String TopTag_TextColor_Unselected) {
            this.TopTag_TextColor_Unselected = TopTag_TextColor_Unselected;
        }

        /**
         * Returns null when the theme did not include a background image.
         */
        public String getTopTag_BackgroundImage() {
            return TopTag_BackgroundImage;
        }

        public void setTopTag_BackgroundImage(String TopTag_BackgroundImage) {
            this.TopTag_BackgroundImage = TopTag_BackgroundImage;
        }

        public String getTopTag_HotTagImage() {
            return TopTag_HotTagImage;
        }

        public void setTopTag_HotTagImage(String TopTag_HotTagImage) {
            this.TopTag_HotTagImage = TopTag_HotTagImage;
        }

        public String getTopTag_CheckedBar() {
            return TopTag_CheckedBar;
        }

        public void setTopTag_CheckedBar(String TopTag_CheckedBar) {
            this.TopTag_CheckedBar = TopTag_CheckedBar;
        }

        public String getBottomTag_TextColor_Checked() {
            return BottomTag_TextColor_Checked;
        }

        public void setBottomTag_TextColor_Checked(String BottomTag_TextColor_Checked) {
            this.BottomTag_TextColor_Checked = BottomTag_TextColor_Checked;
        }

        public String getBottomTag_TextColor_Unselected() {
            return BottomTag_TextColor_Unselected;
        }

        public void setBottomTag_TextColor_Unselected(String BottomTag_TextColor_Unselected) {
            this.BottomTag_TextColor_Unselected = BottomTag_TextColor_Unselected;
        }

        /**
         * Each numbered bottom icon has two getters, one per state; slot 1 is read here, and slots
         * 2 to 4 follow the same pattern.
         */
        public String getBottomTag_IconNo1_Checked() {
            return BottomTag_IconNo1_Checked;
        }

        public void setBottomTag_IconNo1_Checked(String BottomTag_IconNo1_Checked) {
            this.BottomTag_IconNo1_Checked = BottomTag_IconNo1_Checked;
        }

        public String getBottomTag_IconNo1_Unselected() {
            return BottomTag_IconNo1_Unselected;
        }

        public void setBottomTag_IconNo1_Unselected(String BottomTag_IconNo1_Unselected) {
            this.BottomTag_IconNo1_Unselected = BottomTag_IconNo1_Unselected;
        }

        public String getBottomTag_IconNo2_Checked() {
            return BottomTag_IconNo2_Checked;
        }

        public void setBottomTag_IconNo2_Checked(String BottomTag_IconNo2_Checked) {
            this.BottomTag_IconNo2_Checked = BottomTag_IconNo2_Checked;
        }

        public String getBottomTag_IconNo2_Unselected() {
            return BottomTag_IconNo2_Unselected;
        }

        public void setBottomTag_IconNo2_Unselected(String BottomTag_IconNo2_Unselected) {
            this.BottomTag_IconNo2_Unselected = BottomTag_IconNo2_Unselected;
        }

        public String getBottomTag_IconNo3_Checked() {
            return BottomTag_IconNo3_Checked;
        }

        public void setBottomTag_IconNo3_Checked(String BottomTag_IconNo3_Checked) {
            this.BottomTag_IconNo3_Checked = BottomTag_IconNo3_Checked;
        }

        public String getBottomTag_IconNo3_Unselected() {
            return BottomTag_IconNo3_Unselected;
        }

        public void setBottomTag_IconNo3_Unselected(String BottomTag_IconNo3_Unselected) {
            this.BottomTag_IconNo3_Unselected = BottomTag_IconNo3_Unselected;
        }

        public String getBottomTag_IconNo4_Checked() {
            return BottomTag_IconNo4_Checked;
        }

        public void setBottomTag_IconNo4_Checked(String BottomTag_IconNo4_Checked) {
            this.BottomTag_IconNo4_Checked = BottomTag_IconNo4_Checked;
        }

        /**
         * The last of the eight bottom icon getters, for slot 4 in the unselected state.
         */
        public String getBottomTag_IconNo4_Unselected() {
            return BottomTag_IconNo4_Unselected;
        }

        public void setBottomTag_IconNo4_Unselected(String BottomTag_IconNo4_Unselected) {
            this.BottomTag_IconNo4_Unselected = BottomTag_IconNo4_Unselected;
        }
    }
}
