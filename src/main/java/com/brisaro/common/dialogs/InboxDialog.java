/*
 * Shows a two-page inbox in one dialog, switching between the thread list and one thread's
 * messages by view visibility. Every user action goes out through the listener field, and the
 * listener answers by calling back into setInboxResponse, appendInboxResponse, showThreadPage or
 * appendThreadPage. The listener is used without a null check, so setListener must run before the
 * dialog is touched or scrolled. openThread only records the thread and asks for it; the message
 * page appears when showThreadPage brings the answer. Both lists page through PageRequester, whose
 * memory of the last offset asked for is reset whenever a fresh first page replaces a list.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.adapters.InboxListAdapter;
import com.brisaro.common.adapters.ThreadListAdapter;
import com.brisaro.common.interfaces.ThreadListAdapterListener;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.util.UserName;

import com.brisaro.common.interfaces.SocialDialogListener;

/**
 * The inbox: a page of message threads and, once one is opened, the page of its messages with a
 * reply box. A long press on a message deletes it; the thread page can delete the whole thread.
 * Both lists ask for their next 50 rows when scrolled to the end.
 */
public class InboxDialog extends BaseDialog {

    /**
     * Rows per page. A list asks for more only while its row count is a whole number of pages, so
     * a short page counts as the last: 100 rows asks for offset 100, but 130 rows never asks
     * again.
     */
    public static final int PAGE = 50;

    public SocialDialogListener listener;
    public final InboxListAdapter threadsAdapter;
    public final ThreadListAdapter messagesAdapter;
    public final View threadsPage;
    public final View threadPage;
    public final TextView threadTitle;
    public final EditText replyInput;
    /**
     * Set by openThread and read by send, delete thread, message paging and refreshThreads; it is
     * 0 until a thread has been opened.
     */
    public long currentThreadId;
    public long currentRecipientId;
    private final PageRequester threadsRequester;
    private final PageRequester messagesRequester;

    public InboxDialog(Context context) {
        super(context);
        setContentView(R.layout.inbox_dialog);
        threadsPage = findViewById(R.id.threads_page);
        threadPage = findViewById(R.id.thread_page);
        threadTitle = findViewById(R.id.thread_title);
        replyInput = findViewById(R.id.reply_input);

        threadsAdapter = new InboxListAdapter(context, new InboxListAdapter.InboxListAdapterListener() {
            @Override
            public void onOpenThread(long threadId, String title) {
                // Scans the loaded threads for the id, and every thread that matches is opened, so
                // a duplicate id asks the listener more than once.
                for (PrivateMessageThreadResponse thread : threadsAdapter.threads) {
                    if (thread.thread_id == threadId) {
                        openThread(thread);
                    }
                }
            }

            @Override
            public void onRowClicked(int position) {
                openThread(threadsAdapter.getItem(position));
            }
        });
        ListView threadsList = findViewById(R.id.threads_list);
        threadsList.setAdapter(threadsAdapter);
        // The requester is stored as it is installed so that setInboxResponse can later reset its
        // requested offset; listener is read only when a scroll fires.
        threadsList.setOnScrollListener(threadsRequester = new PageRequester() {
            @Override
            void request(int offset) {
                listener.onInboxPageRequested(offset);
            }
        });

        messagesAdapter = new ThreadListAdapter(context, new ThreadListAdapterListener() {
            @Override
            public void onReplyClicked(long messageId) {
                replyInput.requestFocus();
            }

            @Override
            public void onMessageTextClicked(String message) {
                listener.onPrivateTableMessageClicked(message);
            }
        });
        ListView messagesList = findViewById(R.id.messages_list);
        messagesList.setAdapter(messagesAdapter);
        // Returning true consumes the long press, so it deletes the message at that row without
        // also counting as a click.
        messagesList.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onDeleteMessage(messagesAdapter.getItem(position).id);
            return true;
        });
        messagesList.setOnScrollListener(messagesRequester = new PageRequester() {
            @Override
            void request(int offset) {
                listener.onThreadPageRequested(currentThreadId, offset);
            }
        });

        findViewById(R.id.send_button).setOnClickListener(v -> {
            // The reply goes to the other player of the open thread, and the box is cleared at
            // once, without waiting for any answer from the listener.
            listener.onMessageFriend(currentRecipientId, replyInput.getText().toString());
            replyInput.setText("");
        });
        findViewById(R.id.delete_thread_button).setOnClickListener(v -> listener.onDeleteThread(currentThreadId));
        findViewById(R.id.back_button).setOnClickListener(v -> showThreads());
        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());
        // The dialog always opens on the thread list.
        showThreads();
    }

    /** Closed by the player (not when the lobby tears it down): the lobby is told. */
    @Override
    public void onBackPressed() {
        // The dialog is dismissed before the listener hears of it.
        dismiss();
        listener.onInboxClosed();
    }

    public void setListener(SocialDialogListener listener) {
        this.listener = listener;
    }

    public long getCurrentThreadId() {
        return currentThreadId;
    }

    public void setInboxResponse(InboxResponse response) {
        threadsAdapter.setThreads(response);
        // A fresh first page resets the offset memory, so an end-of-list scroll may ask for offset
        // 50 again even if it was asked for before the reload.
        threadsRequester.requested = 0;
        showThreads();
    }

    public void appendInboxResponse(InboxResponse response) {
        threadsAdapter.addThreads(response);
    }

    /** The inbox row names the other player: replies go to them. */
    public void openThread(PrivateMessageThreadResponse thread) {
        currentThreadId = thread.thread_id;
        currentRecipientId = thread.generalUserLightResponse.id;
        threadTitle.setText(UserName.getDisplayName(thread.generalUserLightResponse));
        listener.onThreadOpened(thread.thread_id);
    }

    public void showThreadPage(PrivateMessageThreadResponse thread) {
        messagesAdapter.setThread(thread);
        // The same reset as for the thread list, here for the thread that has just been loaded.
        messagesRequester.requested = 0;
        threadsPage.setVisibility(View.GONE);
        threadPage.setVisibility(View.VISIBLE);
    }

    public void appendThreadPage(PrivateMessageThreadResponse thread) {
        messagesAdapter.appendMessages(thread);
    }

    /** After a change on the server: the open thread is read again, else the inbox. */
    public void refreshThreads() {
        // The visible page decides what is reloaded, so a refresh while the message page shows
        // never reloads the thread list.
        if (threadPage.getVisibility() == View.VISIBLE) {
            listener.onThreadOpened(currentThreadId);
        } else {
            listener.onInboxRefresh();
        }
    }

    public void showThreads() {
        threadPage.setVisibility(View.GONE);
        threadsPage.setVisibility(View.VISIBLE);
    }

    /** Asks once for the rows after a full page when the list is scrolled to its end. */
    abstract static class PageRequester implements AbsListView.OnScrollListener {
        int requested;

        abstract void request(int offset);

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            // All four conditions must hold: a non-empty list, a whole number of pages, the last
            // row in view, and an offset not yet asked for. For example, total 100, first 60,
            // visible 40 gives request(100), and later scroll events at 100 rows stay quiet. An
            // empty appended page leaves total at 100, so it never asks again.
            if (total > 0 && total % PAGE == 0 && first + visible >= total && total != requested) {
                requested = total;
                request(total);
            }
        }
    }
}
