/*
 * Lets the user write a report about one chat and sends it to every registered listener, together
 * with the chat id given to showForChat. The submit button is enabled only while the trimmed
 * message is non-empty. This is re-checked on every text change and once at creation. Submitting
 * dismisses the dialog first and then calls onReport on each listener, while cancelling only
 * dismisses.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.views.MyButton;

import java.util.HashSet;
import java.util.Set;

public class ReportChatDialog extends GeneralSmallDialog {
    /**
     * A set, so adding the same listener twice still gives one callback per report. Listeners are
     * never removed by this class.
     */
    public Set<ReportChatDialogListener> listeners;

    public EditText messageInput;
    public MyButton submitButton;
    public MyButton cancelButton;

    public String reportedChatId;

    public ReportChatDialog(Context context) {
        super(context, R.layout.u0);
        this.listeners = new HashSet<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.submitButton = (MyButton) this.findViewById(R.id.ia);
        this.cancelButton = (MyButton) this.findViewById(R.id.ga);
        this.messageInput = (EditText) this.findViewById(R.id.ha);
        this.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMessageChanged(ReportChatDialog.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportChatDialog.this.dismiss();
                sendReport(ReportChatDialog.this, getMessageInput(ReportChatDialog.this).getText().toString());
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportChatDialog.this.dismiss();
            }
        });

        // Runs once so the button starts disabled for an empty message, before any text change has
        // fired.
        this.updateSubmitState();
    }

    public void addListener(ReportChatDialogListener listener) {
        this.listeners.add(listener);
    }

    public void showForChat(String chatId) {
        this.reportedChatId = chatId;
        this.show();
        // Must follow show, because the views are looked up in onCreate, which the first show
        // triggers.
        this.messageInput.setText("");
    }

    public final void updateSubmitState() {
        // Trimming makes whitespace-only input count as empty: "   " gives length 0 and keeps
        // submit disabled.
        int length = this.messageInput.getText().toString().trim().length();

        if (length != 0) {
            this.submitButton.setEnabled(true);
        } else {
            this.submitButton.setEnabled(false);
        }
    }

    public final void notifyReport(String message) {
        for (ReportChatDialogListener listener : this.listeners) {
            // reportedChatId is whatever showForChat last stored, and null if it was never called.
            listener.onReport(this.reportedChatId, message);
        }
    }

    public static void onMessageChanged(ReportChatDialog dialog) {
        dialog.updateSubmitState();
    }

    public static EditText getMessageInput(ReportChatDialog dialog) {
        return dialog.messageInput;
    }

    public static void sendReport(ReportChatDialog dialog, String message) {
        dialog.notifyReport(message);
    }
}
