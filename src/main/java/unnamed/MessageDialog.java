/*
 * Shows a title and a message in a closable dialog inflated from Layouts.messageDialog. Text given
 * to the constructor is applied in onCreate, where either view is hidden if its string is empty.
 * Each show method calls show() first, so onCreate has found the views before their visibility and
 * text are set.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.dialogs.ClosableLayoutDialog;
import com.brisaro.common.views.MyTextView;

public class MessageDialog extends ClosableLayoutDialog {

  public Context context;
  public String title;
  public String message;
  public MyTextView titleView;
  public MyTextView messageView;

  public MessageDialog(Context context) {
    this(context, "", "");
  }

  public MessageDialog(Context context, String title, String message) {
    super(context, Layouts.messageDialog);
    this.context = context;
    this.title = title;
    this.message = message;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These view fields stay null until the dialog is first created, so only the show methods
    // below can touch them safely.
    titleView = (MyTextView) findViewById(Ids.messageTitle);
    messageView = (MyTextView) findViewById(Ids.messageText);
    // The check "".equals(title) is null-safe, but a null string is not treated as empty, so its
    // view stays visible.
    if ("".equals(title)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setVisibility(View.VISIBLE);
    }
    if ("".equals(message)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
    }
    titleView.setText(title);
    messageView.setText(message);
  }

  // Intentionally does not call the base implementation
  @Override public void onStart() {

  }

  /**
   * Shows only the message; any title left over from an earlier call is hidden, not cleared.
   */
  public void showMessage(int stringId) {
    show();
    titleView.setVisibility(View.GONE);
    messageView.setVisibility(View.VISIBLE);
    messageView.setText(context.getString(stringId));
  }

  public void showDetailedMessage(int titleId, int messageId) {
    show();
    titleView.setVisibility(View.VISIBLE);
    messageView.setVisibility(View.VISIBLE);
    titleView.setText(context.getString(titleId));
    messageView.setText(context.getString(messageId));
  }

  /**
   * Both views are made visible even if a string is empty, unlike the constructor path.
   */
  public void showMessage(String title, String message) {
    show();
    titleView.setVisibility(View.VISIBLE);
    messageView.setVisibility(View.VISIBLE);
    titleView.setText(title);
    messageView.setText(message);
  }
}
