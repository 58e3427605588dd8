/*
 * Shows a two-column grid of other games, either released apps or user-linked apps, with a
 * coloured footer summarising how many are installed and the bonus they give. onCreate binds the
 * views, takes the package manager and creates the adapter, so setReleasedApps or setPalsUserApps
 * must come after it. Each of those copies the list, drops the entry for the running game, hands
 * the rest to the adapter with a click contract, then rebuilds the footer from the same filtered
 * list. Clicks open a link through an ACTION_VIEW intent or, for linked apps, may first ask the
 * user to accept terms.
 */
package com.brisaro.common.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.RVA_MoreGames;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import unnamed.AppLog;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreGamesDialog extends GeneralBigDialog
{
	/**
	 * Callback for a linked app the user agreed to open; it receives that app's id and the
	 * prepared view intent, which it may start.
	 */
	public interface MoreGamesDialogListener {
		void onAppSelected(String palsAppId,Intent intent);
	}
	/**
	 * Reference to the contract interface of the Recycler View.
	 * This is used to pass the clicks from the Recycler View into the controller.
	 */
	public interface IMoreGamesDialog_Contract
	{
		/**
		 * The position is an index into the filtered list bound alongside the contract, not into
		 * the list passed to setReleasedApps or setPalsUserApps.
		 */
		void onItemClick( int _iGamePosition );
	}

	//region - Internal class fields -
	/** The recycler view adapter */
	public RVA_MoreGames adapter;

	/**
	 * May be null; accepting the terms prompt then does nothing.
	 */
	public MoreGamesDialogListener listener;

	/** A reference to the package manager. */
	public PackageManager packageManager;
	//endregion

	//region - Butter Knife binding -
	@BindView(R.id.more_games_parent) public FrameLayout wParentView;
	@BindView(R.id.more_games_recycler) public RecyclerView wRV_RecyclerView;
	@BindView(R.id.more_games_footer) public MyTextView wMTV_Footer;
	//endregion

	//region - Constructors -

	public MoreGamesDialog(Context _context)
	{
		// The layout is inflated by the superclass; the view fields stay null until onCreate binds
		// them.
		super(_context, R.layout.more_games_dialog);
	}
	//endregion

	//region - Public class methods -
	public void setListener(MoreGamesDialogListener _listener) {
		this.listener = _listener;
	}


	/**
	 * Applies a shadow scaled to the text size.
	 */
	public final void applyTextShadow(MyTextView _wMTV_TextView)
	{
		// Radius and both offsets are each 7% of the text size, truncated to whole pixels: a 40 px
		// text gives 2.8, so 2 px for all three.
		_wMTV_TextView.setShadowLayer((int)(_wMTV_TextView.getTextSize()*.07F),
				(int)(_wMTV_TextView.getTextSize() * .07f),
				(int)(_wMTV_TextView.getTextSize() * .07f),
				ResourcesCompat.getColor(wContext.getResources(), R.color.text_shadow, null));
	}
	/**
	 * Prepares the recycler view and styles the footer.
	 */
	public void setupFooter()
	{
		// This creates the adapter, so it must run before any bind call reaches adapter.
		this.setupRecyclerView();

		applyTextShadow(wMTV_Footer);
	}

	/**
	 * The method prepares the recycler view for use.
	 */
	public final void setupRecyclerView()
	{
		// setHasFixedSize tells RecyclerView that content changes never resize the grid, so it can
		// skip relayout of the view itself.
		GridLayoutManager wGLM_LayoutManager = new GridLayoutManager(getContext(), 2);
		wRV_RecyclerView.setLayoutManager(wGLM_LayoutManager);
		wRV_RecyclerView.setHasFixedSize(true);

		// Each call replaces any earlier adapter, dropping the data and contract held by the old
		// one.
		adapter = new RVA_MoreGames(wContext);
		wRV_RecyclerView.setAdapter(adapter);
	}
	/**
	 * Updates the footer with the installed count and the bonus.
	 */
	public final void updateReleasedFooter(ArrayList<ReleasedAppResponse> apps,int totalBonus,int maxBonus) {
		// A failing install check is logged and that app simply counts as not installed, so one
		// bad package does not stop the footer.
		int numInstalled = 0;
		for(ReleasedAppResponse releasedApp : apps) {
			try {
				if(CommonApplication.getInstance().isPackageInstalled(releasedApp.released_game_package, packageManager)) {
					numInstalled++;
				}
			} catch(RuntimeException rte) {
				CommonApplication.getInstance().logException(rte);
			}
		}

		// The guard keeps the division below from dividing by zero; zero or negative maxBonus
		// shows the no-bonus text instead.
		if(maxBonus > 0) {
			String status = numInstalled + "/" + apps.size();
			String statusdel = " " + wContext.getString(R.string.footer_installed_label) + " ";
			// Integer division gives the bonus per app before multiplying: totalBonus 30, maxBonus
			// 6 and 2 installed give 2 * 5 = 10, shown as "10%".
			String totalBonusInstalled = ((numInstalled) * (totalBonus / maxBonus)) + "%\n";
			String maxTotalBonus = totalBonus + "%";
			String footer = status + statusdel + totalBonusInstalled
					+ " Maximum Bonus: " + maxTotalBonus;
			// Five spans colour the segments alternately highlight, white, highlight, white,
			// highlight; each offset is the running sum of earlier segment lengths, so changing
			// any piece of text means changing every later offset to match.
			Spannable wordToSpan = new SpannableString(footer);

			// With status "2/5" this span covers characters 0 to 3.
			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
							Color.WHITE), status.length(), status.length() + statusdel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), status.length() + statusdel.length(), status.length() + statusdel
					.length() + totalBonusInstalled.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
							Color.WHITE), status.length() + statusdel.length() + totalBonusInstalled.length(), status.length() + statusdel.length() + totalBonusInstalled.length() + " Maximum Bonus: ".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), status.length() + statusdel.length() + totalBonusInstalled.length() + " Maximum Bonus: ".length(), status.length() + statusdel.length() + totalBonusInstalled.length() + " Maximum Bonus: ".length()
					+ maxTotalBonus.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			wMTV_Footer.setText(wordToSpan);
		} else {
			wMTV_Footer.setText(wContext.getString(R.string.footer_no_bonus));
		}
	}
	/**
	 * Updates the footer with the installed count and the bonus.
	 */
	public final void updatePalsFooter(ArrayList<PalsUserAppResponse> apps,int totalBonus,int maxBonus) {
		// Uses the localInstalled flag from the response instead of querying the package manager.
		int numInstalled = 0;
		for(PalsUserAppResponse releasedApp : apps) {
			if(releasedApp.localInstalled) {
				numInstalled++;
			}
		}

		// Unlike the released footer, this also checks totalBonus, so a zero totalBonus shows
		// the no-bonus text.
		if(totalBonus > 0 && maxBonus > 0) {
			String status = numInstalled + "/" + apps.size();
			String statusdel = " " + wContext.getString(R.string.footer_installed_label) + " ";
			// Same arithmetic as the released footer, but the two parts are separated by " |" on
			// one line rather than a line break.
			String totalBonusInstalled = ((numInstalled) * (totalBonus / maxBonus)) + "% |";
			String maxTotalBonus = totalBonus + "%";
			String footer = status + statusdel + totalBonusInstalled
					+ " Max Bonus: " + maxTotalBonus;
			Spannable wordToSpan = new SpannableString(footer);

			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
							Color.WHITE), status.length(), status.length() + statusdel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), status.length() + statusdel.length(), status.length() + statusdel
					.length() + totalBonusInstalled.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
							Color.WHITE), status.length() + statusdel.length() + totalBonusInstalled.length(), status.length() + statusdel.length() + totalBonusInstalled.length() + " Max Bonus: ".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordToSpan.setSpan(new ForegroundColorSpan(
					ResourcesCompat.getColor(wContext.getResources(), R.color.footer_highlight, null)), status.length() + statusdel.length() + totalBonusInstalled.length() + " Max Bonus: ".length(), status.length() + statusdel.length() + totalBonusInstalled.length() + " Max Bonus: ".length()
					+ maxTotalBonus.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			wMTV_Footer.setText(wordToSpan);
		} else {
			wMTV_Footer.setText(wContext.getString(R.string.footer_no_bonus));
		}
	}

	/**
	 * Sets up the released apps dialog
	 */

	public void setReleasedApps(final List<ReleasedAppResponse> _alReleasedApps, final int totalBonusPossible, int maxTotalBonus) {
		// -1 stands for all released apps except this game
		int maxPossible = maxTotalBonus == -1 ?  CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size() - 1 : maxTotalBonus;
		// Filtering a copy leaves the caller's list untouched.
		ArrayList<ReleasedAppResponse> apps = new ArrayList<>(_alReleasedApps);
		int gameId = Constants.GAME_ID.getGameId(Constants.GAME_ID);
		Iterator<ReleasedAppResponse> appIt = apps.iterator();
		while(appIt.hasNext()) {
			ReleasedAppResponse app = appIt.next();
			if(app.released_game_id == gameId) {
				appIt.remove();
			}
		}
		// Adapter and footer get the same filtered list, so the footer counts exclude the running
		// game.
		bindReleasedApps(apps,totalBonusPossible,maxPossible);
		updateReleasedFooter(apps,totalBonusPossible,maxPossible);
	}

	public void setPalsUserApps(final List<PalsUserAppResponse> _palsApp,final int totalBonusPossible,final int maxBonusPossible) {
		// Works on a copy so removing the running game does not change the caller's list.
		ArrayList<PalsUserAppResponse> apps = new ArrayList<>(_palsApp);
		Iterator<PalsUserAppResponse> appIt = apps.iterator();
		while(appIt.hasNext()) {
			PalsUserAppResponse app = appIt.next();
			// Entries with a null gameId are kept; the null check also keeps the boxed comparison
			// from unboxing null.
			if(app.gameId != null &&  app.gameId == Constants.GAME_ID.getGameId(Constants.GAME_ID)) {
				appIt.remove();
			}
		}
		bindPalsUserApps(apps,totalBonusPossible,maxBonusPossible);
		updatePalsFooter(apps,totalBonusPossible,maxBonusPossible);
	}
	/**
	 * Binds the recycler view to the array and sets up the click handling.
	 */
	public final void bindReleasedApps(final ArrayList<ReleasedAppResponse> apps,int totalBonusPossible,int maxTotalBonus)
	{
		// The contract below captures this filtered list, so positions from the adapter must index
		// the same list.
		adapter.setReleasedApps(apps,totalBonusPossible,maxTotalBonus);
		adapter.setContract(new IMoreGamesDialog_Contract()
		{
			@Override
			public void onItemClick(int _iGamePosition) {
					// A link opens only when a url is present and the build's sub ID is one of the
					// listed ones; for other sub IDs a click does nothing.
					if (apps.get(_iGamePosition).url != null && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ||
							Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ||
							Constants.GAME_SUB_ID == GameSubId.TANGO ||
							Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
							Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)) {
						Intent wIntent = new Intent(Intent.ACTION_VIEW);
						wIntent.setData(Uri.parse(apps.get(_iGamePosition).url));
						try {
							// A missing handler for the url is only logged; the dialog stays open.
							wContext.startActivity(wIntent);
						} catch (android.content.ActivityNotFoundException ex) {
							AppLog.d("MoreGamesDialog", "onItemClick: " + apps.get(_iGamePosition).url, ex);
						}

					}
			}

		});

		// The adapter is told to redraw only after both data and contract are set.
		adapter.notifyDataSetChanged();
	}
	public final void bindPalsUserApps(final ArrayList<PalsUserAppResponse> apps,int totalBonusPossible,int maxTotalBonus)
	{
		adapter.setPalsApps(apps,totalBonusPossible,maxTotalBonus);
		adapter.setContract(new IMoreGamesDialog_Contract()
		{
			@Override
			public void onItemClick(int _iGamePosition) {
				// The intent is built before the branch so the accept path can pass the same
				// intent to the listener.
				Intent wIntent = new Intent(Intent.ACTION_VIEW);
				// Plain http links are upgraded to https. A null linkUrl leaves the intent
				// without data.
				if(apps.get(_iGamePosition).linkUrl != null) {
					wIntent.setData(Uri.parse(apps.get(_iGamePosition).linkUrl.replace("http:",
							"https:")));
				}


				// Apps with no game id whose terms are not yet accepted go through a prompt; the
				// title replaces "$1" in the prompt text.
				if(apps.get(_iGamePosition).gameId == null && !apps.get(_iGamePosition).gtcAccepted) {
					GeneralMessageDialog dialog = new GeneralMessageDialog(wContext,
							wContext.getString(R.string.gtc_prompt).replace("$1",apps.get(_iGamePosition).title)
							,new int[] {R.layout.dialog_button_negative,R.layout.dialog_button_positive},new int[] { R.string.gtc_button_decline, R.string.gtc_button_accept});
					dialog.addListener(new GeneralMessageDialogListener() {

						@Override
						public void onButtonClick(int buttonIndex) {
							// The prompt closes on either button; only index 1, the second button
							// (accept), informs the listener.
							dialog.dismiss();
							if(buttonIndex == 1) {
								if(listener != null) {
									listener.onAppSelected(apps.get
											(_iGamePosition).palsAppId,wIntent);
								}
							}
						}

					});
					dialog.show();
				} else {
					try {
						// When the sub-ID condition holds the intent is started directly, with no
						// terms prompt.
						if (apps.get(_iGamePosition).linkUrl != null && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ||
								Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ||
								Constants.GAME_SUB_ID == GameSubId.TANGO ||
								Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
								Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
							try {
								wContext.startActivity(wIntent);
							} catch (ActivityNotFoundException ex) {
								AppLog.d("MoreGamesDialog", "onItemClick: " + apps.get(_iGamePosition).linkUrl, ex);
							}

						}
					} catch (Exception e) {
						// Any exception other than a missing handler shows an error toast and is
						// logged, so a click never ends in a crash.
						CommonApplication.getInstance().showToast(wContext.getString(R.string
								.error_open_link), false);
						CommonApplication.getInstance().logException(e);
					}
				}
				}

		});

		adapter.notifyDataSetChanged();
	}
	/**
	 * @inheritDoc
	 */
	@Override
	public void onCreate(Bundle _wSIS_DataBag)
	{
		super.onCreate(_wSIS_DataBag);

		// Bind the resources using ButterKnife
		ButterKnife.bind(this);
		// A manager set by the caller before onCreate is kept; only a null one is taken from the
		// context.
		if(packageManager == null) {
			packageManager = wContext.getPackageManager();
		}

		// Call an initial update on the views
		setupFooter();
	}
	//endregion

}
