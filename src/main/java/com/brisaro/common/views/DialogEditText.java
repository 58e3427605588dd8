/*
 * Wraps one single-line EditText in a FrameLayout and gives it the app font. It hands the current
 * text to an optional listener on the done action or an enter key press. Text is read and set as
 * plain strings, and setHint also replaces the length limit.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brisaro.common.interfaces.DialogEditTextListener;

/**
 * The text field of the app's dialogs: one line of text in the app font, read as a String. The
 * keyboard's done or enter key hands the text to the listener.
 */
public class DialogEditText extends FrameLayout {

    public final EditText editText;
    private DialogEditTextListener listener;

    public DialogEditText(Context context) {
        this(context, null);
    }

    public DialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        MyTextView.applyAppFont(editText);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Some keyboards send enter as a key event instead of the done action. Only the
            // key-down counts, so the matching key-up does not fire the listener again.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            // With no listener it returns false, so the default editor handling goes on.
            if (listener != null && (actionId == EditorInfo.IME_ACTION_DONE || enter)) {
                listener.onTextEntered(getText());
                return true;
            }
            return false;
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text, so typing carries on after it.
        editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint, int maxLength) {
        editText.setHint(hint);
        setMaxLength(maxLength);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters set before with just this length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setListener(DialogEditTextListener listener) {
        this.listener = listener;
    }

    /** Puts the cursor in the field and opens the keyboard. */
    public void setFocusToEdit() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the keyboard request is then skipped.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
