/*
 * Base class for themed dialogs. The constructor applies the shared dialog theme and keeps the
 * context. onCreate inflates a layout passed at construction, if one was given, and sets the
 * window animation. onStart plays a sound, and back presses close the dialog only while it is
 * closable.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;

import unnamed.StyleIds;

public abstract class BaseDialog extends Dialog{
	
	public Context wContext;
	protected float wScaleFactor;
	boolean wIsClosable = true;
	/**
	 * The layout onCreate shows, for subclasses that hand it to the constructor; 0 when the
	 * subclass sets its own.
	 */
	private int layoutId;
	
	public BaseDialog(Context aContext) {
		super(aContext, StyleIds.dialogTheme);
        this.wContext = aContext;
	}

	public BaseDialog(Context aContext, int layoutId) {
		this(aContext);
		this.layoutId = layoutId;
	}
	
	@Override
	public void onBackPressed() {
		// While setClosable(false) is in effect, the back press is swallowed here.
		if (wIsClosable) {
			super.onBackPressed();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // This runs after setContentView, once the window exists, on every onCreate.
        getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;
    }
	
	public void setClosable(boolean aIsClosable){
		wIsClosable = aIsClosable;
	}

    @Override
    public void onStart() {
        super.onStart();
        CommonApplication.playSound(1);
    }
}
