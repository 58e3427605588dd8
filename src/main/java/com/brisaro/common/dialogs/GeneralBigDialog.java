/*
 * Puts a layout chosen by the subclass into a framed placeholder that has a close button and a
 * background, then scales the frame after layout. onCreate looks up the frame views, inflates the
 * content into the placeholder and then runs setupViews. setupViews sets the close button's
 * visibility from the inherited closable flag, queues the scaling and makes the close button
 * dismiss the dialog. The other public methods change views that onCreate looks up, so they need
 * onCreate to have run first.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public abstract class GeneralBigDialog extends BaseDialog {

    private final int layoutId;
    /**
     * Views
     */
    private FrameLayout parentLayout;
    private FrameLayout contentContainer;
    /**
     * setBTN_closeDialog can replace this button, but onCreate reassigns it from the layout, so a
     * button set earlier is thrown away.
     */
    Button closeButton;
    private FrameLayout backgroundContainer;


    public GeneralBigDialog(Context context, int layoutId) {
        super(context);

        this.layoutId = layoutId;
    }

    private void onCloseButtonClick(View view) {
        dismiss();
    }

    public final void bindCloseButton() {
        closeButton.setOnClickListener(view -> onCloseButtonClick(view));
    }

    /**
     * A resource id of 0 removes the background. INVISIBLE hides the close button but keeps its
     * space, unlike the GONE used when the dialog is not closable.
     */
    public void clearBackgroundOfGeneralBigDialog() {
        backgroundContainer.setBackgroundResource(0);
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Setup views
     */
    public final void setupViews() {
        // Setup box's close button
        closeButton.setVisibility(wIsClosable ? View.VISIBLE : View.GONE);

        // Scale down the layout
        Utilities.runAfterLayout(parentLayout, new Runnable() {
            @Override
            public void run() {
                wScaleFactor = Utilities.calcDialogScale(parentLayout, 0.93F);
                parentLayout.setScaleX(wScaleFactor);
                parentLayout.setScaleY(wScaleFactor);
            }
        });

        bindCloseButton();
    }

    public Button getBTN_closeDialog() {
        return closeButton;
    }

    /**
     * Returns the inherited wScaleFactor, which only changes once the runnable that setupViews
     * queues after layout has run.
     */
    public float getScreenScaleToHeight() {
        return wScaleFactor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.general_big_dialog);

        parentLayout = (FrameLayout) findViewById(ViewIds.general_big_dialog_parent);
        contentContainer = (FrameLayout) findViewById(ViewIds.general_big_dialog_placeholder);
        closeButton = (Button) findViewById(ViewIds.general_big_dialog_close);
        backgroundContainer = (FrameLayout) findViewById(ViewIds.general_big_dialog_background);

        // Inflate the contained layout into the placeholder
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, contentContainer);

        setupViews();
    }

    /**
     * A button set after onCreate gets no close listener until bindCloseButton is called.
     */
    public void setBTN_closeDialog(Button closeButton) {
        this.closeButton = closeButton;
    }

    @Override
    public void setClosable(boolean isClosable) {
        super.setClosable(isClosable);

        if (this.closeButton != null) {
            this.closeButton.setVisibility(isClosable ? View.VISIBLE : View.GONE);
        }
    }

    public void setGeneralBigDialog_ClipChildren(boolean clip) {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // The window's content root stops clipping whatever the argument is; only the placeholder
        // follows clip.
        root.setClipChildren(false);
        root.setClipToPadding(false);


        contentContainer.setClipChildren(clip);
        contentContainer.setClipToPadding(clip);
    }
}
