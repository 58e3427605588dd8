/*
 * Lets the user pick a reason for reporting one user from a spinner, or type a free-text reason
 * when the last spinner entry is chosen. The reason and the user id are passed to every registered
 * listener. Spinner selections and text edits both go through onSelectionChanged to
 * updateSubmitState, which enables submit and shows or hides the custom-reason views. Submitting
 * dismisses the dialog, then reads either the typed text or the selected item and notifies
 * listeners. showForUser stores the id and resets the spinner and text after show, since the views
 * are found in onCreate.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportUserDialogListener;
import com.brisaro.common.views.MyButton;

import java.util.HashSet;
import java.util.Set;

public class ReportUserDialog extends GeneralSmallDialog {
    public Set<ReportUserDialogListener> listeners;

    public MyButton submitButton;
    public Spinner reasonSpinner;
    public EditText customReasonInput;
    public View customReasonContainer;

    /**
     * Set by showForUser and passed unchanged to each listener. It is 0 until then.
     */
    public long reportedUserId;

    public ReportUserDialog(Context context) {
        super(context, R.layout.v0);
        this.listeners = new HashSet<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.reasonSpinner = (Spinner) this.findViewById(R.id.ma);
        this.submitButton = (MyButton) this.findViewById(R.id.na);
        MyButton cancelButton = (MyButton) this.findViewById(R.id.ja);
        this.customReasonInput = (EditText) this.findViewById(R.id.la);
        this.customReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only matters for the last, free-text option, but any change re-runs the
                // full check.
                onSelectionChanged(ReportUserDialog.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.customReasonContainer = this.findViewById(R.id.ka);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUserDialog.this.dismiss();

                // The last adapter position is the free-text option. For example, with four
                // entries, position 3 sends the typed text, while positions 1 and 2 send the entry
                // itself.
                if (getReasonSpinner(ReportUserDialog.this).getSelectedItemPosition() == getReasonSpinner(ReportUserDialog.this).getAdapter().getCount() - 1) {
                    sendReport(ReportUserDialog.this, getCustomReasonInput(ReportUserDialog.this).getText().toString(), getReportedUserId(ReportUserDialog.this));
                } else {
                    // The adapter's items must be Strings, or this cast fails.
                    sendReport(ReportUserDialog.this, (String) getReasonSpinner(ReportUserDialog.this).getAdapter().getItem(getReasonSpinner(ReportUserDialog.this).getSelectedItemPosition()), getReportedUserId(ReportUserDialog.this));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUserDialog.this.dismiss();
            }
        });

        this.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSelectionChanged(ReportUserDialog.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onSelectionChanged(ReportUserDialog.this);
            }
        });
        // Starts at position 0, which updateSubmitState treats as not submittable.
        this.reasonSpinner.setSelection(0);
    }

    public void addListener(ReportUserDialogListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ReportUserDialogListener listener) {
        this.listeners.remove(listener);
    }

    public void showForUser(long userId) {
        this.reportedUserId = userId;
        this.show();

        // Resets the previous report's choice and text each time the dialog is shown again.
        this.reasonSpinner.setSelection(0);
        this.customReasonInput.setText("");
    }

    public final void updateSubmitState() {
        int selectedItemPosition = this.reasonSpinner.getSelectedItemPosition();

        // Both position 0 and no selection disable submit. This test runs before the last-position
        // test, so a one-entry adapter, where 0 is also the last position, stays disabled even
        // though the custom input is shown below.
        if (selectedItemPosition == AdapterView.INVALID_POSITION || selectedItemPosition == 0) {
            this.submitButton.setEnabled(false);
        } else if (this.reasonSpinner.getSelectedItemPosition() == this.reasonSpinner.getAdapter().getCount() - 1) {
            // if is last, other option
            int length = this.customReasonInput.getText().toString().trim().length();

            // Whitespace-only text trims to length 0, so the free-text option needs at least one
            // visible character before it can be submitted.
            if (length != 0) {
                this.submitButton.setEnabled(true);
            } else {
                this.submitButton.setEnabled(false);
            }
        } else {
            this.submitButton.setEnabled(true);
        }

        // Visibility depends only on the selection, not on whether submit was enabled above.
        if (this.reasonSpinner.getSelectedItemPosition() == this.reasonSpinner.getAdapter().getCount() - 1) {
            this.customReasonInput.setVisibility(View.VISIBLE);
            this.customReasonContainer.setVisibility(View.VISIBLE);
        } else {
            this.customReasonInput.setVisibility(View.GONE);
            this.customReasonContainer.setVisibility(View.GONE);
        }
    }

    public final void notifyReport(String message, long userId) {
        for (ReportUserDialogListener listener : this.listeners) {
            listener.onReport(message, userId);
        }
    }

    public static void onSelectionChanged(ReportUserDialog dialog) {
        dialog.updateSubmitState();
    }

    public static Spinner getReasonSpinner(ReportUserDialog dialog) {
        return dialog.reasonSpinner;
    }

    public static EditText getCustomReasonInput(ReportUserDialog dialog) {
        return dialog.customReasonInput;
    }

    public static long getReportedUserId(ReportUserDialog dialog) {
        return dialog.reportedUserId;
    }

    public static void sendReport(ReportUserDialog dialog, String reason, long userId) {
        dialog.notifyReport(reason, userId);
    }
}
