package com.brisaro.common.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.VideoRewardView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.AppLog;
import unnamed.BottomPanel;
import unnamed.BooleanIds;
import unnamed.BundleOfferBtnWrapper;
import unnamed.DrawableIds;
import unnamed.FacebookSdkListener;
import unnamed.FriendsDialogListener;
import unnamed.OfferBtnWrapper;
import unnamed.OfferBtnWrapperListener;
import unnamed.SeasonalImages;
import unnamed.SocialDialogListener;
import unnamed.SocialGiftItem;
import unnamed.SocialGiftsDialogListener;
import unnamed.StringIds;
import unnamed.LeaderboardsListener;

public class MainMenuActivity extends BaseActivity {
	FrameLayout mainlayout;

	int backgroundChangeCheck = 0;
	
	private InboxDialog inboxDialog;
	private FriendsDialog friendsDialog;
	private SocialGiftsDialog socialGiftsDialog;

	private FriendsDialogListener friendsDialogListener = new FriendsDialogListener() {
		@Override
		public void onFriendsClosed() {
			// The dialog reference is dropped on close so a later open builds a new one, and
			// profile details are refreshed afterwards.
			if (friendsDialog != null) {
				friendsDialog = null;
			}
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onMessageFriend(long receiverAccountId, String message) {
			executor.submit(new SendPrivateMessageRunnable(receiverAccountId, message));
		}

		@Override
		public void onFriendProfileClicked(long account_id) {
			createPlayerDialogFull();
			executor.submit(new FetchUserProfileTask(account_id, userProfileDialog));
		}

		@Override
		public void onSocialFavoritesClicked() {
			handleSocialFavoritesTab();
		}

		@Override
		public void onFriendsRefresh() {
			executor.submit(getFriendsAndRequests);
		}

		@Override
		public void onRejectFriend(long requesterAccountId) {
			executor.submit(new RejectFriendRunnable(requesterAccountId));
		}

		@Override
		public void onAcceptFriend(long requesterAccountId) {
			executor.submit(new AcceptFriendRunnable(requesterAccountId));
		}

		@Override
		public void onGiftsClicked() {
			if (friendsDialog != null)
				friendsDialog.hide();
			handleGiftsButton();
		}

	};

	private SocialDialogListener socialDialogListener = new SocialDialogListener() {

		@Override
		public void onInboxClosed() {
			// Same as the friends dialog: drop the reference, then refresh profile details.
			if (inboxDialog != null) {
				inboxDialog = null;
			}
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onMessageFriend(long receiverAccountId, String message) {
			executor.submit(new SendPrivateMessageRunnable(receiverAccountId, message));
		}

		@Override
		public void onInboxPageRequested(int page) {
			executor.submit(new ShowInboxRunnable(false, page));
		}

		@Override
		public void onDeleteThread(long threadId) {
			executor.submit(new DeleteMessagesThreadRunnable(threadId));
		}

		@Override
		public void onThreadOpened(long threadId) {
			executor.submit(new ThreadLoadTask(threadId));
		}

		@Override
		public void onDeleteMessage(long messageId) {
			executor.submit(new DeleteMessageTask(messageId));
		}

		@Override
		public void onPrivateTableMessageClicked(String message) {
			onClickGoToPrivateTableMessage(message);
		}

		@Override
		public void onThreadPageRequested(long threadId, int page) {
			executor.submit(new ThreadLoadTask(threadId, page));
		}

		@Override
		public void onInboxRefresh() {
			executor.submit(new ShowInboxRunnable());
		}
	};

	private SocialGiftsDialogListener socialGiftsDialogListener = new SocialGiftsDialogListener() {

		@Override
		public void onGiftsCollectedCount(int giftCount) {
			// The "$1" placeholder in the message is replaced by the collected count, for example
			// 3 gives "...3...".
			CommonApplication.getInstance()
					.showMessage(getString(StringIds.gifts_collected_message).replace("$1", String.valueOf(giftCount)), false);
		}

		@Override
		public void onGiftsRefresh() {
			executor.submit(new SocialGiftsTask(false));
		}

		@Override
		public void onGiftsReceived(SocialGiftsResponse response) {

			// Sums the value of every gift in the response; a null response collects an empty id
			// set with a total of 0.
			long totalSocialGiftValue = 0;

			Set<String> idsSet = new HashSet<String>();
			if (response != null) {
				for (SocialGiftResponse sgr : response.socialGiftsResponse) {
					totalSocialGiftValue += sgr.social_gift_value;
				}
				// Ids go into a set, so a gift id that repeats in the response is collected once
				// while its value is still counted in the total for each entry.
				for (SocialGiftResponse sgr : response.socialGiftsResponse) {
					idsSet.add(String.valueOf(sgr.id));
				}
			}
			collectGiftsDialog(idsSet, true, totalSocialGiftValue);

		}

		@Override
		public void onSingleGiftCollect(SocialGiftResponse response, boolean collectAll) {
			Set<String> idsSet = new HashSet<String>();
			idsSet.add(String.valueOf(response.id));
			collectGiftsDialog(idsSet, collectAll, response.social_gift_value);
		}

		@Override
		public void onConnectFacebook() {
			startConnectWithFacebookActivity(false);
		}

		@Override
		public void onSendGiftsResult(List sendGiftsResult, long totalSent) {
			if (sendGiftsResult != null) {

				// keep only the selected items
				List<SocialGiftItem> okList = new ArrayList<SocialGiftItem>();
				for (SocialGiftItem item : (List<SocialGiftItem>) sendGiftsResult) {
					if (item.isSelected()) {
						okList.add(item);
					}
				}

				if (okList.size() > 0) {
					sendGiftsDialog(okList);
				}

				AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SEND_GIFTS_REWARD, totalSent);
			}
			else {
				if (socialGiftsDialog != null)
					socialGiftsDialog.dismiss();
			}

		}

		@Override
		public void onGiftsRetry() {
			executor.submit(new GiftsRunnable(false));

		}

		@Override
		public void onClose() {
			// Skipped once the executor is shut down, since submitting to a shut-down executor
			// would be rejected.
			if (!(executor.isShutdown())) {
				AppLog.log("MainMenuActivity", "SocialGiftsDialogListener");
				executor.submit(getProfileDetailsRunnable);
				if (socialGiftsDialog != null) {
					socialGiftsDialog.destroyAnimations();
				}
				// Cleared even when already null so the next gifts request builds a fresh dialog.
				socialGiftsDialog = null;
			}
		}

	};

	private OfferBtnWrapperListener offerBtnViewWrapListener = new OfferBtnWrapperListener() {
		@Override
		public void onHide() {
			bannerAdsMmHide();
		}

		@Override
		public void onOfferClicked() {
			onClick_OfferBtnView();

		}

		// Banner ads come back only when the bundle offer button is also gone; the two wrappers
		// each check the other before showing the banner.
		@Override
		public void destroy() {
			if (offerBtnViewWrap != null) {
				offerBtnViewWrap.release();
				offerBtnViewWrap = null;
			}

			if (wBundleOfferBtnViewWrap == null) {
				bannerAdsMmShow();
			}
		}

	};

	protected BundleOfferBtnWrapper wBundleOfferBtnViewWrap;
	private OfferBtnWrapper offerBtnViewWrap;
	private BundleOfferBtnWrapper.Listener wIListener_BundleOfferBtnViewWrap = new BundleOfferBtnWrapper.Listener() {
		@Override
		public void onHide() {
			bannerAdsMmHide();
		}

		@Override
		public void onBundleClicked() {
			doOnClick_BundleOfferBtnViewWrap();
		}

		// Mirror of the offer button destroy: the banner is shown only if the plain offer button
		// is already released.
		@Override
		public void destroy() {
			if (wBundleOfferBtnViewWrap != null) {
				wBundleOfferBtnViewWrap.release();
				wBundleOfferBtnViewWrap = null;
			}
			if (offerBtnViewWrap == null) {
				bannerAdsMmShow();
			}
		}

	};

	private Runnable seasonalMenuImageRunnable = new Runnable() {


		@Override
		public void run() {
			// The stored preference wins; the resource boolean is used only when the user has
			// never set it.
			boolean showImage = CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.seasonal_graphics_key),CommonApplication.getInstance().getResources().getBoolean(BooleanIds.seasonal_graphics_default));

			// backgroundChangeCheck is 0 until the first decision: 2 once a seasonal image has
			// been tried, 1 once seasonal graphics were found off. A seasonal image is loaded only
			// while it is still 0, so at most once.
			if(showImage&&(backgroundChangeCheck == 0)){
				backgroundChangeCheck = 2;
				Bitmap bitmap = SeasonalImages.loadImage();
				// No seasonal image is available, so the default main menu background is restored;
				// the state stays 2, so loading is not retried.
				if(bitmap == null) {
					removeCustomSeasonal();
					runOnUiThread(()-> {
						if (mainlayout != null) {
							mainlayout.setBackgroundResource(DrawableIds.main_menu_background);
						}

					});

					return;
				}

				// Notified before the drawable is set, and only when a bitmap was actually loaded.
				CommonApplication.getInstance().onSeasonalImageLoaded();
				removeCustomSeasonal();
				runOnUiThread(()-> {
					if (mainlayout != null) {
						mainlayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}


				});

			}else if(!showImage) {
				removeCustomSeasonal();
				if(backgroundChangeCheck == 0){
					backgroundChangeCheck = 1;
				}
				runOnUiThread(()-> {
					if (mainlayout != null) {
						mainlayout.setBackgroundResource(DrawableIds.main_menu_background);
					}

				});


			}
		}

	};

	LeaderboardsListener wIListenerLeaderboardsDialog;

	protected Runnable showNetworkErrorDialogRunnable;
	private Runnable getOnlineFriends;
	FacebookSdkListener facebookSDKWrapperListener;
	Runnable getScratches;
	private Runnable physicalStoreRunnable;
	private Runnable mysteryBoxRunnable;
	
	private Runnable exitGameRunnable;
	private Runnable goToLoginActivityRunnable;

	private Runnable getFriendsAndRequests;
	private Runnable getFavorites;
	private Runnable waitForResourcesToLoad;
	private Runnable claimHourlyBonusRunnable;

	private long videoRewardIntervalTime;
	private long videoRewardLastUpd;
	private boolean videoRewardTest;
	
	private Runnable videoReward_Checker_Runnable;
	private Runnable videoReward_Expire_Runnable;
	private BottomPanel.Callback bottomPanelInterface;

	
	VideoRewardView.VideoRewardListener videoRewardViewListener;

}
