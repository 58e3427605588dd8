/*
 * Base for dialogs whose subclass layout is inflated into a shared frame holding a close button
 * that dismisses the dialog. The constructor only records the layout id; onCreate builds the
 * frame, inflates the content and applies closable, and onStart reports the shown dialog to
 * CommonApplication.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

public abstract class GeneralClosableDialog extends Dialog {
    public final int layoutId;

    /**
     * Read only in onCreate, so it must be set before the dialog is first created to hide the
     * close button.
     */
    public boolean closable = true;

    public Button closeButton;

    public LinearLayout contentContainer;
    public View contentView;

    public GeneralClosableDialog(Context context, int inLayout) {
        super(context, R.style.DialogTheme);
        layoutId = inLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.closable_dialog_content);
        FrameLayout backgroundContainer = (FrameLayout) findViewById(R.id.alt_dialog_background_container);
        closeButton = (Button) findViewById(R.id.simple_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = (LinearLayout) findViewById(R.id.dialog_container);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a parent is passed, the layout is attached to contentContainer and the returned
        // view is that container, not the layout's own root.
        contentView = inflater.inflate(layoutId, contentContainer);
        closeButton.setVisibility(closable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        CommonApplication.notifyDialogShown(1);
    }
}
