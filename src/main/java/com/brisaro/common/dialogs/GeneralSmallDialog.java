/*
 * Base for small dialogs that inflates a subclass layout into a shared frame with a close button,
 * then scales the frame once it is laid out. onCreate builds everything and sets the close button
 * from wIsClosable; setClosable can also be called later to change it.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.R;
import com.brisaro.common.util.Utilities;

public abstract class GeneralSmallDialog extends CommonDialog {
    public final int layoutId;
    public Button closeButton;

    public FrameLayout contentContainer;
    public View inflatedView;
    public FrameLayout scalingContainer;

    public GeneralSmallDialog(Context context, int inLayout) {
        super(context);
        layoutId = inLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_content);
        closeButton = (Button) findViewById(R.id.close_common_dialog_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);
        contentContainer = (FrameLayout) findViewById(R.id.common_dialog_content_view_container);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a parent given, the content is attached to contentContainer and inflatedView refers
        // to that container rather than the layout's root.
        inflatedView = inflater.inflate(layoutId, contentContainer);
        scalingContainer = (FrameLayout) findViewById(R.id.common_dialog_main_container);
        // The scale is computed from the container only after it has been laid out, then stored in
        // wScaleFactor and applied equally to both axes so proportions stay fixed.
        Utilities.runAfterLayout(scalingContainer, new Runnable() {
            @Override
            public void run() {
                wScaleFactor = Utilities.calcDialogScale(scalingContainer, 0.93f);
                scalingContainer.setScaleX(wScaleFactor);
                scalingContainer.setScaleY(wScaleFactor);
            }
        });
    }

    @Override
    public void setClosable(boolean closable) {
        super.setClosable(closable);
        // closeButton is null until onCreate runs; before that only the superclass call takes
        // effect.
        if (closeButton != null) {
            closeButton.setVisibility(closable ? View.VISIBLE : View.GONE);
        }
    }
}
