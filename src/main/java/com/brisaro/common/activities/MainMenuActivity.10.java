package com.brisaro.common.activities;
import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.AndroidC2DMSetRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetInboxRequest;
import com.brisaro.common.platform.requests.GetLeaderboardsRequest;
import com.brisaro.common.platform.requests.GetSocialGiftsListRequest;
import com.brisaro.common.platform.requests.GetVipLoyaltyDetails;
import com.brisaro.common.platform.requests.PalsMoreGames;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.VipSendUserEmailRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.AnalyticsUtils;
import java.util.List;
import unnamed.AppLog;
import unnamed.ChipsFormatter;
import unnamed.FacebookSdkWrapper;
import unnamed.LeaderboardsListener;
import unnamed.StringIds;

/**
 * Each Runnable below is run off the UI thread: it posts progress to the UI, makes a blocking
 * request with call(), then posts the result handling back with runOnUiThread.
 */
public class MainMenuActivity extends BaseActivity {
	private InboxDialog inboxDialog;
	private SocialGiftsDialog socialGiftsDialog;
	private LeaderboardsDialog wLeaderboardsDialog;

	protected Runnable showNetworkErrorDialogRunnable;
	VipLoyaltyDialog vipLoyaltyDialog;

	public FacebookSdkWrapper facebookSDKWrapper;

	LeaderboardsListener wIListenerLeaderboardsDialog;

	public class LeaderboardsRunnable2 implements Runnable {

		public boolean tournaments;

		public LeaderboardsRunnable2(boolean isTournaments) {
			tournaments = isTournaments;
		}

		private void handleLeaderboardResponse(
				final Pair<LeaderboardResponse, ResponseError> response) {
			// The request can finish after the activity has started closing, so the result is
			// dropped rather than touching dialogs on a finishing activity.
			if (isFinishing()) {
				return;
			}
			if (response.first == null) {
				hideProgressBarRunnable.run();
				showNetworkErrorDialogRunnable.run();
			} else {
				LeaderboardResponse.LeaderboardResponseCode responseCode = LeaderboardResponse.LeaderboardResponseCode
						.valueOf(response.first.code);
				switch (responseCode) {
				case SUCCESS:
					hideProgressBarRunnable.run();
					// The dialog is created once and reused, so later calls only swap the response
					// and the selected tab.
					if (wLeaderboardsDialog == null) {
						wLeaderboardsDialog = new LeaderboardsDialog(
								MainMenuActivity.this, wIListenerLeaderboardsDialog);
					}
					wLeaderboardsDialog.show();
					// The tournaments flag picks both how the response is stored and which tab
					// opens, so the two always match.
					if (!tournaments) {

						wLeaderboardsDialog.setThisWeekLeaderboardResponse(
								response.first, false);
						wLeaderboardsDialog
								.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
					} else {
						wLeaderboardsDialog.setThisWeekLeaderboardResponse(
								response.first, true);
						wLeaderboardsDialog
								.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
					}
					break;
				// Only an authentication failure is handled. Every other code just hides the
				// progress bar.
				case AUTHENTICATION_FAILED:
					hideProgressBarRunnable.run();
					generalUserIsNotFound();
					break;
				default:
					hideProgressBarRunnable.run();
					break;
				}
			}
		}

		@Override
		public void run() {
			// Storing this task lets the network error dialog run the same request again, with the
			// same tournaments flag.
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			final Pair<LeaderboardResponse, ResponseError> response = new GetLeaderboardsRequest(
					CommonApplication.getInstance().getUser().access_code, tournaments).call();
			runOnUiThread(() -> handleLeaderboardResponse(response));
		}
	}

	/**
	 * The no-argument constructor loads the first page. The two-argument form with fromStart false
	 * appends a page starting at offset.
	 */
	public class ShowInboxRunnable implements Runnable {

		public boolean fromStart;
		public int offset;

		public ShowInboxRunnable() {
			this.fromStart = true;
		}

		public ShowInboxRunnable(boolean fromStart, int offset) {
			this.fromStart = fromStart;
			this.offset = offset;
		}

		private void handleInboxResponse(
				Pair<InboxResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			// If the response is null, this is a network failure and the network error dialog is
			// shown. If it has a non-success code, only authentication failure gets its own
			// handling.
			if (response.first != null
					&& InboxResponse.InboxResponseCode.valueOf(
							response.first.code).equals(
							InboxResponse.InboxResponseCode.SUCCESS)) {
				if (inboxDialog == null) {
					inboxDialog = new InboxDialog(MainMenuActivity.this);
				}
				// The listener is set again on every call, including when the dialog is reused.
				inboxDialog.setListener(socialDialogListener);
				inboxDialog.show();

				// A first page replaces the list, and later pages are appended. A page with no
				// threads is not appended, which leaves the list as it is.
				if (fromStart) {
					inboxDialog.setInboxResponse(response.first);
				} else {
					if (response.first.privateMessageThreadsResponse != null) {
						inboxDialog.appendInboxResponse(response.first);
					}
				}
				hideProgressBarRunnable.run();

			} else {
				hideProgressBarRunnable.run();
				if (response.first == null) {
					runOnUiThread(showNetworkErrorDialogRunnable);
				} else {
					switch (InboxResponse.InboxResponseCode
							.valueOf(response.first.code)) {

					case AUTHENTICATION_FAILED:
						generalUserIsNotFound();
						break;
					default:
						break;

					}

				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;

			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);

			// Pages are 50 threads long. fromStart always asks for offset 0, so a second page
			// needs fromStart false and offset 50.
			final Pair<InboxResponse, ResponseError> response = (fromStart) ? new GetInboxRequest(
							CommonApplication.getInstance().getUser().access_code,
							0, 50).call()
					: new GetInboxRequest(CommonApplication.getInstance().getUser().access_code,
							offset, 50).call();
			runOnUiThread(() -> handleInboxResponse(response));

		}
	}

	public class GiftsRunnable implements Runnable {

		public boolean collectGifts;

		public GiftsRunnable(boolean isCollectGifts) {
			collectGifts = isCollectGifts;
		}

		private void handleSocialGiftsResponse(
				Pair<SocialGiftsResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first != null
					&& SocialGiftsResponse.SocialGiftsResponseCode.valueOf(
							response.first.code).equals(
							SocialGiftsResponse.SocialGiftsResponseCode.SUCCESS)) {
				hideProgressBarRunnable.run();
				if (socialGiftsDialog == null) {
					socialGiftsDialog = new SocialGiftsDialog(
							MainMenuActivity.this, socialGiftsDialogListener);
				}

				// In collect mode an empty gift list does not open the dialog. Browsing mode opens
				// it even when there are no gifts.
				if (collectGifts) {
					// Nothing to collect: hand over to the follow-up gifts task
					if ((response.first.socialGiftsResponse == null)
							|| (response.first.socialGiftsResponse.size() == 0)) {
						executor.submit(new SocialGiftsTask(collectGifts));
					} else {
						socialGiftsDialog.show();
						socialGiftsDialog
								.setCollectGiftsResponse(response.first);
						socialGiftsDialog
								.setTab(SocialGiftsDialog.Tab.COLLECT_GIFTS);
					}
				} else {
					socialGiftsDialog.show();
					socialGiftsDialog.setCollectGiftsResponse(response.first);
					socialGiftsDialog.setTab(SocialGiftsDialog.Tab.COLLECT_GIFTS);
				}

			} else {
				hideProgressBarRunnable.run();
				if (response.first == null) {
					showNetworkErrorDialogRunnable.run();
				} else {
					switch (SocialGiftsResponse.SocialGiftsResponseCode
							.valueOf(response.first.code)) {

					// An unknown user and an expired Facebook token both lead to the same
					// not-found handling.
					case GENERAL_USER_NOT_FOUND:
					case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:

						generalUserIsNotFound();
						break;

					default:

						break;
					}

				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			// The Facebook access token is sent only for Facebook users. Every other user type
			// sends null.
			final Pair<SocialGiftsResponse, ResponseError> response = new GetSocialGiftsListRequest(
					CommonApplication.getInstance().getUser().access_code, (UserType
							.fromId(CommonApplication.getInstance().getUser().user_type_int).equals(UserType.IS_FACEBOOK)) ? facebookSDKWrapper
							.getAccessToken() : null)
					.call();
			runOnUiThread(() -> handleSocialGiftsResponse(response));
		}
	}

	public class ShowUserProfileRunnable implements Runnable {

		public final UserProfileDialog profileDialog;

		public ShowUserProfileRunnable(UserProfileDialog profileDialog) {
			this.profileDialog = profileDialog;
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		@Override
		public void run() {
			// This task does not set retryRunnable, so a network error here cannot be retried
			// through it.
			MainMenuActivity.this.runOnUiThread(() -> showProgress());
			final Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result = new GetGeneralUserProfileStatisticsAllRequest(
					GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING,
					CommonApplication.getInstance().getUser().general_uid).call();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					// Any failure just hides the progress bar and binds nothing, so the dialog
					// keeps whatever it showed before. The profile is bound only on SUCCESS with a
					// non-null response.
					if (result.first == null
							|| result.first.first == null
							|| (!GeneralUserProfileResponse.GeneralUserProfileResponseCode
									.valueOf(result.first.first.code)
									.equals(GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS))) {
						hideProgressBarRunnable.run();
					} else {
						hideProgressBarRunnable.run();
						profileDialog.bindProfile(result.first.first, result.first.second);
					}
				}

			});
		}
	}

	public class SendPrivateMessageRunnable implements Runnable {
		public final long threadId;
		public final String message;

		public SendPrivateMessageRunnable(long threadId, String message) {
			this.threadId = threadId;
			this.message = message;
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		private void handleSendResponse(
				final Pair<PrivateMessageThreadResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first != null
					&& PrivateMessageThreadResponse.PrivateMessageThreadResponseCode
							.valueOf(response.first.code).equals(
									PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS)) {
				hideProgressBarRunnable.run();
				// While the inbox is open, a sent message reloads the thread currently shown there
				// rather than showing a toast. The reloaded thread is taken from the dialog, not
				// from threadId.
				if (inboxDialog != null && inboxDialog.isShowing()) {
					executor.submit(new ThreadLoadTask(
							inboxDialog.getCurrentThreadId()));
				} else {
					CommonApplication.getInstance().showMessage(getString(StringIds.message_sent), false);
				}
			} else {
				hideProgressBarRunnable.run();
				// If the response is null, there is no network error dialog here, only a
				// send-error message. This task sets no retryRunnable.
				if (response.first == null) {
					CommonApplication.getInstance().showMessage(getString(StringIds.message_send_error), false);
				} else {
					switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode
							.valueOf(response.first.code)) {
					// This code means the recipient has blocked the sender, so a specific message
					// is shown.
					case ACTION_IS_NOT_ALLOWED:
						CommonApplication.getInstance().showMessage(getString(StringIds.after_block_user_send_message_show_this_message), true);
						break;
					case AUTHENTICATION_FAILED:
						generalUserIsNotFound();
						break;
					default:
						break;
					}
				}
			}
		}

		@Override
		public void run() {
			runOnUiThread(() -> showProgress());
			final Pair<PrivateMessageThreadResponse, ResponseError> response = new SendPrivateMessageRequest(
					threadId, message, CommonApplication.getInstance().getUser().access_code).call();
			runOnUiThread(() -> handleSendResponse(response));
		}
	}

	public class SendVipEmailRunnable implements Runnable {
		public String email;
		public long userId;

		public SendVipEmailRunnable(String email, long userId) {
			this.email = email;
			this.userId = userId;
		}

		@Override
		public void run() {
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);

			final Pair<GeneralResponse, ResponseError> response = new VipSendUserEmailRequest(
					CommonApplication.getInstance().getUser().access_code, email).call();

			// Unlike the other tasks, the result is checked here on the background thread. Only
			// the success path switches to the UI thread.
			if ((response.first != null)
					&& (GeneralResponse.GeneralResponseCode.valueOf(
							response.first.code).equals(
							GeneralResponse.GeneralResponseCode.SUCCESS))) {
				AppLog.info("MainMenuActivity", "VipSendUserEmailRequest SUCCESS");
				runOnUiThread(() -> showEmailSentMessage());
			} else {
				runOnUiThread(hideProgressBarRunnable);
				AppLog.error(
						"MainMenuActivity",
						"VipSendUserEmailRequest FAIL with error: "
								+ (response.first != null
										? GeneralResponse.GeneralResponseCode
												.valueOf(response.first.code)
										: null));
				CommonApplication.getInstance().showMessage(getString(StringIds.send_vip_email_error), false);
			}
		}

		/**
		 * This runs on the UI thread. The body text has "$1" replaced with userId formatted by
		 * ChipsFormatter. Nothing is shown if messageDialog is null.
		 */
		private void showEmailSentMessage() {
			executor.submit(hideProgressBarRunnable);
			if (messageDialog != null) {
				messageDialog.showMessage(getString(StringIds.email_success_title),
						getString(StringIds.email_success_body).replace("$1",
								ChipsFormatter.format(userId)));
			}
		}
	}

	/**
	 * silent hides the progress bar and the network error dialog, so this can run in the
	 * background without showing anything.
	 */
	public class DailyBonusPrefetcher implements Runnable {

		public boolean enabled;
		public boolean silent;

		public DailyBonusPrefetcher(boolean enabled) {
			this.enabled = enabled;
			silent = false;
		}

		public DailyBonusPrefetcher(boolean enabled, boolean silent) {
			this.enabled = enabled;
			this.silent = silent;
		}

		private void handlePushResponse(
				final Pair<Integer, ResponseError> result) {
			if (isFinishing()) {
				return;
			}
			if (!silent) {
				hideProgressBarRunnable.run();
			}
			if (result.first == null
					|| !GeneralResponse.GeneralResponseCode.valueOf(result.first).equals(
							GeneralResponse.GeneralResponseCode.SUCCESS)) {
				if (result.first == null) {
					if (!silent) {
						showNetworkErrorDialogRunnable.run();
					}
				} else {
					// Non-success codes other than a missing result are ignored.
					switch (GeneralResponse.GeneralResponseCode.valueOf(result.first)) {
					default:
						break;
					}
				}
			} else {
				// The push preference is written only after the server confirms, so the stored
				// flag follows the server state.
				CommonApplication.getInstance().setBooleanPreference(getString(StringIds.android_push_notifications_enabled),
						enabled);
				if (enabled) {
					// Turning notifications on also sets the daily bonus hint flag. Turning them
					// off leaves that flag as it is.
					CommonApplication.getInstance().setBooleanPreference(getString(StringIds.daily_bonus_notification_hint), true);
					AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
				} else {
					AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_DEACTIVATED);
				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;
			if (!silent) {
				MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			}
			// Push registration is only sent for these game distributions
			if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
					|| Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
					|| Constants.GAME_SUB_ID == GameSubId.TANGO) {
				Pair<Integer, ResponseError> response;
				response = new AndroidC2DMSetRequest(enabled).call();
				runOnUiThread(() -> handlePushResponse(response));
			}
		}
	}

	public class MoreGamesLoader implements Runnable {

		public int offset;
		public int endIndex;

		public MoreGamesLoader(int offset, int endIndex) {
			this.offset = offset;
			this.endIndex = endIndex;
		}

		private void onMoreGamesLoaded(
				final Pair<List<PalsUserAppResponse>, ResponseError> pair) {

			// This passes offset and endIndex through unchanged, so the range is applied by the
			// dialog, not by the request.
			showMoreGamesDialog(true, pair.first, offset, endIndex);
		}

		@Override
		public void run() {
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			final Pair<List<PalsUserAppResponse>, ResponseError> pair = new PalsMoreGames()
					.call();
			// The progress bar is hidden before the finishing check, so it is cleared even when
			// the result is dropped.
			runOnUiThread(hideProgressBarRunnable);
			if (isFinishing()) {
				return;
			}
			// A null game list means the request failed. In that case no dialog is shown and no
			// error is reported.
			if (pair.first != null) {
				runOnUiThread(() -> onMoreGamesLoaded(pair));
			}
		}
	}

	public class ShowVipLoyaltyRunnable implements Runnable {

		public ShowVipLoyaltyRunnable() {
		}

		@Override
		public void run() {
			runOnUiThread(() -> showProgress());
			final Pair<VipLoyaltyResponse, ResponseError> result = new GetVipLoyaltyDetails()
					.call();
			runOnUiThread(() -> handleVipLoyaltyResponse(result));
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		private void handleVipLoyaltyResponse(
				Pair<VipLoyaltyResponse, ResponseError> result) {
			if (isFinishing()) {
				return;
			}
			// A response code is checked against PopupItemResponse's code enum, not a VIP-specific
			// one.
			if (result.first == null
					|| !PopupItemResponse.PopupItemResponseResponseCode.valueOf(result.first.code)
							.equals(PopupItemResponse.PopupItemResponseResponseCode.SUCCESS)) {

				hideProgressBarRunnable.run();
				CommonApplication.getInstance().showMessage(getString(StringIds.error_occured),
						true);

				AppLog.debug("MainMenuActivity", "GetVipStatus Error-!");
			} else {
				hideProgressBarRunnable.run();
				// The dialog is built once with the first response. Later, a dialog that is
				// already showing is refreshed with the new response. A hidden dialog is shown
				// again without being given the new response.
				if (vipLoyaltyDialog == null) {
					vipLoyaltyDialog = new VipLoyaltyDialog(MainMenuActivity.this,
							result.first, new VipLoyaltyDialogListener());
					vipLoyaltyDialog.show();
				} else if (vipLoyaltyDialog.isShowing()) {
					vipLoyaltyDialog.refreshVipLoyaltyResponse(result.first);
				} else {
					vipLoyaltyDialog.show();
				}

				AppLog.debug("MainMenuActivity", "GetVipStatus Success");

			}
		}

		/**
		 * close() does nothing, so closing the VIP dialog needs no extra work in this activity.
		 */
		private class VipLoyaltyDialogListener implements VipLoyaltyListener {

			@Override
			public void close() {
			}
		}
	}
}
