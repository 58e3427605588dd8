package com.brisaro.common.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.receivers.LocalPushNotification;
import com.brisaro.common.views.MyTextView;
import com.google.gson.Gson;
import com.unity3d.ads.metadata.MetaData;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import unnamed.AnimationProperties;
import unnamed.AppLog;
import unnamed.BottomPanel;
import unnamed.ButtonCountDownTimer;
import unnamed.ChoiceDialog;
import unnamed.GdprDialog;
import unnamed.LayoutIds;
import unnamed.NotificationChannelFactory;
import unnamed.NotificationSetup;
import unnamed.PermissionCompat;
import unnamed.PermissionRequester;
import unnamed.SeasonalResourceCache;
import unnamed.StringIds;

public class MainMenuActivity extends BaseActivity {

	Button topLeftGetBtn;
	MyTextView topRightGetBtn;
	Button topPiggyBtn;
	MyTextView topPiggyTxt;
	Button topFbBtn;
	Button topGetBtn;
	BottomPanel bottomPanel;
    private boolean isFirstTimeToFetchProfileUserDetails;
    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation;
    MysteryBoxDialog mysteryBoxDialog;
	private ButtonCountDownTimer piggyBankExpireTimer;
	ButtonCountDownTimer mysteryBoxExpireTimer;
	private ChoiceDialog leaveApplicationDialog;
	private GdprDialog gpdrDialog;



	private void cleanUpCountDownTimers() {
		if (piggyBankExpireTimer != null) {
			piggyBankExpireTimer.cancel();
		}

		if (mysteryBoxExpireTimer != null) {
			mysteryBoxExpireTimer.cancel();
		}
	}

    // Daily bonus type

    public enum BonusType {DAILY, HOURLY, MEGA}

	/**
	 * Requests the notification permission,
	 * this function has effect when:
	 * 1. android operation system is 13 or higher
	 * 2. the permission is not granted yet and no rationale has to be shown
	 *
	 * @see MainMenuActivity#createScheduledNotification(BonusType, long, String, long)
	 */
	private void askPermission_forNotifications() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

			// With the permission already granted, or with a rationale due, nothing is requested;
			// the rationale case is left without any prompt here.
			if (PermissionCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				// Permission is already granted
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS permission is OK");

			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
				// Request the permission.
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS ask for permission");
				// Request code 1347 marks the notification permission result; the exact alarm
				// request uses 1350.
				PermissionRequester.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1347);
			}
		}
	}

	/**
	 * Requests the exact alarm permission,
	 * this function has effect when:
	 * 1. android operation system is 12 or higher
	 * 2. the permission is not granted yet and no rationale has to be shown
	 *
	 * @see Manifest.permission#SCHEDULE_EXACT_ALARM
	 * @see MainMenuActivity#createScheduledNotification(BonusType, long, String, long)
	 */
	private void askPermission_forSetAlarm() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (PermissionCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
				// Permission is already granted
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS permission is OK");
			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.SCHEDULE_EXACT_ALARM)) {
				// Request the permission.
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS ask for permission");
				PermissionRequester.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM}, 1350);
			}
		}
	}

	/**
	 * Collects the given gifts in the background; without gifts a message is shown instead.
	 */
	private void collectGiftsDialog(Set<String> giftIds, boolean closeDialogOnly, long rewardAmount) {
		// A null set shows a toast, while an empty set is still submitted for collection.
		if (giftIds != null) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					// Stores the outer task so it can be resubmitted as a retry; it only queues
					// the actual CollectGiftsTask.
					retryRunnable = this;
					executor.submit(new CollectGiftsTask(giftIds, closeDialogOnly, rewardAmount));
				}
			});
		} else {
			CommonApplication.getInstance().showCenteredToast(getString(StringIds.no_gifts_selected), false);
		}
	}

	/**
	 * Creates the default notification channel and asks for the notification
	 * and exact alarm permissions.
	 *
	 * @see Build.VERSION_CODES#O
	 * @see NotificationManager#createNotificationChannel(NotificationChannel)
	 * @see MainMenuActivity#askPermission_forSetAlarm()
	 */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationSetup.init();

            NotificationChannel channel = NotificationChannelFactory.create(getString(StringIds.notification_channel_id), "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Generic notifications");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            AppLog.d("MainMenuActivity", "areNotificationsEnabled: " + notificationManager.areNotificationsEnabled());

			// Both permission prompts run only on API 26+, inside this branch, even though the
			// alarm prompt itself checks for API 31.
			askPermission_forNotifications(); // POST_NOTIFICATIONS
			askPermission_forSetAlarm(); // SCHEDULE_EXACT_ALARM
        }
    }

    /**
	 * Schedules a local notification for the given bonus at the given time,
	 * unless an alarm for that time is already set.
	 */
    final void createScheduledNotification(BonusType bonusType, long bonusFireTimeStamp, String prefString, long counter) {

		// Notification id is the game id, sub id and one digit joined as decimal text, with 0 for
		// HOURLY and 1 for DAILY or MEGA. Example: game 12 and sub 3 give "1230" and "1231".
		// Integer.parseInt throws if the joined digits pass Integer.MAX_VALUE.
		final int notif_id = Integer.parseInt("" + Constants.GAME_ID.getId() + Constants.GAME_SUB_ID.getId() + (bonusType == BonusType.HOURLY ? "0" : "1"));

		final Calendar calendarForTesting = Calendar.getInstance();
		calendarForTesting.setTimeInMillis(System.currentTimeMillis());
		Calendar desiredNotifTime_calendar = Calendar.getInstance(Locale.getDefault());
		desiredNotifTime_calendar.setTimeInMillis(bonusFireTimeStamp);
		String fireTsPrefKey;

		if (bonusType == BonusType.DAILY) {
			fireTsPrefKey = "local_daily_push_fireTS";
		} else {
			fireTsPrefKey = "local_hourly_push_fireTS";
		}
		// The default is the current time, so with no stored value the "already scheduled" test
		// only blocks a fire time equal to this exact millisecond. MEGA shares the hourly key,
		// since only DAILY gets its own.
		long currentAlarmFireTS = CommonApplication.getInstance().getPreferences().getLong(fireTsPrefKey, calendarForTesting.getTimeInMillis());

		// alarm for this id is not yet scheduled and the alarm scheduling timestamp (bonusFireTimeStamp)
		// is future
		if (currentAlarmFireTS != bonusFireTimeStamp && bonusFireTimeStamp > calendarForTesting.getTimeInMillis()) {

			String contentTitle = "";
			// A Facebook user gets the personal greeting title whatever the bonus type; the streak
			// and daily titles apply only to other user types.
			if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
				contentTitle = getString(StringIds.notification_greeting) + " " + CommonApplication.getInstance().getMainResponse().name + "!";
			} else if (bonusType == BonusType.DAILY) {
				contentTitle = getString(StringIds.daily_bonus_notification_title);
			} else if (counter >= 4) {
				contentTitle = getString(StringIds.hourly_bonus_streak_notification_title);
			} else {
				contentTitle = getString(StringIds.hourly_bonus_notification_title);

			}

			String contentText = "";
			if (bonusType == BonusType.HOURLY) {
				if (counter >= 4) {
					final String[] arr_semiContentText = new String[]{getString(StringIds.hourly_bonus_streak_notification_text_1), getString(StringIds.hourly_bonus_streak_notification_text_2)};
					contentText = arr_semiContentText[new Random().nextInt(arr_semiContentText.length)];

				} else {
					// Placeholder $1 is filled with counter + 1 in text 4 and with 5 - counter in
					// text 5. Example: counter 2 gives "3" and "3"; counter 0 gives "1" and "5".
					// This branch only runs for counter below 4, so 5 - counter stays at least 2
					// for non-negative counters.
					final String[] arr_contentText = new String[]{getString(StringIds.hourly_bonus_notification_text_1), getString(StringIds.hourly_bonus_notification_text_2), getString(StringIds.hourly_bonus_notification_text_3), getString(StringIds.hourly_bonus_notification_text_4).replace("$1", counter + 1 + ""), getString(StringIds.hourly_bonus_notification_text_5).replace("$1", (5 - counter) + "")};
					contentText = arr_contentText[new Random().nextInt(arr_contentText.length)];
				}
			} else {
				final String[] arr_semiContentText = new String[]{getString(StringIds.daily_bonus_notification_text_1), getString(StringIds.daily_bonus_notification_text_2), getString(StringIds.daily_bonus_notification_text_3)};
				contentText = arr_semiContentText[new Random().nextInt(arr_semiContentText.length)];
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Removes any notification already shown under this id before the new alarm is queued.
			notificationManager.cancel(notif_id);

			Intent notificationIntent = new Intent(this, LocalPushNotification.class);
			notificationIntent.putExtra("payload", contentTitle);
			notificationIntent.putExtra("title", contentTitle);
			notificationIntent.putExtra("content", contentText);
			notificationIntent.putExtra("notifID", notif_id);
			notificationIntent.putExtra("prefString", prefString);
			// Sound is on only when the local fire hour is 9 through 22 inclusive; a 23:00 or
			// 08:59 fire time is silent.
			if (desiredNotifTime_calendar.get(Calendar.HOUR_OF_DAY) >= 9 && desiredNotifTime_calendar.get(Calendar.HOUR_OF_DAY) <= 22) {
				notificationIntent.putExtra("sound", true);
			} else {
				notificationIntent.putExtra("sound", false);
			}

			int flag;
			// From API 23 the PendingIntent is immutable; older versions use one-shot instead. The
			// request code is notif_id, so a later call for the same bonus kind targets the same
			// PendingIntent slot.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flag = PendingIntent.FLAG_IMMUTABLE;
			} else {
				flag = PendingIntent.FLAG_ONE_SHOT;
			}
			PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), notif_id, notificationIntent, flag);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The exact, idle-allowed alarm is used only on API 31+ with SCHEDULE_EXACT_ALARM
			// granted; everywhere else the inexact RTC_WAKEUP alarm is used. The 0 passed as type
			// is the value of AlarmManager.RTC_WAKEUP.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PermissionCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
				alarmManager.setExactAndAllowWhileIdle(0, bonusFireTimeStamp, pending);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, bonusFireTimeStamp, pending);
			}
            // Recording the fire time is what lets the check above skip a duplicate schedule for
            // the same timestamp.
            CommonApplication.getInstance().putLongPreference(fireTsPrefKey, bonusFireTimeStamp);
			AppLog.v("createScheduledNotification","Alarm is set for: "+ fireTsPrefKey +" @:"+ timestampToDate(bonusFireTimeStamp));
		}
    }

	private void handleDailyBonusDialog() {
		if (!isFinishing()) {
			executor.submit(new DailyBonusLoader());
		}
	}

	/**
	 * Updates the main menu from a received main response: balances, bottom panel,
	 * offers, bundle offers, piggy bank, mystery box and popups.
	 *
	 * @param mainResponse The object containing the informations about the game
	 */
	private void handleMainResponse(final MainResponse mainResponse) {
		// Responses arriving after the activity starts finishing are dropped, so no views are
		// touched during teardown.
		if (mainResponse == null || isFinishing()) {
			return;

		}

		SeasonalResourceCache.store(mainResponse.seasonalResourcesResponse);

		if (wrapperForChipsDiamondsLevelTxtAnimation != null) {
			// Chips animate over 2 s and diamonds over 1 s, started together, from the values
			// shown now to the new totals.
			ObjectAnimator anim1 = updateChipsBalance(mainResponse.chips).setDuration(2000);
			ObjectAnimator anim2 = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "diamonds", AnimationProperties.LONG_EVALUATOR, wrapperForChipsDiamondsLevelTxtAnimation.getDiamonds(), mainResponse.diamonds).setDuration(1000);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(anim1, anim2);
			animSet.start();
		}
		if (bottomPanel != null) {
			bottomPanel.update(mainResponse);
		}

		// Offers are handled before the popup is shown, so a stored offer button is in place when
		// the popup appears.
		handleMainResponse_Offer(mainResponse);
		handleMainResponse_BundleOffer(mainResponse);

		handleMainResponse_PiggyBank(mainResponse);

		handleMainResponse_MysteryBox(mainResponse);

		showPopup(mainResponse.show_popup);

    }

    private void handleMainResponse_BundleOffer(MainResponse mainResponse) {
		// Takes the offer from the application's stored main response, not from the parameter; the
		// two are expected to be the same object. expires_in is added to the current milliseconds,
		// so it is read as milliseconds.
		if (mainResponse.show_popup == Popup.PRODUCT_BUNDLE.getId()) {

			// Store the Bundle Response in SharedPreferences
			String bundleResponse = new Gson().toJson(CommonApplication.getInstance().getMainResponse().productBundleOffer);
			long expiresIn = CommonApplication.getInstance().getMainResponse().productBundleOffer.parentPricePoint.expires_in;
			// Store the expiration time as the current time plus expires_in
			if (bundleResponse != null) {
				CommonApplication.getInstance().putStringPreference(getString(StringIds.bundle_offer_pref_key), bundleResponse);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.bundle_offer_expiration_pref_key), System.currentTimeMillis() + expiresIn);
			}
		}

		// check the stored bundle offer, if any
		String bundleResponse = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.bundle_offer_pref_key), null);
		if (bundleResponse != null) {
			// An offer expires strictly after its stored time; a missing expiry reads as 0, which
			// counts as expired and clears the stored offer.
			if (System.currentTimeMillis() > CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.bundle_offer_expiration_pref_key), 0)) {
				// if expired, remove offer
				CommonApplication.getInstance().putStringPreference(getString(StringIds.bundle_offer_pref_key), null);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.bundle_offer_expiration_pref_key), 0);
			} else {
				// if bundle offer is not expired, show button
				BundlePricePointResponse bundlePPResponse = new Gson().fromJson(bundleResponse, BundlePricePointResponse.class);
				// The button receives the absolute expiry timestamp, not the remaining time.
				showBundleOfferBtnViewWrap(bundlePPResponse, CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.bundle_offer_expiration_pref_key), 0));
			}
		}
	}

    private void handleMainResponse_MysteryBox(MainResponse mainResponse) {
		Long purchaseStreakExpirationTimestamp = mainResponse.purchaseStreakExpirationTimestamp;
		// A null timestamp means no purchase streak: the plain get button returns and any
		// countdown stops. A value of 0 or below leaves the buttons and timer as they were.
		if (purchaseStreakExpirationTimestamp == null) {
			topGetBtn.setVisibility(View.VISIBLE);
			topLeftGetBtn.setVisibility(View.GONE);
			topRightGetBtn.setVisibility(View.GONE);
			topRightGetBtn.setOnClickListener(null);
			if (mysteryBoxExpireTimer != null) {
				mysteryBoxExpireTimer.cancel();
			}
		} else if (purchaseStreakExpirationTimestamp > 0) {
			topGetBtn.setVisibility(View.GONE);
			topLeftGetBtn.setVisibility(View.VISIBLE);
			topRightGetBtn.setVisibility(View.VISIBLE);
			if (mysteryBoxExpireTimer != null) {
				mysteryBoxExpireTimer.cancel();
			}
			// The countdown runs for the remaining milliseconds with a 1 s tick; the old timer is
			// cancelled first so two timers never drive the same view.
			mysteryBoxExpireTimer = new ButtonCountDownTimer(topRightGetBtn, mainResponse.purchaseStreakExpirationTimestamp - System.currentTimeMillis(), 1000);
			topRightGetBtn.setOnClickListener(mainMenuBtnClickListener);
		}

		// Refreshes an open mystery box dialog with the new data only while the application is not
		// yet marked initialized.
		if (!CommonApplication.getInstance().initialized && mysteryBoxDialog != null && mysteryBoxDialog.isShowing()) {
			handleShowMysteryBoxDialog();
		}
	}

    private void handleMainResponse_Offer(MainResponse mainResponse) {
		// if there is a new offer, store it to sharedpreferences
		if (mainResponse.show_popup == Popup.OFFER.getId()) {

			// Store the offer in SharedPreferences
            String resp;
            long expiresIn = 0;

            // Amazon builds prefer the Amazon offer but fall back to the Google offer when the
            // Amazon one is null.
            if ((Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) && CommonApplication.getInstance().getMainResponse().instant_offer_amazon != null) {
                resp = new Gson().toJson(CommonApplication.getInstance().getMainResponse().instant_offer_amazon);
                expiresIn = CommonApplication.getInstance().getMainResponse().instant_offer_amazon.expires_in;
            } else if (CommonApplication.getInstance().getMainResponse().instant_offer_google != null) {
                resp = new Gson().toJson(CommonApplication.getInstance().getMainResponse().instant_offer_google);
                expiresIn = CommonApplication.getInstance().getMainResponse().instant_offer_google.expires_in;
            } else {
                resp = null;
            }

			// Store the expiration time as the current time plus expires_in
			if (resp != null) {
                CommonApplication.getInstance().putStringPreference(getString(StringIds.offer_pref_key), resp);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.offer_expiration_pref_key), System.currentTimeMillis() + expiresIn);
			}
		}

		// check the stored offer, if any
		String offerResponse = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_pref_key), null);
		if (offerResponse != null) {

			// Same expiry rule as the bundle offer: a missing expiry of 0 clears the stored offer
			// at once.
			if (System.currentTimeMillis() > CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0)) {

				// if expired, remove offer
				AppLog.i("MainMenuActivity", "handleMainResponse: offer has expired!");
				CommonApplication.getInstance().putStringPreference(getString(StringIds.offer_pref_key), null);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.offer_expiration_pref_key), 0);
			} else {
				// if offer is not expired, show offer button
				AppLog.i("MainMenuActivity", "handleMainResponse: show offer btn!");
				AppLog.i("MainMenuActivity", "handleMainResponse: Offer is: " + System.currentTimeMillis() + " offerStoredExpi: " + CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0));
				AppLog.i("MainMenuActivity", "handleMainResponse: Offer: stored offer: " + CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_pref_key), ""));
                CheckoutPricePointResponse cPPResponse = new Gson().fromJson(offerResponse, CheckoutPricePointResponse.class);
				showOfferBtn(cPPResponse, CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0));
			}
		}
	}

    private void handleMainResponse_PiggyBank(MainResponse mainResponse) {
		if (mainResponse.piggyBank == null) {
			topPiggyTxt.setVisibility(View.GONE);

			if (piggyBankExpireTimer != null) {
				piggyBankExpireTimer.cancel();
			}
		} else {
			// The piggy bank update is delayed 1234 ms on the first profile fetch and 333 ms
			// otherwise.
			topPiggyBtn.postDelayed(() -> handleMainResponse_PiggyBank_lambda(mainResponse), isFirstTimeToFetchProfileUserDetails ? 1234 : 333);
		}
	}

	private void handleShowApplicationUpdateDialog(final boolean forced) {
		ChoiceDialog dialog;
		if (!forced) {
			dialog = new ChoiceDialog(this, getString(StringIds.update_available_message).replace("$1", getString(StringIds.app_name)), new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button}, new int[]{StringIds.update_dialog_optional_first_button, StringIds.update_dialog_second_button});
			ChoiceDialog updateDialog = dialog;
			dialog.setOnChoiceListener(which -> handleShowApplicationUpdateDialog_lambda(updateDialog, which));
		} else {
			dialog = new ChoiceDialog(this, getString(StringIds.update_required_message).replace("$1", getString(StringIds.app_name)), new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button}, new int[]{StringIds.update_dialog_required_first_button, StringIds.update_dialog_second_button});
			dialog.setOnChoiceListener((which) -> handleShowApplicationUpdateDialog_lambda(which));
		}

		// A forced update cannot be dismissed, which leaves the user only the dialog's buttons.
		dialog.setClosable(!forced);
		dialog.show();
	}

    private void handleShowBannerAds() {
		if (isFinishing()) {
			return;
		}
		// Banners show only when gold_member is 0, and appear after a 3 s delay; a null response
		// or any other value removes the banner instead.
		if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().gold_member == 0) {
			AppLog.i("MainMenuActivity", "run:  " + CommonApplication.getInstance().getMainResponse().gold_member);
			if (handler != null) {
				handler.postDelayed(() -> handleShowBannerAds_lambda(), 3000);
			}
		} else {
			bannerAdsMmDestroy();
			AppLog.i("MainMenuActivity", "run:  " + (CommonApplication.getInstance().getMainResponse() != null ? CommonApplication.getInstance().getMainResponse().gold_member : " mainresponse is null"));
		}
	}

    private void handleShowGtcDialog(int source, boolean closable) {
		// Only one consent dialog is open at a time; a second request while one is showing is
		// ignored.
		if (gpdrDialog != null && gpdrDialog.isShowing()) {
			return;
		}
		gpdrDialog = new GdprDialog(this, source);
		gpdrDialog.setListener(new GdprDialog.Listener() {
			@Override
			public void onGtcAccepted() {
				executor.submit(new AcceptGtcTask(GdprType.GTC, true));
			}

			@Override
			public void onConsentsGiven(boolean gdprAccepted, boolean notificationAccepted) {
				executor.submit(new AcceptGtcTask(GdprType.PROFILING, gdprAccepted));
				// The daily bonus prefetch carries the notification choice made in the consent
				// dialog.
				executor.submit(new DailyBonusPrefetcher(notificationAccepted));
				setPrivacyConsent(gdprAccepted);
			}

			@Override
			public void onProfilingChanged(Boolean profilingAccepted) {
				executor.submit(new AcceptGtcTask(GdprType.PROFILING, profilingAccepted));
				setPrivacyConsent(profilingAccepted);
			}

			@Override
			public void onPrivacyPolicyClicked() {
				try {
					// A device with no browser throws ActivityNotFoundException, which is
					// swallowed so the tap just does nothing.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getBannerList().privacyUrl)));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onTermsClicked() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getBannerList().termsUrl)));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onMarketingConsentInfoClicked() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/customized-marketing-consent")));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onAgeVerified() {
				executor.submit(new AcceptGtcTask(GdprType.AGE_VERIFIED, true));
			}

			/**
			 * Passes the user's privacy consent to the Unity Ads metadata.
			 *
			 * @param enabled whether the user has given the consent
			 */
			public final void setPrivacyConsent(boolean enabled) {
				MetaData gdprMetaData = new MetaData(MainMenuActivity.this);
				gdprMetaData.set("privacy.consent", enabled);
				gdprMetaData.commit();

			}
		});
		gpdrDialog.setOnDismissListener(d -> handleShowGtcDialog_lambda(d));
		gpdrDialog.show();
		// Closability is set after show().
		gpdrDialog.setClosable(closable);
	}

	private void handleShowHideTopFbButton() {
		// Facebook users never see the Facebook button; guests and native accounts see it only on
		// the listed Android and Amazon sub ids.
		if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
			topFbBtn.setVisibility(View.GONE);
			topFbBtn.setOnClickListener(null);
		} else if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
			if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_GUEST || UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_ABZORBA) {
				topFbBtn.setVisibility(View.VISIBLE);
				topFbBtn.setOnClickListener(mainMenuBtnClickListener);
			} else {
				topFbBtn.setVisibility(View.GONE);
			}
		} else {
			topFbBtn.setVisibility(View.GONE);
		}
	}

	private void handleShowLeaveApplicationDialog() {
		leaveApplicationDialog = new ChoiceDialog(this,
				getString(StringIds.leave_app_message),
				new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button, LayoutIds.dialog_third_button},
				new int[]{StringIds.leave_app_first_button, StringIds.leave_app_second_button, StringIds.leave_app_third_button}
		);
		leaveApplicationDialog.setOnChoiceListener(which -> handleShowLeaveApplicationDialog_lambda(which));
		leaveApplicationDialog.setOnDismissListener(dialogInterface -> handleShowLeaveApplicationDialog_lambda(dialogInterface));
		leaveApplicationDialog.show();
    }

}
