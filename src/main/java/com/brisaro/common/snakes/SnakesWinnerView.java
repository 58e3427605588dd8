package com.brisaro.common.snakes;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

/**
 * The result panel of the snakes game: who won and what, the winner's badge on its card, and the
 * replay (rebuy) and end buttons.
 */
public class SnakesWinnerView
{

	public final SnakesActivity activity;
	public final View panel;
	public final TextView resultText;

	public SnakesWinnerView(SnakesActivity activity)
	{
		this.activity = activity;
		panel = activity.findViewById(R.id.snakes_winner);
		resultText = (TextView) activity.findViewById(R.id.snakes_winner_text);
		// Replay hides the panel before rebuy, which clears both badges for the next round.
		activity.findViewById(R.id.zc).setOnClickListener(v ->
		{
			hide();
			activity.rebuy();
		});
		activity.findViewById(R.id.wc).setOnClickListener(v -> activity.closeGame());
	}

	/**
	 * @param winnerName the local player's name, as the game view hands it
	 * @param winnings   the local player's score
	 * @param userWon    whether the local player won
	 * @param firstPrize the prize of the winner
	 * @param rake       the buy-in in diamonds
	 */
	public void show(String winnerName, long winnings, boolean userWon, long balance, long firstPrize, int rake)
	{
		// A win shows the first prize; a loss shows the buy-in lost as rake.
		resultText.setText(userWon ? activity.getString(R.string.snakes_you_won, winnerName, firstPrize)
				: activity.getString(R.string.snakes_you_lost, winnerName, rake));
		// Only one badge is shown; hide() clears both so the next result starts clean.
		activity.findViewById(userWon ? R.id.Ub : R.id.bc).setVisibility(View.VISIBLE);
		panel.setVisibility(View.VISIBLE);
		// Plays only when sound effects are on and a sound manager exists; 7 is played on a win, 6
		// on a loss.
		if (CommonApplication.isSfxEnabled() && activity.soundManager != null)
			activity.soundManager.play(userWon ? 7 : 6);
	}

	public void hide()
	{
		panel.setVisibility(View.GONE);
		activity.findViewById(R.id.Ub).setVisibility(View.GONE);
		activity.findViewById(R.id.bc).setVisibility(View.GONE);
	}

	public boolean isShowing()
	{
		return panel.getVisibility() == View.VISIBLE;
	}
}
