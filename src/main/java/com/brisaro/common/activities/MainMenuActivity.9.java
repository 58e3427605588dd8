package com.brisaro.common.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetDailyBonusStatusDetails;
import com.brisaro.common.platform.requests.GetLuckyWheelWinningPoints;
import com.brisaro.common.platform.requests.PalsMoreGames;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.views.MyTextView;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.ChipsFormatter;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.MoreGamesDialog;
import unnamed.OfferBtnWrapper;
import unnamed.BundleOfferBtnWrap;
import unnamed.AudioFiles;
import unnamed.AnimationUtils;
import unnamed.DailyBonusListener;
import unnamed.BoolResources;
import unnamed.ViewUtils;

public class MainMenuActivity extends BaseActivity {

	protected MediaPlayer backgroundMusicMP;

	//Tutorial
	FrameLayout tutorialViewHandler;

	//daily bonus
	private DailyBonusDialog dailyBonusDialog;

	//lucky spin
	private volatile boolean enableLuckySpin;

	//offer button
	private OfferBtnWrapper offerBtnViewWrap;

	//Bundle offer button
	protected BundleOfferBtnWrap wBundleOfferBtnViewWrap;

	public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation;

	private MoreGamesDialog moreGamesDialog;

	private long videoRewardIntervalTime;
	private long videoRewardLastUpd;


	protected Runnable showNetworkErrorDialogRunnable;

	VipLoyaltyDialog vipLoyaltyDialog;

	private Runnable videoReward_Checker_Runnable;

	private Runnable videoReward_Expire_Runnable;



	public class DailyBonusLoader implements Runnable {

		public Set<Integer> claimableIds = CommonApplication.getInstance().getInstalledReleasedGameIds();
		public Set<Integer> unclaimedIds;

		public DailyBonusLoader() {
			String claimedIdsString = CommonApplication.getInstance()
					.getPreferences()
					.getString(CommonApplication.getInstance().getString(StringIds.CLAIMED_BONUS_GAME_IDS_KEY), ViewUtils.join(new HashSet<Integer>(), ","));

			// Parses the stored comma-joined list of claimed game ids. Empty tokens are skipped so
			// an empty stored string gives an empty set. A non-numeric token throws
			// NumberFormatException from the constructor.
			Set<Integer> claimedIds = new HashSet<>();
			String[] idAr = claimedIdsString.split(",");
			for (String id : idAr) {
				if (!id.equals("")) {
					claimedIds.add(Integer.valueOf(id));
				}
			}

			// Unclaimed ids are the installed released game ids minus the stored claimed ids. For
			// example, {1,2,3} with claimed "2" gives {1,3}.
			Set<Integer> tempClaimableIds = new HashSet<>();
			for (Integer claimableId : claimableIds) {
				if (claimedIds.contains(claimableId)) {
					continue;
				}
				tempClaimableIds.add(claimableId);
			}
			unclaimedIds = tempClaimableIds;
		}

		@Override
		public void run() {
			//SHOW IN UI THREAD MAKING SURE THAT HIDE WILL BE HIT
			retryRunnable = this;
			// Posts show and then hide around the blocking call. A failed fetch therefore still
			// clears the progress bar.
			runOnUiThread(showProgressBarRunnable);

			//FETCH DAILY BONUS
			final Pair<DailyBonusStatusResponse, ?> a =
					new GetDailyBonusStatusDetails(claimableIds, unclaimedIds).call();

			runOnUiThread(hideProgressBarRunnable);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}

					// The bar is shown again while the dialog is built and hidden on every branch
					// before this runnable returns.
					showProgressBarRunnable.run();
					if (a.first != null &&
							DailyBonusStatusResponse.DailyBonusStatusResponseCode.valueOf(a.first.code) == DailyBonusStatusResponse.DailyBonusStatusResponseCode.SUCCESS) {
						if (dailyBonusDialog == null) {
							dailyBonusDialog = new DailyBonusDialog(MainMenuActivity.this, new DailyBonusListener() {
								@Override
								public void onBuyItem(CheckoutPricePointResponse response) {
									buyThisItem(response, false);
								}

								@Override
								public void onMoreGamesRequested(int pageStart, int rowsPerPage) {
									if (moreGamesDialog != null && moreGamesDialog.isShowing()) {
										executor.submit(new MoreGamesLoader(pageStart, rowsPerPage));
									}
								}

								@Override
								public void onClaim(final Set responseClaimable, final Set alreadyClaimed, final long claimedBonusId, final long chipsWon) {
									// Dismisses at once on the UI thread. The background task
									// checks again and clears the field before it submits the
									// claim task.
									dailyBonusDialog.dismiss();
									executor.submit(new Runnable() {
										@Override
										public void run() {
											if (isFinishing()) {
												return;
											}
											if (dailyBonusDialog != null) {
												dailyBonusDialog.dismiss();
												dailyBonusDialog = null;
											}
											// Uses the outer activity's executor through
											// getMainMenu, because this code runs inside nested
											// anonymous classes.
											getMainMenu().executor.submit(new DailyBonusClaimTask(claimedBonusId, responseClaimable, unclaimedIds, true));
										}
									});
								}

								@Override
								public void onMoreGamesFromBonus(int pageStart, int rowsPerPage) {
									executor.submit(new MoreGamesLoader(pageStart, rowsPerPage));
								}

								@Override
								public void onShowMoreGames(int pageStart) {
									showMoreGamesDialog(false, null, pageStart, -1);
								}

								@Override
								public void onDialogDismissed() {
									dailyBonusDialog = null;
								}

								@Override
								public void onMoreGamesRefresh(int pageStart) {
									if (moreGamesDialog != null && moreGamesDialog.isShowing()) {
										showMoreGamesDialog(false, null, pageStart, -1);
									}
								}
							});
						}

						hideProgressBarRunnable.run();
						dailyBonusDialog.showDailyBonusDialog();
						dailyBonusDialog.updateUI(a.first);
					} else {
						hideProgressBarRunnable.run();
						if (a.first == null) {
							showNetworkErrorDialogRunnable.run();
						} else {
							switch (DailyBonusStatusResponse.DailyBonusStatusResponseCode.valueOf(a.first.code)) {
								case AUTHENTICATION_FAILED:
									generalUserIsNotFound();
									break;
								default:
									break;
							}
						}
					}
				}
			});
		}

		final MainMenuActivity getMainMenu() {
			return MainMenuActivity.this;
		}
	}

	public class LuckyWheelLauncher implements Runnable {

		public boolean openFree;

		public LuckyWheelLauncher(boolean openFree) {
			this.openFree = openFree;
		}

		private void launchLuckyWheel() {
			if (isFinishing()) {
				return;
			}
			Intent myIntent = new Intent(MainMenuActivity.this, LuckyWheelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("openFree", openFree);
			myIntent.putExtras(bundle);
			// 65538 is the request code the result handler uses to tell the wheel's result apart.
			startActivityForResult(myIntent, 65538);
			hideProgressBarRunnable.run();
		}

		@Override
		public void run() {
			// Runs on a background thread because the call blocks. The UI work is posted with
			// runOnUiThread.
			final Pair<LuckyWheelWinningPointsResponse, ?> pair = new GetLuckyWheelWinningPoints(CommonApplication.getInstance().getCurrentUser().access_code).call();
			if (pair.first != null && LuckyWheelWinningPointsResponse.LuckyWheelWinningPointsResponseCode.valueOf(pair.first.code) == LuckyWheelWinningPointsResponse.LuckyWheelWinningPointsResponseCode.SUCCESS) {
				CommonApplication.getInstance().setLuckyWheelWinningPoints(pair.first);
				// enableLuckySpin is volatile and reset before launching, so the wheel opens at
				// most once per enable. Without a successful response, nothing launches and the
				// flag stays set.
				if (enableLuckySpin) {
					enableLuckySpin = false;
					runOnUiThread(showProgressBarRunnable);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							launchLuckyWheel();
						}
					});
				}
			}
		}

	}

	public class MoreGamesLoader implements Runnable {

		public int offset;
		/**
		 * Holds the rows-per-page value, not an end index. It is passed as the last argument of
		 * showMoreGamesDialog.
		 */
		public int endIndex;

		public MoreGamesLoader(int pageStart, int rowsPerPage) {
			this.offset = pageStart;
			this.endIndex = rowsPerPage;
		}

		@Override
		public void run() {
			runOnUiThread(showProgressBarRunnable);
			final Pair<?, ?> palsMoreGamesPair = new PalsMoreGames().call();
			runOnUiThread(hideProgressBarRunnable);

			// Skips the UI update if the activity closed during the blocking fetch. The hide
			// runnable has already been posted either way.
			if (isFinishing()) {
				return;
			}

			if (palsMoreGamesPair.first != null) {
				runOnUiThread(
						new Runnable() {
							public void run() {
								onMoreGamesLoaded(palsMoreGamesPair);
							}
						}
				);
			}
		}

		private void onMoreGamesLoaded(Pair<?, ?> palsMoreGamesPair) {
			showMoreGamesDialog(true, (List) palsMoreGamesPair.first, offset, endIndex);
		}
	}

	/**
	 * Target object for ObjectAnimator. The animated "chips" property resolves to setChips and
	 * getChips by reflection, so those names must stay.
	 */
	public class WrapperForTheAnimation {
		private MyTextView chipsTextView;
		private MyTextView diamondsTextView;
		private Long chips, diamonds;
		private int level;

		public WrapperForTheAnimation(MyTextView chipsTextView, MyTextView diamondsTextView){
			this.chipsTextView = chipsTextView;
			this.diamondsTextView = diamondsTextView;
			this.chips = 0L;
			this.diamonds = 0L;
		}

		public Long getChips() {
			return chips;
		}

		public Long getDiamonds() {
			return diamonds;
		}

		public int getLevel() {
			return level;
		}

		public void setChips(Long chips) {
			this.chips = chips;
			chipsTextView.setText(ChipsFormatter.format(chips));
		}

		public void setDiamonds(Long diamonds) {
			this.diamonds = diamonds;
			diamondsTextView.setText(ChipsFormatter.format(diamonds));
		}

		/**
		 * Always animates the activity's shared wrapper, not this instance. It goes from the shown
		 * chips value to newChips over duration ms.
		 */
		public void updChipsWithAnim(long newChips, long duration) {
			ObjectAnimator objectAnimator = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation,
					"chips",
					AnimationUtils.longEvaluator,
					wrapperForChipsDiamondsLevelTxtAnimation.getChips(),
					newChips);
			objectAnimator.setDuration(duration);
			objectAnimator.start();
		}
	}

	public enum BonusType {
		DAILY, HOURLY, MEGA;

		public static BonusType[] getAllTypes() {
			return new BonusType[] { DAILY, HOURLY, MEGA };
		}
	}

	public void resumeBackgroundMusic() {
		if (CommonApplication.isBackgroundMusicAllowed()) {
			// The stream is only needed until setDataSource has read its descriptor. The finally
			// block closes it on every path of the new-player branch.
			FileInputStream fis = AudioFiles.openBackgroundMusic();
			if (fis != null) {
				if (CommonApplication.getInstance().getPreferences()
						.getBoolean(getString(StringIds.MUSIC_ENABLED_KEY),
								CommonApplication.getInstance().getResources().getBoolean(BoolResources.DEFAULT_MUSIC_ENABLED))) {
					if (backgroundMusicMP == null) {
						backgroundMusicMP = new MediaPlayer();
						try {
							backgroundMusicMP.setDataSource(fis.getFD());
							backgroundMusicMP.prepare();
							// Re-checks the field after prepare(); only if it is still set is the
							// player configured, started and registered with the application.
							if (backgroundMusicMP != null) {
								backgroundMusicMP.setLooping(true);
								backgroundMusicMP.setVolume(0.4f, 0.4f);
								backgroundMusicMP.start();
								CommonApplication.registerMediaPlayer(backgroundMusicMP);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							if (!backgroundMusicMP.isPlaying()) {
								backgroundMusicMP.start();
							}
						} catch (IllegalStateException e) {
							// A player in an illegal state cannot be restarted, so the field is
							// cleared and the method calls itself to build a fresh player. The
							// recursion ends because the second pass takes the null branch.
							backgroundMusicMP = null;
							resumeBackgroundMusic();
						}
					}
				}
			}
		}
	}

	@Override
	public void runExtraCodeAfterFetchProfileUserDetails() {
		super.runExtraCodeAfterFetchProfileUserDetails();
		// While the VIP loyalty dialog is showing, a completed profile fetch stores 1 under the
		// loyalty preference key.
		if (vipLoyaltyDialog != null && vipLoyaltyDialog.isShowing()) {
			CommonApplication.getInstance().putIntPreference(getString(StringIds.VIP_LOYALTY_PREF_KEY), 1);
		}

		// The daily bonus is prefetched automatically only when the auto flag is on and the skip
		// flag is off. Both default to false.
		if (CommonApplication.getInstance().getBooleanPreference(StringIds.DAILY_BONUS_AUTO_KEY, false)) {
			if (!CommonApplication.getInstance().getBooleanPreference(StringIds.DAILY_BONUS_SKIP_KEY, false)) {
				executor.submit(new DailyBonusPrefetcher(true, true));
			}
		}
	}

	public void setMainResponseForSpecific(String paramPlayerJSON) {
		Gson gson = CommonApplication.getGson();
		CommonApplication.getInstance()
				.setCachedMainResponse(gson.fromJson(paramPlayerJSON, CommonApplication.getInstance().getMainResponseType()));
	}

	public void SendFeedback() {}

	public void Play () {}

	public void onLongClickForDebug() {}

	public void resourcesLoadStatus(boolean resourcesLoadSuccess) {}

	public String handleAskCouponTournamentCity(int response) {
		String cuponCity = "";
		return cuponCity;
	}

	public void handleJoinFriendOnSpecificTable(int errorCode) {
	}

	public void handlePopup(int popup_id) {}


	public void onAmazonLeaderBoard() {}

	public void handleOnlineUsers(String onlineUsers){}

	public void handleOpenAvatarSetsActivity(){}

	public void onClickGoToPrivateTableMessage(String prizeMessage){}

	public boolean isOnlineGameMode() {
		return true;
	}

	/**
	 * Shows the bundle offer with no expired-offer message, a duration of 0 ms.
	 */
	public final void showBundleOfferBtnViewWrap(BundlePricePointResponse bPPResponse) {
		showBundleOfferBtnViewWrap(bPPResponse, 0);
	}

	private void showBundleOfferBtnViewWrap(BundlePricePointResponse bPPResponse, long showExpiredOfferMessageForMilliseconds) {
		if (bPPResponse == null) {
			if (wBundleOfferBtnViewWrap != null) {
				wBundleOfferBtnViewWrap.dismiss();
			}
		} else {
			// Returns early when the shown bundle matches the new one on good type, price, expiry
			// and expired-message duration. This keeps an unchanged offer from restarting its
			// button. Any difference updates the button or creates it.
			if (wBundleOfferBtnViewWrap != null &&
					wBundleOfferBtnViewWrap.getResponse().parentPricePoint.virtual_good_type == bPPResponse.parentPricePoint.virtual_good_type &&
					wBundleOfferBtnViewWrap.getResponse().parentPricePoint.price == bPPResponse.parentPricePoint.price &&
					wBundleOfferBtnViewWrap.getResponse().parentPricePoint.expires_in == bPPResponse.parentPricePoint.expires_in &&
					showExpiredOfferMessageForMilliseconds == wBundleOfferBtnViewWrap.getExpiredMessageDuration()) {
				return;
			} else {
				// The bundle button is only created when a listener exists. If the wrapper is
				// still null here and no listener is set, the else branch calls update on null.
				if (wBundleOfferBtnViewWrap == null && wIListener_BundleOfferBtnViewWrap != null) {
					wBundleOfferBtnViewWrap = new BundleOfferBtnWrap(this, bPPResponse, showExpiredOfferMessageForMilliseconds, wIListener_BundleOfferBtnViewWrap, true);
				} else {
					wBundleOfferBtnViewWrap.update(bPPResponse, showExpiredOfferMessageForMilliseconds);
				}
				// The bundle button and the single offer button share the banner space. Showing
				// one hides the banner ad and the other button.
				bannerAdsMmHide();
				if (offerBtnViewWrap != null) {
					offerBtnViewWrap.hide();
				}
			}
		}
	}

	private void showOfferBtn(CheckoutPricePointResponse checkoutPricePointResponse, long showExpiredOfferMessageForMilliseconds) {
		if (checkoutPricePointResponse == null) {
			if (offerBtnViewWrap != null) {
				offerBtnViewWrap.dismiss();
			}
		} else {
			// Same change check as the bundle button: a matching good type, price, expiry and
			// message duration leaves the current button alone.
			if (offerBtnViewWrap != null &&
					offerBtnViewWrap.getPricePoint().virtual_good_type == checkoutPricePointResponse.virtual_good_type &&
					offerBtnViewWrap.getPricePoint().price == checkoutPricePointResponse.price &&
					offerBtnViewWrap.getPricePoint().expires_in == checkoutPricePointResponse.expires_in &&
					showExpiredOfferMessageForMilliseconds == offerBtnViewWrap.getExpiredMessageDuration()) {
				return;
			} else {
				if (offerBtnViewWrap == null) {
					offerBtnViewWrap = new OfferBtnWrapper(this, offerBtnViewWrapListener);
					offerBtnViewWrap.show(checkoutPricePointResponse, showExpiredOfferMessageForMilliseconds);
				} else {
					offerBtnViewWrap.update(checkoutPricePointResponse, showExpiredOfferMessageForMilliseconds);
				}
				bannerAdsMmHide();
				if (wBundleOfferBtnViewWrap != null) {
					wBundleOfferBtnViewWrap.hide();
				}
			}
		}
	}

	public void showTutorial(View contentView, int tutorialType) {
		showTutorial(contentView, tutorialType, null);
	}

	public void showTutorial(final View contentView, final int tutorialType, final Runnable showTutorialCallback) {
		if (contentView == null) {
			AppLog.error("MainMenuActivity", "showTutorial error, no view to show tutorial!!!");
			return;
		}

		// Clears the previous tutorial right away. The new one is shown after the button-click
		// enable delay, so a tap just after the view opens is not taken by the tutorial.
		tutorialViewHandler.removeAllViews();
		tutorialViewHandler.setVisibility(View.VISIBLE);

		tutorialViewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showTutorialDelayed(contentView, tutorialType, showTutorialCallback);
			}
		}, Constants.BUTTONS_CLICK_ENABLE_DELAY);
	}

	public void videoReward_Checker_Start() {
		// Restarts the checker only once more than videoRewardIntervalTime ms have passed since
		// the last update. It stops any pending checker first so just one is queued, then runs it
		// 888 ms later.
		long diff = System.currentTimeMillis() - videoRewardLastUpd;
		if (diff > videoRewardIntervalTime) {
			AppLog.debug("MainMenuActivity", "videoReward.videoReward_Checker_Start! diff: " + diff);
			videoReward_Checker_Stop();
			if (handler != null) {
				handler.postDelayed(videoReward_Checker_Runnable, 888);
			}
		}
	}

	public void videoReward_Checker_Stop() {
		if (handler != null) {
			handler.removeCallbacks(videoReward_Checker_Runnable);
		}
	}

	public void videoReward_Expire_Start(long delay) {
		AppLog.debug("MainMenuActivity", "videoReward.videoReward_Expire_Start! ");
		// Removes a pending expiry before posting a new one, so only the latest delay counts.
		videoReward_Expire_Stop();
		if (handler != null) {
			handler.postDelayed(videoReward_Expire_Runnable, delay);
		}
	}

	public void videoReward_Expire_Stop() {
		if (handler != null) {
			handler.removeCallbacks(videoReward_Expire_Runnable);
		}
	}

	@Override
	public boolean isPaymentActivity(){
		return true;
	}

	private void removeCustomSeasonal() {}

	public void specificPlayBtnTutorial(){}

	public void specificTournamentBtnTutorial(){}

	public void handleSuccessfullMainResponse(MainResponse gameResponse){}

	public boolean isEligibleToShowSpecialLeaveDialog(){return false;}

	public void handleOpenSpecificSupportDialog(){}
}
