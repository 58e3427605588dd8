/*
 * Shows the current player's profile (name, diamonds, picture, VIP badge, level and chips)
 * alongside another user's profile, with per-game stats rows. Its buttons call the listener's
 * onUpgrade and onLater. onCreate sets the layout, wires close, upgrade and later, fills the
 * current player's side from the shared main response, and defers scaling of the root view.
 * bindUser stores the listener and fills the other side. It looks up views in the layout set by
 * onCreate, so the dialog must have been created, for example by show(), before it is called.
 * Close only dismisses.
 */
package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.brisaro.common.platform.responses.enumerations.GameStats;
import unnamed.ScreenUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class FacebookUpgradeDialog extends Dialog
{
	/**
	 * Set in bindUser. The upgrade and later handlers call it with no null check, so bindUser must
	 * run before those buttons are tapped.
	 */
	public FbUpgradeDialogListener listener;

  public FacebookUpgradeDialog(Context context)
  {
    super(context, R.style.c);
  }

	private void onCloseClick(View v)
	{
		dismiss();
	}

	private void onUpgradeClick(View v)
	{
		listener.onUpgrade();
	}

	private void onLaterClick(View v)
	{
		listener.onLater();
	}


	/**
	 * Apply scale to the whole dialog.
	 */
	public static void shrinkView(View dialogRoot)
	{
		// The same factor goes on both axes, so the dialog keeps its proportions while it shrinks.
		float s = Utilities.calcDialogScale(dialogRoot, 0.93f);
		dialogRoot.setScaleX(s);
		dialogRoot.setScaleY(s);
	}


	public void bindUser(ExtGeneralUserLightResponse resp, FbUpgradeDialogListener listener)
	{
		// The fallback to fname applies only when inapp_name is null; an empty inapp_name is still
		// shown.
		this.listener = listener;

		((MyTextView)findViewById(R.id.h3)).setText(resp.inapp_name != null ? resp.inapp_name : resp.fname);
		((MyTextView)findViewById(R.id.c3)).setText(String.valueOf(resp.diamonds));

		ImageView imageView = (ImageView) findViewById(R.id.b3);
		ScreenUtils.loadWithMemoryOption(CommonApplication.getInstance(), imageView,
			new GetGeneralUserProfileImageRequest(resp.id, 80), true);

		imageView = (ImageView) findViewById(R.id.i3);
		// A null loyalty level falls back to resource id 0. Otherwise the level indexes
		// Constants.VIP_LEVEL_IMG directly, so it must lie within that array.
		imageView.setImageResource(resp.loyaltyLevel != null ? Constants.VIP_LEVEL_IMG[resp.loyaltyLevel] : 0);

		// The four rows share child ids, so bindStats can fill each one from its own root. A null
		// stats object hides that game's row.
		bindStats(findViewById(R.id.d3), resp.pokerStats, R.drawable.X1);
		bindStats(findViewById(R.id.e3), resp.rouletteStats, R.drawable.Z1);
		bindStats(findViewById(R.id.f3), resp.baccaratStats, R.drawable.d2);
		bindStats(findViewById(R.id.g3), resp.blackjackStats, R.drawable.f2);
	}

	/**
	 * Bind stats (NULL is allowed).
	 */
	public final void bindStats(View rootView, GameStats stats, int gameIcon)
	{
		if (stats == null)
		{
			rootView.setVisibility(View.GONE);
			return;
		}

		// Made visible again explicitly, because an earlier bind with null stats may have hidden
		// this row.
		rootView.setVisibility(View.VISIBLE);
		((ImageView)rootView.findViewById(R.id.l3))
			.setImageResource(gameIcon);
		((MyTextView)rootView.findViewById(R.id.k3))
			.setText(String.valueOf(stats.level));
		((MyTextView)rootView.findViewById(R.id.j3))
			.setText(FormatMoney.formatAbbreviatedStartingAt10K(stats.chips));
	}

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setCancelable(true);
	  // requestWindowFeature must come before setContentView, otherwise the framework rejects it.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().getAttributes().windowAnimations = R.style.b;
    setContentView(R.layout.E);

	  ((Button)findViewById(R.id.S2)).setOnClickListener(v -> onCloseClick(v));
	  ((MyButton)findViewById(R.id.T2)).setOnClickListener(v -> onUpgradeClick(v));
	  ((MyButton)findViewById(R.id.Z2)).setOnClickListener(v -> onLaterClick(v));

	  ((MyTextView)findViewById(R.id.X2)).setText(CommonApplication.getInstance().getMainResponse().name);
	  ((MyTextView)findViewById(R.id.V2)).setText(
		  String.valueOf(CommonApplication.getInstance().getMainResponse().diamonds));
	  ImageView imageView = (ImageView) findViewById(R.id.U2);
	  ScreenUtils.loadWithMemoryOption(CommonApplication.getInstance(), imageView,
		  new GetGeneralUserProfileImageRequest(CommonApplication.getInstance().getMainResponse().general_uid, 80), true);
	  imageView = (ImageView) findViewById(R.id.Y2);
	  // Here the loyalty level is cast to int and used as an index with no null fallback, unlike
	  // bindUser.
	  imageView.setImageResource(
		  Constants.VIP_LEVEL_IMG[(int) CommonApplication.getInstance().getMainResponse().loyaltyLevel]);

	  // Row W2 uses the same child ids (l3, k3, j3) as the stats rows in bindStats, but its icon
	  // comes from the running game and its values from the main response.
	  View v = findViewById(R.id.W2);
	  setGameIcon((ImageView) v.findViewById(R.id.l3));
	  ((MyTextView)v.findViewById(R.id.k3)).setText(String.valueOf(CommonApplication.getInstance().getMainResponse().level));
	  ((MyTextView)v.findViewById(R.id.j3)).setText(
		  FormatMoney.formatAbbreviatedStartingAt10K(CommonApplication.getInstance().getMainResponse().chips));

	  View dialogRoot = findViewById(R.id.a3);
	  // Scaling goes through Utilities.runAfterLayout rather than being applied directly in
	  // onCreate.
	  Utilities.runAfterLayout(dialogRoot, () -> shrinkView(dialogRoot));
  }

  public final void setGameIcon(ImageView imageView)
  {
	  // Uses the same drawable per game as bindUser's stats rows; any other GAME_ID gets b2.
	  switch (Constants.GAME_ID)
	  {
		case POKER:
		  imageView.setImageResource(R.drawable.X1);
		  break;

		case ROULLETE:
		  imageView.setImageResource(R.drawable.Z1);
		  break;

		case BACCARAT:
		  imageView.setImageResource(R.drawable.d2);
  		break;

		case BLACKJACK:
		  imageView.setImageResource(R.drawable.f2);
		  break;

		default:
		  imageView.setImageResource(R.drawable.b2);
		  break;
	  }
  }

  @Override
    public void show()
    {
        // Only passes through to Dialog.show(), which runs onCreate on the first call.
        super.show();
    }

  //region Inner

  public interface FbUpgradeDialogListener
  {
    void onUpgrade();
    void onLater();
  }

  //endregion
}
