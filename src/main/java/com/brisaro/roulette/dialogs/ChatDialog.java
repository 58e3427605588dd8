/*
 * A chat dialog that shows the latest chat text and sends typed, button-sent or quick-pick
 * messages to the supplied handler as a Message with what 8207, hiding itself after each one. The
 * report button hides the dialog and calls onChatClosed on every listener. setMessage routes
 * updates through the handler and keeps the text in pendingMessage, so text set before onCreate is
 * replayed once the views exist.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisaro.common.dialogs.GeneralClosableDialog;
import com.brisaro.common.interfaces.DialogEditTextListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.adapters.QuickMessagesAdapter;
import com.brisaro.roulette.interfaces.ChatDialogListener;

import java.util.HashSet;

public class ChatDialog extends GeneralClosableDialog {

    public final Context context;
    /**
     * Supplied by the caller. It runs the text updates from setMessage and receives every outgoing
     * chat message.
     */
    public final Handler handler;

    public MyTextView chatTextView;
    public ListView quickMessagesList;
    public DialogEditText editText;
    public MyButton sendButton;
    public MyButton reportButton;

    public String                         pendingMessage;
    /**
     * A HashSet, so the same listener is notified only once however often it is added.
     */
    public HashSet<ChatDialogListener> listeners;

    public ChatDialog(Context context, Handler pHandler) {
        super(context, R.layout.chat_dialog_layout);
        this.context = context;
        handler = pHandler;
        listeners = new HashSet<ChatDialogListener>();
    }

    public void addListener(ChatDialogListener pListener) {
        listeners.add(pListener);
    }

    public void setMessage(final String msg) {
        // The update is posted to the handler's thread. Before onCreate the text view is null, so
        // only pendingMessage is stored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingMessage = msg;

                if (chatTextView!= null) {
                    String message = pendingMessage;
                    chatTextView.setText(message);
                }
            }
        });
    }

    public final void notifyReportRequested() {
        for (ChatDialogListener wListener : listeners) {
            // A report request reaches listeners as onChatClosed.
            wListener.onChatClosed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatTextView = (MyTextView) findViewById(R.id.chatDialogTextView);
        quickMessagesList = (ListView) findViewById(R.id.chatDialogVerticalListView);
        editText = (DialogEditText) findViewById(R.id.editTextField);
        sendButton = (MyButton) findViewById(R.id.chatDialogSendButton);
        reportButton = (MyButton) findViewById(R.id.chatDialogReportChatButton);
        editText.setListener(new DialogEditTextListener() {
            @Override public void onTextEntered(String pButtonText) {
                // The entered text becomes the Message's obj, and the handler's owner dispatches
                // on what 8207.
                Message.obtain(handler, 8207, pButtonText).sendToTarget();
                editText.setText("");
                ChatDialog.this.hide();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's text is read at the moment of the click and sent even when it is
                // empty.
                Message.obtain(handler, 8207, editText.getText().toString()).sendToTarget();
                ChatDialog.this.hide();
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is hidden before listeners are notified, so any UI they open appears
                // over the table rather than over this dialog.
                ChatDialog.this.hide();
                notifyReportRequested();
            }
        });
        quickMessagesList.setAdapter(new QuickMessagesAdapter(context));
        quickMessagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setText("");
                // The cast needs the adapter to supply String items, and any other type throws
                // ClassCastException.
                String item = (String) adapterView.getItemAtPosition(i);
                Message.obtain(handler, 8207, item).sendToTarget();
                ChatDialog.this.hide();
            }
        });
        // Replays text that arrived before the views existed, routing it through the handler like
        // any other update.
        setMessage(pendingMessage);
    }

}
