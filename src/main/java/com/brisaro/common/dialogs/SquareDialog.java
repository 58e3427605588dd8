/*
 * Frames a caller-supplied content layout inside a shared dialog layout that has an optional close
 * button. onCreate inflates the content into the inner frame, applies the closable state and fits
 * the outer frame to the screen height.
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

public class SquareDialog extends CommonDialog
{
	public FrameLayout outerFrame;
	public FrameLayout contentFrame;
	public Button closeButton;
	public final int contentLayoutId;

	public SquareDialog(Context context, boolean allowNonClosable, int contentLayoutId)
	{
		super(context);
		this.contentLayoutId = contentLayoutId;
	}

	public final void bindCloseButton()
	{
		closeButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			SquareDialog.this.dismiss();
		}
	});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.C0);

		outerFrame = findViewById(R.id.Xc);
		contentFrame = findViewById(R.id.Yc);
		closeButton = findViewById(R.id.Zc);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing contentFrame as the root attaches the inflated content to it and uses its layout
		// params.
		inflater.inflate(contentLayoutId, contentFrame);

		setupXMLs_onCreate_generalBigDialog();
		bindCloseButton();
	}

	@Override
	public void setClosable(boolean isClosable)
	{
		super.setClosable(isClosable);
		// closeButton stays null until onCreate, so this may run before the dialog is created;
		// onCreate then applies the inherited wIsClosable flag itself.
		if (closeButton != null) {
			closeButton.setVisibility((isClosable) ? View.VISIBLE : View.GONE);
		}
	}

	public final void setupXMLs_onCreate_generalBigDialog()
	{
		closeButton.setVisibility((wIsClosable) ? View.VISIBLE : View.GONE);

		// The fit is deferred until outerFrame has been laid out.
		Utilities.runAfterLayout(outerFrame, new Runnable() {
			@Override
			public void run()
			{
				Utilities.fitViewToScreenHeight(outerFrame);
			}
		});
	}


}
