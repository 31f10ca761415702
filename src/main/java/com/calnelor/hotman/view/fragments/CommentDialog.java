/*
 * Shows a comment dialog with a text field and a confirm button. It uses a theme that is a dialog
 * on large screens and full screen otherwise. Building the view focuses the field and brings up
 * the soft keyboard. A confirm click reads the trimmed text and returns early when it is empty.
 */
package com.calnelor.hotman.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class CommentDialog extends DialogFragment {

    public interface DismissListener {
        void onDismissComplete(boolean isReload);
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private View mLayout;

    private EditText comm_et;
    private TextView comm_bt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);

    }

    /**
     * 软键盘自动弹出
     */
    private void autoFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is hidden at that moment; HIDE_NOT_ALWAYS is the flag used if the toggle hides
        // it instead.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.comment_dialog, container);

        comm_bt = (TextView) mLayout.findViewById(R.id.ok_button);
        comm_et = (EditText) mLayout.findViewById(R.id.edit_content);

        // Focus goes to the field before the keyboard is toggled, so typed input lands in the
        // comment field.
        comm_et.requestFocus();//获取焦点
        autoFocus();
        comm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "   " becomes "" and the
                // click does nothing.
                String commentContent = comm_et.getText().toString().trim();
                if (TextUtils.isEmpty(commentContent)) {
                    return;
                }
            }
        });
        return mLayout;

    }
}
