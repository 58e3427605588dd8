/*
 * Base for dialogs that share the standard dialog theme and window animation, report each start to
 * the application, and can block the back key.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

public abstract class CommonDialog extends Dialog {
    public float 	wScaleFactor;
    public Context 	wContext;
    /**
     * Defaults to true. While it is false, onBackPressed skips the framework handling, so the back
     * key does not cancel the dialog.
     */
    public boolean	wIsClosable;

    public CommonDialog(Context context) {
        super(context, R.style.DialogTheme);

        this.wContext 		= context;
        this.wIsClosable 	= true;
    }

    public void onBackPressed() {
        if(this.wIsClosable) {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // Controlling dialog animation here
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void onStart() {
        super.onStart();

        CommonApplication.notifyDialogShown(1);
    }

    public void setClosable(boolean isClosable) {
        this.wIsClosable = isClosable;
    }
}
