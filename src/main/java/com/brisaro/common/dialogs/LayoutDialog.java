/*
 * Puts a layout chosen by the subclass into a frame with a close button, takes the closable flag
 * at construction, and fits the frame to the screen height after layout. onCreate looks up the
 * frame views and inflates the content. It then runs setupViews, which sets the button's
 * visibility and queues the fit, and finally makes the close button dismiss the dialog.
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

public abstract class LayoutDialog extends BaseDialog {
    public final int layoutId;

    /**
     * Views
     */
    public FrameLayout parentLayout;
    public FrameLayout contentContainer;
    public Button closeButton;


    /**
     * The closable argument is stored as the base closable flag, which drives visibility.
     */
    public LayoutDialog(Context context, boolean closable, int layoutId) {
        super(context);

        this.layoutId = layoutId;
        // This runs before onCreate, so closeButton is still null and only the base flag is
        // stored. setupViews later reads that flag back through wIsClosable.
        setClosable(closable);
    }

    public final void setupCloseListener(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public final void setupViews() {
        closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);

        Utilities.runAfterLayout(parentLayout, new Runnable() {
            @Override
            public void run() {
                // This waits until after layout so the parent has measured sizes to fit against.
                Utilities.fitViewToScreenHeight(parentLayout);
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.layout_dialog);

        parentLayout = (FrameLayout) findViewById(ViewIds.layout_dialog_parent);
        contentContainer = (FrameLayout) findViewById(ViewIds.layout_dialog_container);
        closeButton = (Button) findViewById(ViewIds.layout_dialog_close);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, contentContainer);

        setupViews();
        setupCloseListener();
    }

    @Override
    public void setClosable(boolean isClosable) {
        super.setClosable(isClosable);

        if(this.closeButton != null){
            this.closeButton.setVisibility(isClosable ? View.VISIBLE : View.GONE);
        }
    }
}
