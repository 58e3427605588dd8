/*
 * Hosts a layout chosen by the subclass inside a fixed frame that has a close button, and scales
 * the frame once layout is done. onCreate builds the frame, makes the button dismiss the dialog,
 * sets the button's visibility from the inherited closable flag and inflates the content.
 * setClosable keeps the button in step when it is called later.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public abstract class ClosableLayoutDialog extends BaseDialog {
    /**
     * Resource id of the content layout, which onCreate inflates into contentContainer.
     */
    public final int layoutId;

    /**
     * Views
     */
    public FrameLayout parentLayout;
    public FrameLayout contentContainer;
    public Button closeButton;
    public View inflatedView;

    public ClosableLayoutDialog(Context context, int layoutId) {
        super(context);

        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.closable_layout_dialog);

        closeButton = (Button) findViewById(ViewIds.closable_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);

        contentContainer = (FrameLayout) findViewById(ViewIds.closable_dialog_container);


        // Inflate view's layout
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, contentContainer);

        // Scale down the layout
        parentLayout = (FrameLayout) findViewById(ViewIds.closable_dialog_parent);
        // This waits until after layout so the scale is worked out from measured sizes. The result
        // is kept in the inherited wScaleFactor before it is applied on both axes.
        Utilities.runAfterLayout(parentLayout, new Runnable() {
            @Override
            public void run() {
                wScaleFactor = Utilities.calcDialogScale(parentLayout, 0.93F);
                parentLayout.setScaleX(wScaleFactor);
                parentLayout.setScaleY(wScaleFactor);
            }
        });
    }

    @Override
    public void setClosable(boolean isClosable) {
        super.setClosable(isClosable);

        // The button is null until onCreate has looked it up; onCreate then applies the stored
        // flag itself.
        if (this.closeButton != null) {
            this.closeButton.setVisibility(isClosable ? View.VISIBLE : View.GONE);
        }
    }
}
