package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.brisaro.common.R;

/**
 * Asks a Facebook user who has no e-mail on record for one: submit hands the text to the listener,
 * cancel tells it the user declined.
 */
public class EmailDialog extends Dialog {

    public interface Listener {
        void onSubmit(String email);

        void onCancel();
    }

    private Listener listener;

    public EmailDialog(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_dialog);
        // Read at click time, so the text sent is whatever is typed then.
        final EditText email = (EditText) findViewById(R.id.email_dialog_field);
        // setListener must come before a tap, as the handlers call listener without a null check;
        // clicks do not dismiss the dialog.
        findViewById(R.id.email_dialog_submit).setOnClickListener(v -> listener.onSubmit(email.getText().toString()));
        findViewById(R.id.email_dialog_cancel).setOnClickListener(v -> listener.onCancel());
    }
}
