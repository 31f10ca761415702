/*
 * Shows CommentDialog in a bare FragmentActivity. It checks that the input starts focused with the
 * expected hint, and that pressing OK with only spaces leaves the dialog open.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Test
    public void opensWithTheInputFocusedAndIgnoresBlankText() {
        TestHost.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentDialog dialog = new CommentDialog();
        dialog.show(host.getSupportFragmentManager(), "comment");
        // show() commits a fragment transaction, so getDialog() can still be null right after it
        // returns; the test polls until the dialog exists and is showing.
        TestHost.waitFor("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        EditText input = (EditText) dialog.getDialog().findViewById(R.id.edit_content);
        assertTrue(input.isFocused());
        assertEquals("写下你的评论", input.getHint().toString());

        input.setText("   ");
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        // The condition is already true, so this only lets waitFor run once, giving work posted by
        // the click a chance to run before the dialog is checked.
        TestHost.waitFor("the looper", () -> true);
        assertTrue(dialog.getDialog().isShowing());
    }
}
