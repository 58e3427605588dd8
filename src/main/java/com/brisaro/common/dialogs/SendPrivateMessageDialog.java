/*
 * Collects a private message for one recipient. When the send button is tapped, it passes the
 * recipient id and the typed text to the single listener, if one is set. showForRecipient stores
 * the id, shows the dialog, then sets the title from a string resource plus the username and
 * clears the input. Those steps follow show because the views are found in onCreate.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class SendPrivateMessageDialog extends GeneralSmallDialog {
    public MyTextView titleText;
    public DialogEditText messageInput;

    public SendPrivateMessageDialogListener listener;

    public long recipientId;

    public SendPrivateMessageDialog(Context context) {
        super(context, R.layout.x0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.titleText = this.findViewById(R.id.Bd);
        this.messageInput = this.findViewById(R.id.E2);

        MyButton sendBtn = this.findViewById(R.id.j5);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked(SendPrivateMessageDialog.this);
            }
        });
    }

    public void setListener(SendPrivateMessageDialogListener listener) {
        this.listener = listener;
    }

    public void showForRecipient(long userId, String username) {
        this.recipientId = userId;
        this.show();

        // The title is the resource text, a space, then the username, so a null username appears
        // as "null".
        this.titleText.setText(getContext().getString(R.string.r4) + " " + username);
        this.messageInput.setText("");
    }

    public final void notifySend() {
        if (this.listener != null) {
            this.listener.onSend(this.recipientId, this.messageInput.getText());
        }
    }

    public static void onSendClicked(SendPrivateMessageDialog dialog) {
        dialog.notifySend();
    }
}
