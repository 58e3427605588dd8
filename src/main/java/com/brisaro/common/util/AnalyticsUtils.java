/*
 * Sends game analytics events to Firebase Analytics and the Facebook app-events logger, and sends
 * level milestones to Adjust as well, all through static methods that share process-wide state.
 * initialize must run first: it leaves analyticsEnabled false in debuggable builds or when
 * Firebase setup throws, and the log methods that check that flag then return at once.
 * updateUserProperties compares the main response's chips and level with the cached lastScore and
 * lastLevel and logs post_score when either changed. It passes a changed level to trackLevelUp,
 * then calls trackChipsDelta and checkMinBuyIn, which keep their own cached balance and
 * out-of-credits flag. Event names come from AnalyticsEvents.toLC, which lowercases the constant
 * name.
 */
package com.brisaro.common.util;

import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import unnamed.Analytics;
import unnamed.AppLog;
import unnamed.StringIds;

import static com.brisaro.common.util.AnalyticsUtils.AnalyticsEvents.*;

public abstract class AnalyticsUtils
{
    /**
     * Tag passed to every AppLog call in this class; it holds the simple class name.
     */
    public static String logTag = AnalyticsUtils.class.getSimpleName();

    /**
     * Set only by initialize, so it stays null in debuggable builds or when Firebase setup throws.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Created only by initialize and only when analytics is enabled, after the Facebook SDK has
     * been initialized.
     */
    public static AppEventsLogger facebookLogger;

    /**
     * When true, each method writes its event bundle to AppLog.debug. It also turns on Facebook
     * SDK app-event logging, but only if it is already true when initialize runs.
     */
    public static boolean debugLogging = false;

    /**
     * Guard read at the top of most log methods; true only after initialize obtained the Firebase
     * instance without an exception.
     */
    public static boolean analyticsEnabled = false;

    public static long lastScore = 0;
    /**
     * -1 means no balance has been seen yet; the first trackChipsDelta call only stores the
     * balance and logs nothing.
     */
    public static long lastChipsBalance = -1;
    /**
     * Starts at 0, so the first updateUserProperties call with a non-zero level counts as a change
     * and reaches trackLevelUp.
     */
    public static long lastLevel = 0;
    /**
     * Last level handed to trackLevelUp; it stops the same milestone from firing twice in a row.
     */
    public static long lastReachedLevel = 0;

    /**
     * Makes OUT_OF_CREDITS fire once per drop below the minimum buy-in; checkMinBuyIn clears it
     * when chips recover.
     */
    public static boolean outOfCreditsReported = false;


    public static void initialize(Context context)
    {
        // Debuggable builds return here, so analyticsEnabled stays false and both loggers stay
        // null; the debugLogging block below is never reached in such builds.
        if(CommonApplication.getInstance().debuggable)
        {
            return;
        }
        else
        {
            try
            {
                // Set before the Firebase call so that a throw inside the try block puts it back
                // to false in the catch.
                analyticsEnabled = true;

                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            catch (Exception e)
            {
                analyticsEnabled = false;
                CommonApplication.getInstance().logException(e);
            }
        }

        if(analyticsEnabled)
            AppLog.info(logTag, "isAnalyticsEnabled: " + true);

        if(analyticsEnabled)
        {
            // The SDK is initialized only if needed, because the logger cannot be created without
            // it.
            if(!FacebookSdk.isInitialized())
                FacebookSdk.sdkInitialize(context);

            facebookLogger = AppEventsLogger.newLogger(context);
        }

        if(debugLogging)
        {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            FacebookSdk.setIsDebugEnabled(true);
        }

    }

    /**
     * Works out the signed chip change since the last call. Example: cached 1000 and current 750
     * give delta -250 and balance 750, and the cache becomes 750. It does not check
     * analyticsEnabled, so it relies on initialize having created both loggers.
     */
    public static void trackChipsDelta()
    {
        if(CommonApplication.getInstance().getMainResponse() != null)
        {
            if(lastChipsBalance == -1)
                lastChipsBalance = CommonApplication.getInstance().getMainResponse().chips;

            if(lastChipsBalance != CommonApplication.getInstance().getMainResponse().chips)
            {
                Bundle bundle = new Bundle();
                bundle.putLong("balance", CommonApplication.getInstance().getMainResponse().chips);

                long delta = CommonApplication.getInstance().getMainResponse().chips - lastChipsBalance;

                bundle.putLong("delta", delta);

                lastChipsBalance = CommonApplication.getInstance().getMainResponse().chips;

                firebaseAnalytics.logEvent(CHIPS_DELTA.toLC(), bundle);
                // The signed delta is sent as the value of Facebook's spent-credits event, so a
                // gain is logged as a positive value and a loss as a negative one.
                facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, delta, bundle);

                if(debugLogging) AppLog.debug(logTag, "chipsDelta: " + bundle.toString());
            }
        }
    }

    /**
     * Firebase receives every call. PLAY and SIT then go on only the first time ever, tracked by
     * persisted preference flags, and a few chosen identifiers are also sent to Facebook with an
     * empty bundle.
     */
    public static void logCustomEvent(AnalyticsEvents identifier)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(identifier == PLAY)
        {
            // A repeat PLAY returns here, after the Firebase event but before the Facebook event
            // and the debug log.
            if(CommonApplication.getInstance().getBooleanPreference(StringIds.playFlag, false))
                return;

            // The flag is written before the Facebook event, so a later failure still leaves the
            // event marked as sent.
            CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.playFlag, true);
        }

        if(identifier == SIT)
        {
            if(CommonApplication.getInstance().getBooleanPreference(StringIds.sitFlag, false))
                return;

            CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.sitFlag, true);
        }

        // REACH_L milestone identifiers are not in this list; trackLevelUp sends those to Facebook
        // itself.
        if(identifier == PLAY
                || identifier == SIT
                || identifier == ADD_FRIEND
                || identifier == PURCHASE_CANCELLED
                || identifier == PUSH_NOTIFICATIONS_DEACTIVATED
                || identifier == EXPLORE_TABLES
                || identifier == EXPLORE_TOURNAMENTS)
        {
            facebookLogger.logEvent(identifier.toLC(), new Bundle());
        }

        if(debugLogging) AppLog.debug(logTag, "customEvent: " + identifier);
    }

    /**
     * Logs one long value under a key chosen by the caller, to Firebase only.
     */
    public static void logEventWithValue(AnalyticsEvents identifier, String key, long value)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putLong(key, value);

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(debugLogging) AppLog.debug(logTag, "customEventWithValue: " + identifier + " / " + bundle.toString());
    }

    public static void logChipsRewardEvent(AnalyticsEvents identifier, long chips)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putLong("chips_reward", chips);

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(debugLogging) AppLog.debug(logTag, "customEventChipsReward: " + identifier + " / " + bundle.toString());

        // Only daily and hourly bonus claims also go to Facebook, with the same chips_reward
        // bundle.
        if(identifier == CLAIM_DAILY_BONUS || identifier == CLAIM_HOURLY_BONUS)
        {
            facebookLogger.logEvent(identifier.toLC(), bundle);
        }
    }

    public static void logCouponClaimEvent(AnalyticsEvents identifier, CouponRedemptionResponse couponRedemptionResponse)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();

        // Amounts of zero or less are left out, so the bundle can be empty when a coupon gives
        // neither chips nor diamonds.
        if(couponRedemptionResponse.wonChips > 0)
            bundle.putLong("chips", couponRedemptionResponse.wonChips);

        if(couponRedemptionResponse.wonDiamonds > 0)
            bundle.putLong("diamonds", couponRedemptionResponse.wonDiamonds);

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(debugLogging) AppLog.debug(logTag, "customEventClaimCoupon: " + identifier);
    }

    public static void logDiamondsConsumedEvent(AnalyticsEvents identifier, long diamonds)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putLong("diamonds_consumed", diamonds);

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(debugLogging) AppLog.debug(logTag, "customEventDiamondsConsumed: " + identifier + " / " + bundle.toString());
    }

    /**
     * The star rating always goes out as review_app. A second event, review_goto_market, with an
     * empty bundle is added only when gotoPlay is true.
     */
    public static void logReviewDialogEvent(int stars, boolean gotoPlay)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putInt("user_stars", stars);

        firebaseAnalytics.logEvent(REVIEW_APP.toLC(), bundle);

        if(gotoPlay)
        {
            bundle = new Bundle();

            firebaseAnalytics.logEvent(REVIEW_GOTO_MARKET.toLC(), bundle);
        }

        if(debugLogging) AppLog.debug(logTag, "customEventUserReviewDialog: stars: " + stars + " gotoPlay: " + gotoPlay);
    }

    public static void logVideoRewardEvent(AnalyticsEvents identifier, PopupItemType rewardType, long reward, VirtualGoodType vgType)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putString("reward_type", rewardType.toString());

        // vgType is read only for CHIPS_DIAMONDS rewards, so for other reward types it is never
        // dereferenced.
        if(rewardType == PopupItemType.CHIPS_DIAMONDS)
            bundle.putString("virtualGoodType", vgType.toString());

        bundle.putLong("reward", reward);

        firebaseAnalytics.logEvent(identifier.toLC(), bundle);

        if(debugLogging) AppLog.debug(logTag, "customEventVideoReward: " + identifier + " / " + bundle.toString());
    }

    /**
     * Logs purchase_started to Firebase and Facebook's added-to-cart event with the item's price
     * as the value; the content id and type come from the price point.
     */
    public static void logPurchaseStarted(CheckoutPricePointResponse itemToPurchase)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemToPurchase.mixed_price_point_id);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, itemToPurchase.virtual_good_type.toString());

        firebaseAnalytics.logEvent(PURCHASE_STARTED.toLC(), bundle);
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, itemToPurchase.price, bundle);

        if(debugLogging) AppLog.debug(logTag, "customPurchaseStarted: " + bundle.toString());
    }


    /**
     * Variant for callers that have only an id; the Facebook added-to-cart event is logged with no
     * value.
     */
    public static void logPurchaseStartedWithId(String id)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, id);

        firebaseAnalytics.logEvent(PURCHASE_STARTED.toLC(), bundle);
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);

        if(debugLogging) AppLog.debug(logTag, "customPurchaseStarted: " + id + " / " + bundle.toString());
    }

    /**
     * Fires milestone events for levels 2, 5, 10 and 20. Each branch logs through logCustomEvent
     * (Firebase only for these identifiers), then to Facebook directly, then to Adjust. Example:
     * with lastReachedLevel 4, level 5 fires REACH_L5 and stores 5, and a second call with 5
     * matches no branch.
     */
    public static void trackLevelUp(long newLevel)
    {
        if(!analyticsEnabled) return;

        // Levels above 21 return before lastReachedLevel is updated, so the cache keeps its
        // earlier value.
        if(newLevel > 21) return;

        if(lastReachedLevel != newLevel && newLevel == 2)
        {
            logCustomEvent(REACH_L2);

            AppLog.info(logTag, "levelUp_2_5_10_20_Event: " + newLevel);

            facebookLogger.logEvent(REACH_L2.toLC(), new Bundle());

            // The Adjust event is sent only when its configured token is longer than one
            // character.
            if(AdjustIOEvent.REACH_L2.getValue().length() > 1)
                Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.REACH_L2.getValue()));
        }
        else if(lastReachedLevel != newLevel && newLevel == 5)
        {
            logCustomEvent(REACH_L5);

            AppLog.info(logTag, "levelUp_2_5_10_20_Event: " + newLevel);

            facebookLogger.logEvent(REACH_L5.toLC(), new Bundle());

            if(AdjustIOEvent.REACH_L5.getValue().length() > 1)
                Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.REACH_L5.getValue()));
        }
        else if(lastReachedLevel != newLevel && newLevel == 10)
        {
            logCustomEvent(REACH_L10);

            AppLog.info(logTag, "levelUp_2_5_10_20_Event: " + newLevel);

            facebookLogger.logEvent(REACH_L10.toLC(), new Bundle());

            if(AdjustIOEvent.REACH_L10.getValue().length() > 1)
                Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.REACH_L10.getValue()));
        }
        else if(lastReachedLevel != newLevel && newLevel == 20)
        {
            logCustomEvent(REACH_L20);

            AppLog.info(logTag, "levelUp_2_5_10_20_Event: " + newLevel);

            facebookLogger.logEvent(REACH_L20.toLC(), new Bundle());

            if(AdjustIOEvent.REACH_L20.getValue().length() > 1)
                Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.REACH_L20.getValue()));
        }

        // Updated for every level up to 21, milestone or not, so the comparisons above always see
        // the previous call's level.
        lastReachedLevel = newLevel;
    }

    /**
     * Edge-triggered report of chips falling below the minimum buy-in. Example: with minBuyIn 100,
     * chips 80 logs out_of_credits and sets the flag, chips 90 logs nothing, chips 150 clears the
     * flag, and a later 50 logs again.
     */
    public static void checkMinBuyIn()
    {
        if(CommonApplication.getInstance().getMainResponse() != null)
        {
            if(CommonApplication.getInstance().getMainResponse().chips < CommonApplication.getInstance().getMainResponse().minBuyIn && !outOfCreditsReported)
            {
                firebaseAnalytics.logEvent(OUT_OF_CREDITS.toLC(), new Bundle());
                facebookLogger.logEvent(OUT_OF_CREDITS.toLC(), new Bundle());

                outOfCreditsReported = true;

                if(debugLogging) AppLog.debug(logTag, "minBuyInCheck  user has less than the minBuyIn! --> " + "OUT_OF_CREDITS");
            }
            else if(CommonApplication.getInstance().getMainResponse().chips >= CommonApplication.getInstance().getMainResponse().minBuyIn)
            {
                outOfCreditsReported = false;
            }
        }
    }

    /**
     * Passes the segment to Analytics as a string, then logs a Firebase event whose name contains
     * the id, for example "segment_7" for 7. The debug line prints the SEGMENT_ID name, not that
     * event name.
     */
    public static void logSegmentIdEvent(long segmentId)
    {
        if(!analyticsEnabled) return;

        Analytics.getInstance().setSegmentId(String.valueOf(segmentId));

        Bundle bundle = new Bundle();
        bundle.putLong("segment_id", segmentId);

        // guid is a boxed value, so it is null-checked before the unboxing comparison; only
        // positive ids are added.
        if(CommonApplication.getInstance().getLoginResponse().guid != null && CommonApplication.getInstance().getLoginResponse().guid > 0)
            bundle.putLong("general_uid", CommonApplication.getInstance().getLoginResponse().guid);

        firebaseAnalytics.logEvent("segment_" + segmentId, bundle);

        if(debugLogging) AppLog.debug(logTag, "segmentIdEvent: " + SEGMENT_ID.toLC() + " / " + bundle.toString());
    }

    /**
     * Logs the standard Firebase sign-up event and sets the user id only once, guarded by a
     * persisted flag; later calls return before setUserId.
     */
    public static void logSignUp(String guid, String signUpType)
    {
        if(!analyticsEnabled) return;

        if(CommonApplication.getInstance().getBooleanPreference(StringIds.signUpFlag, false)) return;

        // The flag is set before the event is sent, so the sign-up counts as reported even if
        // logging later fails.
        CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.signUpFlag, true);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, signUpType);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        firebaseAnalytics.setUserId(guid);

        if(debugLogging) AppLog.debug(logTag, "setUserIdAndSignUp: " + signUpType);
    }

    /**
     * Uses Firebase's standard spend-virtual-currency event, with the item name lowercased and
     * diamonds as the value; only lucky-wheel spins and scratch cards are also sent to Facebook.
     */
    public static void logSpentDiamondsEvent(AnalyticsEvents shopItem, long diamonds)
    {
        if(!analyticsEnabled) return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, shopItem.toLC());
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "diamonds");

        bundle.putLong(FirebaseAnalytics.Param.VALUE, diamonds);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);

        if(debugLogging) AppLog.debug(logTag, "spentDiamondsEvent: " + diamonds + " / " + bundle.toString());

        if(shopItem == LUCKY_WHEEL_SPIN || shopItem == SCRATCH_CARD)
        {
            facebookLogger.logEvent(shopItem.toLC(), bundle);
        }
    }

    /**
     * Central refresh, run against the current main response. It logs post_score with only the
     * fields that changed since the last call. Example: with chips unchanged and level moving from
     * 3 to 4, the bundle holds only level 4, and trackLevelUp(4) runs.
     */
    public static void updateUserProperties()
    {
        if(!analyticsEnabled) return;

        if(CommonApplication.getInstance().getMainResponse() != null)
        {
            Bundle bundle = new Bundle();

            boolean bundleHasData = false;

            if(lastScore != CommonApplication.getInstance().getMainResponse().chips) {
                bundle.putLong("score", CommonApplication.getInstance().getMainResponse().chips);

                lastScore = CommonApplication.getInstance().getMainResponse().chips;

                bundleHasData = true;
            }
            if(lastLevel != CommonApplication.getInstance().getMainResponse().level)
            {
                bundle.putLong("level", CommonApplication.getInstance().getMainResponse().level);

                lastLevel = CommonApplication.getInstance().getMainResponse().level;

                // Called only when the level differs from the cached one, so the same level is
                // never passed twice from here.
                trackLevelUp(lastLevel);

                bundleHasData = true;
            }

            if(bundleHasData)
                firebaseAnalytics.logEvent(POST_SCORE, bundle);

            if(bundleHasData && debugLogging)
                AppLog.debug(logTag, "updateUserProperties: " + bundle.toString());

            // These two run on every refresh, whether or not score or level changed, because each
            // keeps its own cached state.
            trackChipsDelta();

            checkMinBuyIn();
        }
    }

    // region relevant event names

    private static final String POST_SCORE = "post_score";

    // endregion

    // region analytics event identifiers

    public enum AnalyticsEvents
    {
        PLAY,
        SIT,
        FACEBOOK_UPGRADE,
        FACEBOOK_DOWNGRADE,
        LEADERBOARDS_OPEN,
        GIFTS_OPEN,
        SOCIAL_OPEN,
        EXPLORE_TABLES,
        EXPLORE_TOURNAMENTS,
        ADD_FRIEND,
        RADIO_PLAY,
        RADIO_PAUSE,
        CLAIM_COUPON,
        CLAIM_HOURLY_BONUS,
        CLAIM_DAILY_BONUS,
        LUCKY_WHEEL_SPIN,
        SCRATCH_CARD,
        AVATAR_SELECTED,
        AVATAR_BUILDER_SAVE,
        VIRTUAL_GIFT_SENT,
        ROULETTE_STRATEGY_PURCHASED,
        LEVEL_UP,
        SEND_GIFTS_REWARD,
        COLLECT_GIFTS_REWARD,
        OFFERWALL_REWARD,
        VIDEO_REWARD,
        NETWORK_ERROR,
        PUSH_NOTIFICATIONS_ACTIVATED,
        PUSH_NOTIFICATIONS_DEACTIVATED,
        EMAIL_NEWSLETTER_ACTIVATED,
        EMAIL_NEWSLETTER_DEACTIVATED,
        CHIPS_DELTA,
        OUT_OF_CREDITS,
        REVIEW_APP,
        REVIEW_GOTO_MARKET,
        FRAME_METRICS,
        BUNDLE_OFFER_SHOW_TICKETS,
        SEGMENT_ID,

        REACH_L2,
        REACH_L5,
        REACH_L10,
        REACH_L20,

        SIT_CLASSIC_BJ,
        TOURNAMENT_REWARDED_VIDEO,

        TR_SEARCH_STARTED,
        TR_STARTED_LESS_25,
        TR_STARTED_FROM_25_TO_45,
        TR_STARTED_OVER_45,
        TR_CANCELLED_LESS_10,
        TR_CANCELLED_FROM_10_TO_25,
        TR_CANCELLED_OVER_25,

        FIRST_PURCHASE,
        SECOND_PURCHASE,
        THIRD_PURCHASE,
        PURCHASE_STARTED,
        PURCHASE_COMPLETED,
        PURCHASE_CANCELLED,

        FEEDFM_USER_ELIGIBLE,
        FEEDFM_PLAY,
        FEEDFM_PAUSED,
        FEEDFM_CHANGE_TO_ROCK,
        FEEDFM_CHANGE_TO_TOP40,
        FEEDFM_CHANGE_TO_COUNTRY,
        FEEDFM_CHANGE_TO_HIPHOP,
        FEEDFM_CHANGE_TO_VEGAS,

        LEAGUES_LOBBY_OPEN_PANEL,
        LEAGUES_LOBBY_INFO,
        LEAGUES_LOBBY_REWARDS,

        LEAGUES_INGAME_AVAILABLE,
        LEAGUES_INGAME_OPEN,
        LEAGUES_INGAME_JOIN,
        LEAGUES_INGAME_JOIN_CONFIRM,
        LEAGUES_INGAME_CLOSE,

        SIDE_BET_BET,
        SIDE_BET_PP_MIN_BET,
        SIDE_BET_PP_MAX_BET,

        /**
         * toLC lowercases the whole name, so mixed-case constants such as SL_BuyIn_500 are sent as
         * "sl_buyin_500".
         */
        SL_Start,
        SL_StartFail,
        SL_BuyIn_500,
        SL_BuyIn_1000,
        SL_BuyIn_2000,
        SL_ReJoin_Game,
        SL_Opp_Found_INLT_10,
        SL_Opp_Found_INMT_10,
        SL_Moves_to_Finish,
        SL_Cancel_Game_BF,
        SL_Exit_Game_Normal,
        SL_Rebuy_Press,
        SL_Rebuy_Success,

        PT_Book_Table,
        PT_Extend_Table,
        PT_Join_Table;

        public String toLC()
        {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Builds a new array on each call, so a caller that changes it does not affect other
         * callers.
         */
        public static AnalyticsEvents[] allValues()
        {
            return new AnalyticsEvents[] { PLAY, SIT, FACEBOOK_UPGRADE, FACEBOOK_DOWNGRADE, LEADERBOARDS_OPEN, GIFTS_OPEN, SOCIAL_OPEN,
                    EXPLORE_TABLES, EXPLORE_TOURNAMENTS, ADD_FRIEND, RADIO_PLAY,
                    RADIO_PAUSE, CLAIM_COUPON, CLAIM_HOURLY_BONUS, CLAIM_DAILY_BONUS, LUCKY_WHEEL_SPIN, SCRATCH_CARD,
                    AVATAR_SELECTED, AVATAR_BUILDER_SAVE, VIRTUAL_GIFT_SENT, ROULETTE_STRATEGY_PURCHASED, LEVEL_UP,
                    SEND_GIFTS_REWARD, COLLECT_GIFTS_REWARD, OFFERWALL_REWARD, VIDEO_REWARD,
                    NETWORK_ERROR, PUSH_NOTIFICATIONS_ACTIVATED, PUSH_NOTIFICATIONS_DEACTIVATED,
                    EMAIL_NEWSLETTER_ACTIVATED, EMAIL_NEWSLETTER_DEACTIVATED, CHIPS_DELTA, OUT_OF_CREDITS,
                    REVIEW_APP, REVIEW_GOTO_MARKET, FRAME_METRICS, BUNDLE_OFFER_SHOW_TICKETS,
                    SEGMENT_ID, REACH_L2, REACH_L5, REACH_L10, REACH_L20, SIT_CLASSIC_BJ, TOURNAMENT_REWARDED_VIDEO,
                    TR_SEARCH_STARTED, TR_STARTED_LESS_25, TR_STARTED_FROM_25_TO_45, TR_STARTED_OVER_45,
                    TR_CANCELLED_LESS_10, TR_CANCELLED_FROM_10_TO_25, TR_CANCELLED_OVER_25,
                    FIRST_PURCHASE, SECOND_PURCHASE, THIRD_PURCHASE,
                    PURCHASE_STARTED, PURCHASE_COMPLETED, PURCHASE_CANCELLED,
                    FEEDFM_USER_ELIGIBLE, FEEDFM_PLAY, FEEDFM_PAUSED, FEEDFM_CHANGE_TO_ROCK, FEEDFM_CHANGE_TO_TOP40,
                    FEEDFM_CHANGE_TO_COUNTRY, FEEDFM_CHANGE_TO_HIPHOP, FEEDFM_CHANGE_TO_VEGAS,
                    LEAGUES_LOBBY_OPEN_PANEL, LEAGUES_LOBBY_INFO, LEAGUES_LOBBY_REWARDS,
                    LEAGUES_INGAME_AVAILABLE, LEAGUES_INGAME_OPEN, LEAGUES_INGAME_JOIN, LEAGUES_INGAME_JOIN_CONFIRM, LEAGUES_INGAME_CLOSE,
                    SIDE_BET_BET, SIDE_BET_PP_MIN_BET, SIDE_BET_PP_MAX_BET,
                    SL_Start, SL_StartFail, SL_BuyIn_500, SL_BuyIn_1000, SL_BuyIn_2000,
                    SL_ReJoin_Game, SL_Opp_Found_INLT_10, SL_Opp_Found_INMT_10,
                    SL_Moves_to_Finish, SL_Cancel_Game_BF,
                    SL_Exit_Game_Normal,
                    SL_Rebuy_Press, SL_Rebuy_Success,
                    PT_Book_Table, PT_Extend_Table, PT_Join_Table
            };
        }
    }

    // endregion
}
