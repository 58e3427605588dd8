/*
 * Presents a coupon-entry dialog and reports user actions to a single listener: the redeem button
 * passes the entered text to onRedeem, the cancel button calls onCancel, and stopping the dialog
 * calls onDismissed and then drops the listener. A second button shows or hides an options
 * container, which starts hidden each time the dialog is created. The views are looked up in
 * onCreate, which the first show triggers, so show must run before the input is touched.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;

public class RedeemCouponDialog extends GeneralSmallDialog {
    public DialogEditText couponInput;
    public MyButton redeemButton;

    public interface RedeemCouponDialogDialogListener {
        void onRedeem(String coupon);
        void onDismissed();
        void onCancel();
    }

    /**
     * Only one listener is held. setListener replaces it and onStop clears it, so it must be set
     * again before each later showing if callbacks are wanted.
     */
    public RedeemCouponDialogDialogListener listener;

    public RedeemCouponDialog(Context context) {
        super(context, R.layout.t0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.couponInput = this.findViewById(R.id.aa);

        this.redeemButton = findViewById(R.id.ea);
        this.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSubmitClicked(RedeemCouponDialog.this);
            }
        });

        final LinearLayout optionsContainer = findViewById(R.id.ba);
        // Hidden at creation. The options button below flips it between VISIBLE and GONE on each
        // tap.
        optionsContainer.setVisibility(View.GONE);

        final MyButton optionsButton = findViewById(R.id.da);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (optionsContainer.getVisibility() == View.VISIBLE) {
                    optionsContainer.setVisibility(View.GONE);
                } else {
                    optionsContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        Button cancelButton = findViewById(R.id.ca);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCancelClicked(RedeemCouponDialog.this);
            }
        });

    }

    public void setListener(RedeemCouponDialogDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.listener != null) {
            this.listener.onDismissed();
        }
        // Cleared after notifying, so onDismissed fires at most once per setListener call, however
        // many times the dialog stops.
        this.listener = null;
    }

    public void showWithCoupon(String coupon) {
        // show clears the input, so the coupon must be set after it; setting it first would wipe
        // it.
        this.show();
        this.couponInput.setText(coupon);
    }

    @Override
    public void show() {
        super.show();
        this.couponInput.setText("");
    }

    public static void onSubmitClicked(RedeemCouponDialog dialog) {
        dialog.notifySubmit();
    }

    public static void onCancelClicked(RedeemCouponDialog dialog) {
        dialog.notifyCancel();
    }

    public final void notifySubmit() {
        if (this.listener != null) {
            this.listener.onRedeem(this.couponInput.getText());
        }
    }

    public final void notifyCancel() {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
