package com.brisaro.common.snakes;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;

/**
 * The loading screen of the snakes game: the art download's progress, then one button for each
 * buy-in of the response the activity was started with; a button starts the game with its buy-in.
 */
public class SnakesStartView
{

	public final SnakesActivity activity;
	public final View loadingLayout;
	public final TextView progressText;
	public final Button[] buyInButtons;
	public final TextView[] buyInLabels;

	public SnakesStartView(SnakesActivity activity)
	{
		this.activity = activity;
		loadingLayout = activity.findViewById(R.id.fc);
		progressText = (TextView) activity.findViewById(R.id.snakes_progress);
		// Exactly three buttons and three labels, paired by index; buy-ins after the third get no
		// button.
		buyInButtons = new Button[] { (Button) activity.findViewById(R.id.Ec), (Button) activity.findViewById(R.id.Fc),
				(Button) activity.findViewById(R.id.Gc) };
		buyInLabels = new TextView[] { (TextView) activity.findViewById(R.id.Hc), (TextView) activity.findViewById(R.id.Ic),
				(TextView) activity.findViewById(R.id.Jc) };
		for (int i = 0; i < buyInButtons.length; i++)
		{
			// A final copy of i for the lambda, so each button passes its own index.
			final int buyInIndex = i;
			// Reads activity.buyInsResponse when the button is clicked, not when the listener is
			// set, so a later response is the one used.
			buyInButtons[i].setOnClickListener(v -> activity.startWithBuyIn(activity.buyInsResponse, buyInIndex));
		}
	}

	/** Shows the loading screen with the buy-in buttons hidden until the art is in place. */
	public void show()
	{
		loadingLayout.setAlpha(1f);
		loadingLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < buyInButtons.length; i++)
		{
			buyInButtons[i].setVisibility(View.GONE);
			buyInLabels[i].setVisibility(View.GONE);
		}
	}

	public void setProgress(int percent)
	{
		progressText.setText(activity.getString(R.string.snakes_loading_progress, percent));
	}

	/** Called from the loader thread once the art is unpacked: offers the buy-ins. */
	public void onResourcesLoaded()
	{
		// Views may only be touched on the UI thread, and this method is called from the loader
		// thread.
		activity.runOnUiThread(() ->
		{
			SnakesBuyInsResponse response = activity.buyInsResponse;
			progressText.setText(R.string.snakes_choose_buy_in);
			for (int i = 0; i < buyInButtons.length; i++)
			{
				// A null response, a null list or fewer than three options hides the spare
				// buttons. For example, two options show buttons 0 and 1.
				boolean offered = response != null && response.buyInOptions != null && i < response.buyInOptions.size();
				buyInButtons[i].setVisibility(offered ? View.VISIBLE : View.GONE);
				buyInLabels[i].setVisibility(offered ? View.VISIBLE : View.GONE);
				if (offered)
					buyInLabels[i].setText(String.valueOf(response.buyInOptions.get(i).diamonds));
			}
		});
	}
}
