/*
 * A confirm dialog with an optional title, a message and two inflated buttons. The constructors
 * only store the texts and the button order. Views are looked up, filled and wired in onCreate, so
 * title, message and the swap flag must be set before that first runs. The primary button hides
 * the dialog and calls onConfirm on each registered Callback, and the secondary button hides it
 * and calls onCancel. show(title, message) and showMessage refresh the texts after the dialog is
 * shown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisaro.common.dialogs.ClosableLayoutDialog;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Set;

public class ConfirmDialog extends ClosableLayoutDialog
{
    /**
     * A raw HashSet of Callback objects, so a listener equal to one already added is kept only
     * once. Listeners stay registered across shows until reset clears them.
     */
    public Set listeners;
    public MyTextView titleView;
    public MyTextView messageView;
    public String title;
    public String message;
    public MyButton primaryButton;
    public MyButton secondaryButton;
    /**
     * Read only in onCreate, where it decides which layout each button uses and which button is
     * added first.
     */
    public boolean buttonsSwapped;

    public ConfirmDialog(final Context context, final int messageId, final boolean buttonsSwapped) {
        this(context, "", context.getString((int)messageId));
        // Assigned after delegating, because the three-argument constructor resets the flag to
        // false.
        this.buttonsSwapped = buttonsSwapped;
    }
    
    public ConfirmDialog(final Context context, final int messageId) {
        this(context, "", context.getString((int)messageId));
    }
    
    public ConfirmDialog(final Context context, final String message) {
        this(context, "", message);
    }
    
    public ConfirmDialog(final Context context, final int titleId, final int messageId) {
        this(context, context.getString(titleId), context.getString(messageId));
    }
    
    public ConfirmDialog(final Context context, final String title, final String message) {
        super(context, LayoutIds.confirm_dialog);
        this.listeners = new HashSet();
        this.title = title;
        this.message = message;
        this.buttonsSwapped = false;
    }
    
    public void setListener(final Callback l) {
        this.listeners.add(l);
    }
    
    /**
     * Runs from the secondary button; HashSet iteration gives listeners no fixed order.
     */
    public final void notifyFirst() {
        for (final Callback l : (Set<Callback>) this.listeners) {
            l.onCancel();
        }
    }
    
    public final void notifySecond() {
        for (final Callback l : (Set<Callback>) this.listeners) {
            l.onConfirm();
        }
    }
    
    public void reset() {
        this.listeners.clear();
    }
    
    /**
     * show() runs first so that on a first call onCreate has created the views before they are
     * touched.
     */
    public void showMessage(final String message) {
        this.show();
        this.message = message;

        this.titleView.setVisibility(View.GONE);
        // A null, empty or one-character message leaves the message view with its previous text
        // and visibility.
        if (message != null && message.length() > 1) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }

        this.messageView.requestLayout();

    }

    public void show(final String title, final String message) {
        this.show();
        this.title = title;
        this.message = message;


        if (title != null && title.length() > 1) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        this.titleView.requestLayout();

        if (message != null && message.length() > 1) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }

        this.messageView.requestLayout();

    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        this.titleView = (MyTextView)this.findViewById(ViewIds.dialog_title);
        this.messageView = (MyTextView)this.findViewById(ViewIds.dialog_message);
        final LinearLayout buttonsRow = (LinearLayout)this.findViewById(ViewIds.dialog_buttons);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        // Constructors without a title pass an empty string, which hides the title view here.
        if (this.title.equals("")) {
            this.titleView.setVisibility(View.GONE);
        }
        if (this.message.equals("")) {
            this.messageView.setVisibility(View.GONE);
        }
        final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        // Unswapped, the primary button uses the right_button layout and is added second, after
        // the secondary one. Swapped, both the layouts and the row order flip.
        this.primaryButton = (MyButton)inflater.inflate(buttonsSwapped ? LayoutIds.left_button : LayoutIds.right_button, null);
        this.primaryButton.setText(StringIds.primary_button_label);
        this.secondaryButton = (MyButton)inflater.inflate(buttonsSwapped ? LayoutIds.right_button : LayoutIds.left_button, null);
        this.secondaryButton.setText(StringIds.secondary_button_label);
        // -2 is WRAP_CONTENT; only the first button added to the row gets the spacing as its right
        // margin.
        final LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(-2, -2);
        final int spacing = this.getContext().getResources().getDimensionPixelSize(DimenIds.button_spacing);
        p1.setMargins(0, 0, spacing, 0);
        
        final LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-2, -2);
        buttonsRow.addView(buttonsSwapped ? this.primaryButton : secondaryButton, (ViewGroup.LayoutParams)p1);
        buttonsRow.addView(buttonsSwapped ? this.secondaryButton : primaryButton, (ViewGroup.LayoutParams)p2);
        this.primaryButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View v) {
                ConfirmDialog.this.hide();
                // keep the button disabled for a second to ignore repeated taps
                ConfirmDialog.this.primaryButton.setEnabled(false);
                notifySecond();
                ConfirmDialog.this.primaryButton.postDelayed((Runnable)new Runnable() {
                    public void run() {
                        ConfirmDialog.this.primaryButton.setEnabled(true);
                    }
                }, 1000L);
            }
        });
        // Secondary taps are not debounced; each one hides the dialog and notifies onCancel.
        this.secondaryButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View v) {
                ConfirmDialog.this.hide();
                notifyFirst();
            }
        });
    }
}
