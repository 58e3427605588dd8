/*
 * Shows a loyalty-tier dialog with these parts: the current rank and points on the left, the next
 * rank or the top-rank panel on the right, a circular completion ring with a counting percent
 * label, a buy button, and FAQ and rewards panes that cross-fade with the main view. show() sets
 * an "opened" preference and calls updateUI(false). refreshVipLoyaltyResponse() stores new data
 * and calls updateUI(true) only when the level id really changed. updateUI collects its animators
 * in the shared myAnim collection and plays them together, so order comes only from start delays.
 * It writes to view fields bound in onCreate, which Dialog.show runs on first show. The inner
 * PageIndicator and RewardsAdapter read and write the dialog's page index, step and start fields
 * to keep the dots and the table scroll in step.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.views.FaqHelperView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.VipTableFixHeaders;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppLog;
import unnamed.ArrayIds;
import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import com.brisaro.common.graphics.TypeEvaluators;
import unnamed.LayoutIds;
import unnamed.RawIds;
import unnamed.StringIds;
import com.brisaro.common.views.VipTableAdapter;
import unnamed.ViewIds;

/**
 * Every view field is null until onCreate binds it. updateUI catches the resulting
 * NullPointerException, shows an error toast, dismisses the dialog and tells the host to close.
 */
public class VipLoyaltyDialog extends BaseDialog {

    /**
     * Callbacks to the host. They cover a purchase, close requests from the close button, the back
     * key and the error path, a long press on the rewards icon in debug builds only, and notice
     * that a level-change animation has finished.
     */
    public interface VipLoyaltyDialogListener {

        /**
         * Receives the price point that getGoogleOrAmazonPricePoint picks for the level bound to
         * the buy button, resolved when the button is clicked.
         */
        public void onPurchase(CheckoutPricePointResponse checkoutPricePointResponse);

        public void onClose();

        public void onLongPress();

        /**
         * Called with the current level once the whole animator set from updateUI(true) ends. It
         * is not called for a plain refresh without a level change.
         */
        public void onLevelShown(LoyaltyLevelDetails loyaltyLevelDetails);
    }

    /**
     * Fired when a page-indicator dot is tapped, with that dot's zero-based index.
     */
    public interface PageChangeListener {
        public void onPageSelected(int page);
    }
    private static final String TAG = VipLoyaltyDialog.class.getSimpleName();
    private VipLoyaltyDialogListener vipLoyaltyDialogListener;
    private Context context;
    /**
     * Fit factor computed once the content has a measured size; it is 1 until then. The same value
     * is passed to every tutorial helper so its bubbles match the scaled content.
     */
    private float scale = 1f;
    private FrameLayout mainView, parent, faqView, rewardsView, content, rankWrapper, lastRankWrapper, rightRankLowImg, lowRibbonParts, lowRibbon;
    private View progressParticles;
    private ParticleSystem particlesAtPB;
    private ImageButton faqGoBackBtn;
    private ImageButton rewardsGoBackBtn;
    private MyTextView statusTxt1, statusTxt2, upgradeToTxt, saleTxt, lastRankPts, leftPtsTxt, rightPtsTxt, downgradeTxt, userProgressPercentTxt;
    private ImageView leftRankImg, rightRankImg, rightRankLowImgGlow, saleImg;


    /**
     * animation sound
     */
    private MediaPlayer mediaPlayer;
    /**
     * animators holder these are translated into animatorSet and played togheter
     */
    private Collection<Animator> myAnim = new ArrayList<>();
    private Button closeBtn, lastRankGreenBtn;
    private ProgressBar progressBar;
    private MyButton getBtn;
    private VipLoyaltyResponse vipLoyaltyResponse;
    /**
     * Resolved in updateUI by matching level ids inside loyaltyLevelsDetails. next stays null at
     * the top level, and both are reset on every call.
     */
    private LoyaltyLevelDetails nextLoyaltyLevel, curentLoyaltyLevel;
    /**
     * Animated through its tv1Value property, so the percent label counts along while the progress
     * ring fills.
     */
    private WrapperForPercentTextAnimation wrapperForThePercentAnimation;
    /**
     * list of rewards items
     */
    private VipTableFixHeaders rewardsTableFixHeaders;
    /**
     * glow ribbon blicking
     */
    private AnimatorSet repeatedASet;
    /**
     * Selected item in rewards
     */
    private int rewardsSelectedItem = 5;
    /**
     * Created lazily after the rewards table has been laid out. Its null state also gates the
     * entrance animation that runs after layout in onCreate.
     */
    private RewardsAdapter rewardsAdapter;
    /**
     * story the current screen page
     */
    private int rewardsPageIndicator = 0;
    /**
     * page indicator moving step
     */
    private int rewardsPageIndicatorStep = 0;
    /**
     * Scroll offset that the next page animation starts from. movePage sets it to page times step
     * after each move, so page 2 with a 200 px step gives 400.
     */
    private int rewardsPageIndicatorStart = 0;
    /**
     * Dot row created the first time the rewards pane opens. It is attached to rewardsView only
     * after the table's layout pass.
     */
    private PageIndicator rewardsMyIndicators;
    private FrameLayout rewardsContainer;


    /**
     * Icons for the rewards table's first column, read at index row + 1. The header corner (row
     * -1) maps to the -1 slot, and body rows 0 to 4 map to the five drawables.
     */
    private int[] vipRewardsTitleImages = {-1, DrawableIds.vip_reward_daily_bonus, DrawableIds.vip_reward_hourly_bonus, DrawableIds.vip_reward_hourly_interval, DrawableIds.vip_reward_store_bonus, DrawableIds.vip_reward_representative};

    /**
     * Leaves vipLoyaltyResponse null, so updateUI returns at once until refreshVipLoyaltyResponse
     * supplies data.
     */
    public VipLoyaltyDialog(Context context, VipLoyaltyDialogListener vipLoyaltyDialogListener) {
        super(context);
        this.context = context;
        this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
    }

    public VipLoyaltyDialog(Context context, VipLoyaltyResponse vipLoyaltyResponse, VipLoyaltyDialogListener vipLoyaltyDialogListener) {
        super(context);
        this.context = context;
        this.vipLoyaltyResponse = vipLoyaltyResponse;
        this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
    }

    /**
     * super.show() runs first so that onCreate has bound the views before updateUI writes to them.
     * The preference holds 1 while the dialog is open; dismiss resets it to 0.
     */
    @Override
    public void show() {
        super.show();
        CommonApplication.getInstance().putIntPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_opened), 1);
        updateUI(false);
    }

    /**
     * super.dismiss() runs before repeatedASet is cancelled. A cancelled Animator also reports
     * onAnimationEnd, and by then isShowing() is already false, so the glow loop's end listener
     * does not restart it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        particleSystemStop();
        if (repeatedASet != null) {
            repeatedASet.cancel();
            repeatedASet = null;
        }
        mediaPlayer = null;
        CommonApplication.getInstance().putIntPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_opened), 0);
    }

    /**
     * A change is animated only when three things hold: earlier data existed, the level id
     * differs, and level - 1 is below the details list size. With 5 details, a move to level 5
     * animates (4 < 5), but level 6 does not. First data or an unchanged level refreshes without
     * animation.
     */
    public void refreshVipLoyaltyResponse(VipLoyaltyResponse vipLoyaltyResponse) {
        boolean isNewLevel = false;
        if(this.vipLoyaltyResponse != null && this.vipLoyaltyResponse.loyaltyLevel != vipLoyaltyResponse.loyaltyLevel
                && ((vipLoyaltyResponse.loyaltyLevel - 1) < vipLoyaltyResponse.loyaltyLevelsDetails.size())) {
           isNewLevel = true;
        }

        this.vipLoyaltyResponse = vipLoyaltyResponse;
        updateUI(isNewLevel);
    }

    /**
     * Rebuilds every label from vipLoyaltyResponse. With hasUserChangedLevel false, values are
     * written at once and only the ring and percent animate. With true, each old rank image or
     * text squashes or fades out at 667 ms, swaps content in its end listener, and returns at 967
     * ms.
     */
    private void updateUI(final boolean hasUserChangedLevel) {
        if(vipLoyaltyResponse == null) {
            return;
        }

        AppLog.log(TAG, "updateUI: " + vipLoyaltyResponse.toString() + " " + hasUserChangedLevel);

        // The sound is created only for a level change with sound effects on. It starts from the
        // left-rank animator's start listener, not here.
        if (hasUserChangedLevel && CommonApplication.isSfxEnabled()) {
            mediaPlayer = MediaPlayer.create(context, RawIds.badge_sounds);
            mediaPlayer.setVolume(1f, 1f);
        }
        // Cleared so animators built by an earlier call are not played a second time.
        myAnim.clear();
        // Both levels are reset so that a stale level cannot survive when the new list has no
        // matching id.
        nextLoyaltyLevel = curentLoyaltyLevel = null;
        try {
            /** determine next level **/
            for (LoyaltyLevelDetails l : vipLoyaltyResponse.loyaltyLevelsDetails) {
                // Levels are matched by id value, not list position. loyaltyLevel 3 picks the
                // entry whose id is 3 as current and the one whose id is 4 as next.
                if (l.id == vipLoyaltyResponse.loyaltyLevel) {
                    curentLoyaltyLevel = l;
                }
                // A next level is taken only when level + 1 fits within the list size. With 5
                // details and level 5, none is chosen, and the top-rank branch below runs.
                if (vipLoyaltyResponse.loyaltyLevel + 1 <= vipLoyaltyResponse.loyaltyLevelsDetails.size()
                        && l.id == vipLoyaltyResponse.loyaltyLevel + 1) {
                    nextLoyaltyLevel = l;
                }
            }
            /**
             * build number are presented same way
             * 1st number blue
             * rest colored in white
             */

            final LoyaltyLevelDetails localBtnPrice = nextLoyaltyLevel == null ? curentLoyaltyLevel : nextLoyaltyLevel;
            // The status texts describe the next level's pack, or the current level's pack when
            // there is no next level. A missing store price point shows dashes. If neither level
            // was found, the price lookup throws and the catch block closes the dialog.
            final CheckoutPricePointResponse localPricePoint = getGoogleOrAmazonPricePoint(localBtnPrice);
            if (localPricePoint != null) {
            final String loyaltyPoints = String.valueOf(localPricePoint.loyalty_points);
            final String loyaltyPointsPrizeFix = " " + Utilities.getOptionLabel(localPricePoint.loyalty_points);
            Spannable __loyaltyPointsBoughtF = new SpannableString(loyaltyPoints + loyaltyPointsPrizeFix);
            // The second span starts one past the number, so the joining space is left out of both
            // spans. For a 2-digit number and a 7-character suffix that includes its leading
            // space, the spans cover 0-2 and 3-9.
            __loyaltyPointsBoughtF.setSpan(new ForegroundColorSpan(0xff16efff), 0, loyaltyPoints.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            __loyaltyPointsBoughtF.setSpan(new ForegroundColorSpan(0xffffffff), loyaltyPoints.length() + 1, loyaltyPoints.length() + loyaltyPointsPrizeFix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTxt1.setText(__loyaltyPointsBoughtF);

            /** status text 2 **/

            final String chipsValue = String.valueOf(FormatMoney.formatAbbreviated(localPricePoint.value));
            final String chipsValueFix = " " + context.getString(StringIds.vip_boxes_value);
            Spannable __chipsValue = new SpannableString(chipsValue + chipsValueFix);
            __chipsValue.setSpan(new ForegroundColorSpan(0xff16efff), 0, chipsValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            __chipsValue.setSpan(new ForegroundColorSpan(0xffffffff), chipsValue.length() + 1, chipsValue.length() + chipsValueFix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTxt2.setText(__chipsValue);
            } else {
                statusTxt1.setText("-");
                statusTxt2.setText("-");
            }


            /** its timer **/
            if (vipLoyaltyResponse.minsToDowngrade != null) {
                // Minutes are turned into milliseconds for the formatter; 90 minutes become
                // 5,400,000 ms.
                String timeMessage = Utilities.formatDurationLocalized(vipLoyaltyResponse.minsToDowngrade * 60000L);
                // Only the text before the first space is doubled in size and given the first
                // color. When that first word has 3 characters, those spans cover 0-3, and the
                // second color covers from 4 to the end.
                int identLenght = timeMessage.split(" ")[0].length();
                Spannable __timeMinuts = new SpannableString(timeMessage + " " + context.getString(StringIds.vip_down));
                __timeMinuts.setSpan(new RelativeSizeSpan(2f), 0, identLenght, 0);
                __timeMinuts.setSpan(new ForegroundColorSpan(0xffff0000), 0, identLenght, 0);
                __timeMinuts.setSpan(new ForegroundColorSpan(0xffffffff), identLenght + 1, __timeMinuts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                downgradeTxt.setText(__timeMinuts);
                downgradeTxt.setVisibility(View.VISIBLE);
            } else {
                downgradeTxt.setVisibility(View.GONE);
            }


            /** points available to the left  **/
            String availableUserPoint = context.getString(StringIds.vip_points);
            // The size span starts at the end of the label, so it also covers the separating
            // space, while the number's color span starts one character later and skips it.
            Spannable __leftPoints = new SpannableString(availableUserPoint + " " + vipLoyaltyResponse.points);
            __leftPoints.setSpan(new RelativeSizeSpan(1.3f), availableUserPoint.length(), __leftPoints.length(), 0);
            __leftPoints.setSpan(new ForegroundColorSpan(0xffffffff), 0, availableUserPoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            __leftPoints.setSpan(new ForegroundColorSpan(0xff16efff), availableUserPoint.length() + 1, __leftPoints.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (hasUserChangedLevel) {
                /** left rank animation **/
                Animator __leftAnim1 = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 0f).setDuration(166);
                // The rank squashes to zero height over 166 ms after a 667 ms delay, the image is
                // swapped at the end, and it grows back from 967 ms. It stays hidden from 833 ms
                // (667 + 166) to 967 ms.
                __leftAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                __leftAnim1.setStartDelay(667);
                __leftAnim1.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // VIP_LEVEL_IMG is indexed directly by level id, so that array needs a
                        // slot for every id that can arrive.
                        leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
                    }
                });
                Animator __leftAnim2 = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 1f).setDuration(166);
                __leftAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                __leftAnim2.setStartDelay(967);

                myAnim.add(__leftAnim1);
                myAnim.add(__leftAnim2);

                /** left points animation **/


                Animator __leftPts1 = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 0f).setDuration(166);
                __leftPts1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                __leftPts1.setStartDelay(667);
                __leftPts1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // __leftPoints is written only when the fade-out ends, so the new value
                        // replaces the old one while the text is invisible.
                        leftPtsTxt.setText(__leftPoints);
                    }
                });
                Animator __leftPts2 = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 1f).setDuration(166);
                __leftPts2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                __leftPts2.setStartDelay(967);

                myAnim.add(__leftPts1);
                myAnim.add(__leftPts2);

            } else {
                // Without a level change, the rank image and points text are set immediately, with
                // no animation.
                leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
                leftPtsTxt.setText(__leftPoints);
            }


/** right side rank set here ; if user is at top level this is skipped **/
            if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel) {
                // Next-level branch: the rank circle is shown at full opacity and the top-rank
                // panel hidden. This undoes a top-rank state left by an earlier call.
                AppLog.log(TAG, "updateUI: " + nextLoyaltyLevel.name);
                rankWrapper.setVisibility(View.VISIBLE);
                // Alpha is restored because the top-rank transition fades rankWrapper to 0.
                rankWrapper.setAlpha(1f);
                lastRankWrapper.setVisibility(View.GONE);

                String RightRankPtsNeeded = String.valueOf(nextLoyaltyLevel.pointsNeeded);
                // Builds the needed points, a label and a line "to <name>". Only the number is
                // enlarged and given the first color; the second color starts one past the number
                // to skip the space.
                String rightRankPtsNeededx = RightRankPtsNeeded + " " + Utilities.getOptionLabel(nextLoyaltyLevel.pointsNeeded) + "\nto " + nextLoyaltyLevel.name;
                Spannable __rightRankPtsNeeded = new SpannableString(rightRankPtsNeededx);
                __rightRankPtsNeeded.setSpan(new RelativeSizeSpan(1.3f), 0, RightRankPtsNeeded.length(), 0);
                __rightRankPtsNeeded.setSpan(new ForegroundColorSpan(0xff16efff), 0, RightRankPtsNeeded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                __rightRankPtsNeeded.setSpan(new ForegroundColorSpan(0xffffffff), RightRankPtsNeeded.length() + 1, rightRankPtsNeededx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (hasUserChangedLevel) {
                    // Copied into a final local so the end listener below can capture it.
                    final Spannable finalRightRankPtsNeeded = __rightRankPtsNeeded;
                    /** right rank **/

                    Animator __rightAnim1 = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0f).setDuration(166);
                    __rightAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                    __rightAnim1.setStartDelay(667);
                    __rightAnim1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The image is swapped while squashed, then alpha is set to 0 at once,
                            // so the alpha animator starting at 967 ms fades the new rank in while
                            // it regrows.
                            rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                            ObjectAnimator.ofFloat(rightRankImg, "alpha", 0f).setDuration(0).start();
                        }
                    });
                    Animator __rightAnim2 = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 1f).setDuration(166);
                    __rightAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                    __rightAnim2.setStartDelay(967);
                    Animator __rightAnimAlpha = ObjectAnimator.ofFloat(rightRankImg, "alpha", 1f).setDuration(166);
                    __rightAnimAlpha.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                    __rightAnimAlpha.setStartDelay(967);

                    myAnim.add(__rightAnim1);
                    myAnim.add(__rightAnim2);
                    myAnim.add(__rightAnimAlpha);

                    /** right rank points **/

                    Animator __rightPts1 = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 0f).setDuration(166);
                    __rightPts1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                    __rightPts1.setStartDelay(667);
                    __rightPts1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rightPtsTxt.setText(finalRightRankPtsNeeded);
                        }
                    });
                    Animator __rightPts2 = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 1f).setDuration(166);
                    __rightPts2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                    __rightPts2.setStartDelay(967);

                    myAnim.add(__rightPts1);
                    myAnim.add(__rightPts2);
                } else {
              /* right side set rank  */
                    rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                    rightPtsTxt.setText(__rightRankPtsNeeded);
                }

                /** right sale rank **/
                upgradeToTxt.setVisibility(View.VISIBLE);
                rightRankLowImg.setVisibility(View.VISIBLE);
                saleTxt.setVisibility(View.GONE);

                // The wording depends on whether the pack's loyalty points cover the next level's
                // requirement. Needing 50 with a 25-point pack, or having no price point, picks
                // the need-more string; needing 20 with a 25-point pack picks the buy-for string.
                if (localPricePoint == null || nextLoyaltyLevel.pointsNeeded > localPricePoint.loyalty_points) {
                    upgradeToTxt.setText(context.getString(StringIds.vip_needvippoints) + "\n" + nextLoyaltyLevel.name);
                } else {
                    upgradeToTxt.setText(context.getString(StringIds.vip_buyfor) + "\n" + nextLoyaltyLevel.name);
                }

                // The same level image becomes the background of the lower preview box. That box's
                // visibility also decides whether startRepeatedASet runs the glow sweep.
                rightRankLowImg.setBackgroundResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                saleImg.setVisibility(View.GONE);
            } else {
        /* USER IS AT LAST RANK blacks */
                AppLog.log(TAG, "updateUI user is at Top Rank (Black)");

                // Top-rank branch. curentLoyaltyLevel is dereferenced here, so a level id that
                // matches no entry ends in the catch block. Zero points to the representative
                // shows the contact button instead of the points text.
                if (curentLoyaltyLevel.pointsToUnlockVIPRepresentative == 0) {
                    lastRankPts.setVisibility(View.GONE);
                    lastRankGreenBtn.setVisibility(View.VISIBLE);
                    lastRankGreenBtn.bringToFront();
                    lastRankGreenBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVipClubEmail();
                        }
                    });
                    upgradeToTxt.setVisibility(View.GONE);
                    saleTxt.setVisibility(View.VISIBLE);
                    saleImg.setVisibility(View.GONE);
                    rightRankLowImg.setVisibility(View.GONE);

                } else {

                    lastRankPts.setVisibility(View.VISIBLE);
                    lastRankGreenBtn.setVisibility(View.GONE);

                    // Three parts: the number, a label ending in a newline, and the representative
                    // text. For a 3-digit number and an 8-character middle, the spans are 0-3,
                    // 3-11 and from 12 to the end.
                    String RightRankPtsToVip = String.valueOf(curentLoyaltyLevel.pointsToUnlockVIPRepresentative);
                    String rightRankPtsToVipx = " " + Utilities.getOptionLabel(curentLoyaltyLevel.pointsToUnlockVIPRepresentative) + "\n";
                    String corectTxt = context.getString(StringIds.vip_representative);
                    Spannable vipPt = new SpannableString(RightRankPtsToVip + rightRankPtsToVipx + corectTxt);
                    vipPt.setSpan(new ForegroundColorSpan(0xff16efff), 0, RightRankPtsToVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vipPt.setSpan(new ForegroundColorSpan(0xffffffff), RightRankPtsToVip.length(), RightRankPtsToVip.length() + rightRankPtsToVipx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vipPt.setSpan(new ForegroundColorSpan(0xffffffff), RightRankPtsToVip.length() + rightRankPtsToVipx.length() + 1, RightRankPtsToVip.length() + rightRankPtsToVipx.length() + corectTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    lastRankPts.setText(vipPt);

                    /** SALE RIBBON **/
                    upgradeToTxt.setVisibility(View.VISIBLE);
                    upgradeToTxt.setText(context.getString(StringIds.vip_level_dtl));
                    saleTxt.setVisibility(View.GONE);

                    saleImg.setVisibility(View.GONE);
                    rightRankLowImg.setVisibility(View.GONE);

                }
                // Level change into the top rank. The rank image squashes while rankWrapper fades
                // to 0. At 833 ms rankWrapper is hidden and lastRankWrapper is shown at alpha 0,
                // then it fades and scales in from 967 ms.
                if (hasUserChangedLevel) {
                    /** last   / rank **/


                    Animator __lastRankAnim1 = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0f).setDuration(166);
                    __lastRankAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                    __lastRankAnim1.setStartDelay(667);
                    __lastRankAnim1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            rankWrapper.setVisibility(View.GONE);
                            ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 0f).setDuration(0).start();
                            lastRankWrapper.setVisibility(View.VISIBLE);
                        }
                    });
                    // With only an end value, ObjectAnimator reads the current scaleY when it
                    // starts, so this has no visible effect if lastRankWrapper is already at full
                    // height.
                    Animator __lastRankAnim2 = ObjectAnimator.ofFloat(lastRankWrapper, "scaleY", 1f).setDuration(166);
                    __lastRankAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
                    __lastRankAnim2.setStartDelay(967);
                    Animator __lastRankAnimAlpha = ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 1f).setDuration(166);
                    __lastRankAnimAlpha.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                    __lastRankAnimAlpha.setStartDelay(967);

                    myAnim.add(__lastRankAnim1);
                    myAnim.add(__lastRankAnim2);
                    myAnim.add(__lastRankAnimAlpha);

                    /** rankWrappper Transparency animation so we can see down layer **/
                    Animator __blackLstRk = ObjectAnimator.ofFloat(rankWrapper, "alpha", 0f).setDuration(166);
                    __blackLstRk.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                    __blackLstRk.setStartDelay(667);
                    myAnim.add(__blackLstRk);
                } else {
                    // Without a level change, the two rank panels swap at once.
                    rankWrapper.setVisibility(View.GONE);
                    lastRankWrapper.setVisibility(View.VISIBLE);
                }


            }                               /** END OF USER IS AT LAST RANK **/

            /** for everyone **/
            if (hasUserChangedLevel) {
                /* last circle animation here */
                Animator __circle = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100).setDuration(667);
                // Level-change ring: it fills from its current progress to 100 in 667 ms while the
                // label counts to 100 over 1000 ms. From 967 ms it refills from 0 to the new
                // completion percentage over 967 ms, and the label restarts at 0.
                __circle.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
                __circle.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        particleSystemStop();
                    }
                });

                // The property name tv1Value resolves to the wrapper's setTv1Value and getTv1Value
                // pair, and the evaluator supplies the Long values in between.
                Animator __originalPercent = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.interpolatedLongEvaluator, (long) 100).setDuration(1000);
                myAnim.add(__circle);
                myAnim.add(__originalPercent);

                /** after the first animation, 2nd circle animation will start  **/

                Animator __circle2 = ObjectAnimator.ofInt(progressBar, "progress", 0, vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(967);
                __circle2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
                __circle2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resets the label to 0 when the second pass begins. The first count runs
                        // until 1000 ms, so both count animators overlap between 967 and 1000 ms.
                        wrapperForThePercentAnimation.setTv1Value((long) 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Particles run only at 20 percent completion or more, and only with the
                        // ring visible: 15 stops them, 40 starts them.
                        if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20) {
                            particleSystemStop();
                        } else if (progressBar.getVisibility() == View.VISIBLE) {
                            particlesStart();
                        }
                    }
                });
                __circle2.setStartDelay(967);


                Animator __newPercent = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.interpolatedLongEvaluator, (long) vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(967);
                __newPercent.setStartDelay(967);

                myAnim.add(__circle2);
                myAnim.add(__newPercent);
            } else {

                /** simple circle animation when open **/
                Animator __circle = ObjectAnimator.ofInt(progressBar, "progress", vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(progressBar.getProgress() == 0 ? 1083 : 555);
                __circle.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
                __circle.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20) {
                            particleSystemStop();
                        } else if (progressBar.getVisibility() == View.VISIBLE) {
                            particlesStart();
                        }
                    }
                });

                Animator __originalPercent = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.interpolatedLongEvaluator, (long) vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(1000);

                myAnim.add(__circle);
                myAnim.add(__originalPercent);
            }

            // All collected animators start together; their sequence comes only from their
            // individual start delays.
            AnimatorSet awSet = new AnimatorSet();
            awSet.playTogether(myAnim);
            awSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onLevelShown is sent only for level changes and only after the longest
                    // animator in the set has ended.
                    if (hasUserChangedLevel) {
                        vipLoyaltyDialogListener.onLevelShown(curentLoyaltyLevel);
                    }
                }
            });
            awSet.start();


        /* buttons stuff here */
            if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel && getGoogleOrAmazonPricePoint(nextLoyaltyLevel) != null) {
                // The buy button targets the next level when that level has a store price point,
                // otherwise the current level, so at the top rank the current level's pack is
                // offered. The price is always prefixed with a dollar sign.
                getBtn.setText("$" + getGoogleOrAmazonPricePoint(nextLoyaltyLevel).price);
                getBtn.setOnClickListener(new BuyClickListener(nextLoyaltyLevel));

            } else if (curentLoyaltyLevel != null && curentLoyaltyLevel != null && getGoogleOrAmazonPricePoint(curentLoyaltyLevel) != null) {
                getBtn.setText("$" + getGoogleOrAmazonPricePoint(curentLoyaltyLevel).price);
                getBtn.setOnClickListener(new BuyClickListener(curentLoyaltyLevel));

            } else {
                // With no purchasable level, the button shows a dash and loses its click listener,
                // and the ribbon parts lose theirs too.
                getBtn.setText("-");
                getBtn.setOnClickListener(null);
                lowRibbonParts.setOnClickListener(null);
            }
        } catch (NullPointerException e) {
            // Any NullPointerException in the build has the same outcome, whether it comes from
            // unbound views, a missing level or missing details. It shows a toast, dismisses the
            // dialog, tells the host to close, and is logged and reported.
            CommonApplication.getInstance().showToast(context.getString(StringIds.unknown_error_try_again_later), true);
            dismiss();

            if (this.vipLoyaltyDialogListener != null) {
                this.vipLoyaltyDialogListener.onClose();
            }
            AppLog.error(TAG, "updateUI: ", e);
            CommonApplication.getInstance().logException(e);
        }
    }

    /**
     * Check which price point to use google android or amazon.
     */
    private CheckoutPricePointResponse getGoogleOrAmazonPricePoint(LoyaltyLevelDetails loyaltyLevelDetails) {
        // The store is chosen by the app-wide Amazon subscription flag. A null level argument
        // throws, and callers check the returned field for null.
        return CommonApplication.getInstance().isAmazonSubscription() ?
                loyaltyLevelDetails.amazonCheckoutPricePointResponse : loyaltyLevelDetails.googleCheckoutPricePointResponse;
    }

    private void particlesStart() {
    }

    /**
     * Stops emission, cancels, and drops the reference, so a second call does nothing.
     */
    private void particleSystemStop() {
        if (this.particlesAtPB != null) {
            this.particlesAtPB.stopEmitting();
            this.particlesAtPB.cancel();
            this.particlesAtPB = null;
        }
    }


    /**
     * Binds every view and hides the FAQ and rewards panes at alpha 0, then wires the buttons.
     * After layout it scales the content to fit and plays the entrance. The FAQ and rewards
     * buttons stay disabled until the entrance set ends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.abzorba_vip_dialog);
        parent = (FrameLayout) findViewById(ViewIds.vipdialog_parent);
        content = (FrameLayout) findViewById(ViewIds.vipdialog_content);
        rankWrapper = (FrameLayout) findViewById(ViewIds.vipdialog_rank_cicrcle_inside);
        lastRankWrapper = (FrameLayout) findViewById(ViewIds.vipdialog_vip_last_rank);
        mainView = (FrameLayout) findViewById(ViewIds.vipdialog_main_view);
        mainView.setVisibility(View.VISIBLE);
        lowRibbon = (FrameLayout) findViewById(ViewIds.vipbox_main_view_low_ribbon);
        progressParticles = findViewById(ViewIds.vipdialog_progress_passticles);
        faqView = (FrameLayout) findViewById(ViewIds.vipdialog_FAQView);
        faqView.setVisibility(View.GONE);
        rewardsView = (FrameLayout) findViewById(ViewIds.vipdialog_rewardsView);
        rewardsView.setVisibility(View.GONE);
        // Both panes start transparent as well as gone, so showOrHideFaqRewardsView fades them in
        // from 0.
        faqView.setAlpha(0f);
        rewardsView.setAlpha(0f);


        /** dialog buttons */
        getBtn = (MyButton) findViewById(ViewIds.viodialog_buyed_20_bronze);
        // The shadow radius and offsets scale with device screen height; a 1000 px tall screen
        // gives a radius of 4 and offsets of 3.
        getBtn.setShadowLayer(
                (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.004f),
                (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f),
                (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f),
                0xff000000);

        leftPtsTxt = (MyTextView) findViewById(ViewIds.vipdialog_buyed20_bronze);
        rightPtsTxt = (MyTextView) findViewById(ViewIds.vipdialog_25_needed_to_silver);
        downgradeTxt = (MyTextView) findViewById(ViewIds.vipdialog_remaining_time);
        upgradeToTxt = (MyTextView) findViewById(ViewIds.vipdialog_click_to_become);
        saleTxt = (MyTextView) findViewById(ViewIds.vipdialog_sale_sale_sale);
        statusTxt1 = (MyTextView) findViewById(ViewIds.vipdialog_send_in_15k);
        statusTxt2 = (MyTextView) findViewById(ViewIds.vipdialog_send_in_value);
        lastRankPts = (MyTextView) findViewById(ViewIds.vipdialog_last_rank_text);
        userProgressPercentTxt = (MyTextView) findViewById(ViewIds.vipdialog_users_current_percent);

        leftRankImg = (ImageView) findViewById(ViewIds.vipdialog_rank_left);
        rightRankImg = (ImageView) findViewById(ViewIds.vipdialog_rank_right);
        saleImg = (ImageView) findViewById(ViewIds.vipdialog_sale_ribbon);

        rewardsContainer = (FrameLayout) findViewById(ViewIds.vipdialog_container_rewards);

        rightRankLowImg = (FrameLayout) findViewById(ViewIds.vipdialog_rank_to_become_low_picture);
        rightRankLowImgGlow = (ImageView) findViewById(ViewIds.vipdialog_rank_to_become_low_picture_glow);
        // A zero-duration animator sets the glow alpha to 0 at once; startRepeatedASet later fades
        // it in.
        ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 0f).setDuration(0).start();
        progressBar = (ProgressBar) findViewById(ViewIds.vipdialog_progress_circle);
        closeBtn = (Button) findViewById(ViewIds.vipdialog_close_dialog);

        rewardsGoBackBtn = (ImageButton) findViewById(ViewIds.vipdialog_rewards_frame_back);
        faqGoBackBtn = (ImageButton) findViewById(ViewIds.vipdialog_FAQ_frame_back);
        lastRankGreenBtn = (Button) findViewById(ViewIds.vipdialog_get_vip_rep);

        // Created after userProgressPercentTxt is bound, because the wrapper's constructor writes
        // "0%" to that view.
        wrapperForThePercentAnimation = new WrapperForPercentTextAnimation(userProgressPercentTxt);


        lowRibbonParts = (FrameLayout) findViewById(ViewIds.vipdialog_main_view_low_ribbon_parts);
        // The ribbon parts start hidden; ribbonShowASet reveals them.
        lowRibbonParts.setAlpha(0f);


        final FrameLayout btnRewards = (FrameLayout) findViewById(ViewIds.vipdialog_rewards_icon);
        // Stays disabled until the entrance set's end listener enables it.
        btnRewards.setEnabled(false);
        btnRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pane opens only while it is gone, so taps during its fade are ignored.
                // prepareRewardsView reads curentLoyaltyLevel, which updateUI sets.
                if (rewardsView.getVisibility() == View.GONE) {
                    particleSystemStop();
                    rewardsView.setAlpha(0f);
                    rewardsView.setVisibility(View.VISIBLE);
                    prepareRewardsView();
                    showOrHideFaqRewardsView(rewardsView, true);
                }
            }
        });

        rewardsGoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back buttons hide both panes. Each call independently fades mainView back
                // in after its own 333 ms fade-out of its pane.
                showOrHideFaqRewardsView(rewardsView, false);
                showOrHideFaqRewardsView(faqView, false);
            }
        });

        faqGoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideFaqRewardsView(rewardsView, false);
                showOrHideFaqRewardsView(faqView, false);
            }
        });

        final Button faqBtn = (Button) findViewById(ViewIds.vipdialog_faq_icon);

        faqBtn.setEnabled(false);
        faqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FAQ rows are built once, on the first open, when the container has no children;
                // later opens reuse them.
                final String[] faqTxt = context.getResources().getStringArray(ArrayIds.faq);
                if (faqView.getVisibility() == View.GONE) {
                    particleSystemStop();
                    faqView.setAlpha(0f);
                    faqView.setVisibility(View.VISIBLE);
                    showOrHideFaqRewardsView(faqView, true);

                    LinearLayout faqContainer = (LinearLayout) findViewById(ViewIds.vipdialog_FAQ_grid_container);
                    if (faqContainer.getChildCount() == 0) {
                        for (int i = 0; i < faqTxt.length; i++) {
                            MyTextView txtview = new MyTextView(context);
                            txtview.setText(faqTxt[i]);

                            // Each row copies the left points text size in pixels and uses a
                            // quarter of it as margin, so 40 px text gives 10 px margins on every
                            // side.
                            txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftPtsTxt.getTextSize());
                            int PX = (int) (leftPtsTxt.getTextSize() / 4f);
                            txtview.setTypeface(CommonApplication.getInstance().getRegularFont());

                            // Rows alternate between two text colors by even and odd index.
                            if (i % 2 == 0) {
                                txtview.setTextColor(0xff4ab2fc);
                            } else {
                                txtview.setTextColor(0xff81a3bb);
                            }

                            // Margins are set after addView because a freshly created view has no
                            // layout params until the LinearLayout attaches its default ones.
                            faqContainer.addView(txtview);

                            ((LinearLayout.LayoutParams) txtview.getLayoutParams()).setMargins(PX, PX, PX, PX);
                        }
                    }
                }
            }
        });

        // Debug builds only. Long-pressing FAQ clears both tutorial flags, so the tutorial shows
        // again on the next entrance; long-pressing rewards forwards onLongPress.
        if (CommonApplication.getInstance().debuggable) {
            faqBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommonApplication.getInstance().putBooleanPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial), false);
                    CommonApplication.getInstance().putBooleanPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial_on_down), false);
                    return true;
                }
            });

            btnRewards.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vipLoyaltyDialogListener.onLongPress();
                    return true;
                }
            });
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only notifies the host; the dialog is not dismissed here.
                vipLoyaltyDialogListener.onClose();
            }
        });

        // Runs once content has a size, because the fit scale, the ribbon pivot and the ribbon
        // offsets depend on measured dimensions. The entrance runs only while rewardsAdapter is
        // still null.
        Utilities.runAfterLayout(content, new Runnable() {

            @Override
            public void run() {
                if (rewardsAdapter == null) {
                    // Content starts 0.03 below the fit scale and springs up to it with BACK_OUT
                    // over 333 ms; a fit of 0.9 starts at 0.87.
                    scale = Utilities.calcDialogScale(content, 0.83f);
                    content.setScaleX(scale - 0.03f);
                    content.setScaleY(scale - 0.03f);

                    AppLog.log(TAG, "scale to: " + scale);

                    userProgressPercentTxt.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.008f), 0, 0, 0x96000000);
                    userProgressPercentTxt.bringToFront();


                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(content, "alpha", 1f).setDuration(333);
                    alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

                    Animator scaleXAnim = ObjectAnimator.ofFloat(content, "scaleX", scale).setDuration(333);
                    scaleXAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
                    Animator scaleYAnim = ObjectAnimator.ofFloat(content, "scaleY", scale).setDuration(333);
                    scaleYAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
                    AnimatorSet sa = new AnimatorSet();
                    // The ribbon set plays alongside the scale-up. Its own 399 ms delay starts it
                    // after the 333 ms scale has finished.
                    sa.playTogether(scaleXAnim, scaleYAnim, ribbonShowASet());

                    // Both flags are read before the entrance, so showTutorial receives the state
                    // as it was at open time.
                    final boolean tutorialSeen = CommonApplication.getInstance().getPreferences().getBoolean(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial), false);
                    final boolean tutorialSeen2 = CommonApplication.getInstance().getPreferences().getBoolean(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial_on_down), false);

                    sa.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The tutorial runs if either part is unseen, and showTutorial decides
                            // which steps to queue.
                            if (!tutorialSeen || !tutorialSeen2) {
                                showTutorial(tutorialSeen, tutorialSeen2);
                            }

                            btnRewards.setEnabled(true);
                            faqBtn.setEnabled(true);
                        }
                    });
                    sa.start();
                }
            }
        });
    }


    /**
     * Builds the looping attention set. The glow fades to 1 right away. When the lower rank
     * preview is visible, a glow sweep starts at 2664 ms. A 1.1x pulse of statusTxt1 follows at
     * 3996 ms and of statusTxt2 at 4995 ms. The end listener resets the glow offset and restarts
     * the same set while the dialog is showing.
     */
    private void startRepeatedASet() {


        // A running loop is cancelled before a new set replaces the field.
        if (repeatedASet != null) {
            if (repeatedASet.isStarted()) {
                repeatedASet.cancel();
            }
        }
        repeatedASet = new AnimatorSet();

        // The glow starts one width to the left and slides to one width to the right, crossing the
        // preview box.
        rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());

        Animator __rightRankLowImgGlowAnim1 = ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 1f).setDuration(111);
        __rightRankLowImgGlowAnim1.start();

        // When the preview is hidden, the sweep is replaced by a zero-duration alpha animator on
        // saleTxt, so the set still has the same number of children.
        Animator __saleIn = ObjectAnimator.ofFloat(saleTxt, "alpha", 1f).setDuration(0);
        if (rightRankLowImg.getVisibility() == View.VISIBLE) {
            __saleIn = ObjectAnimator.ofFloat(rightRankLowImgGlow, "translationX", rightRankLowImgGlow.getWidth()).setDuration(1200);
            __saleIn.setStartDelay(2664);
        }

        Animator __rightRankLowImgGlowAnim3 = ObjectAnimator.ofFloat(statusTxt1, "scaleX", 1f, 1.1f, 1f).setDuration(999);
        __rightRankLowImgGlowAnim3.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        __rightRankLowImgGlowAnim3.setStartDelay(3996);

        Animator __rightRankLowImgGlowAnim4 = ObjectAnimator.ofFloat(statusTxt1, "scaleY", 1f, 1.1f, 1f).setDuration(999);
        __rightRankLowImgGlowAnim4.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        __rightRankLowImgGlowAnim4.setStartDelay(3996);

        Animator __rightRankLowImgGlowAnim5 = ObjectAnimator.ofFloat(statusTxt2, "scaleX", 1f, 1.1f, 1f).setDuration(999);
        __rightRankLowImgGlowAnim5.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        __rightRankLowImgGlowAnim5.setStartDelay(4995);

        Animator __rightRankLowImgGlowAnim6 = ObjectAnimator.ofFloat(statusTxt2, "scaleY", 1f, 1.1f, 1f).setDuration(999);
        __rightRankLowImgGlowAnim6.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        __rightRankLowImgGlowAnim6.setStartDelay(4995);


        // The longest child ends at 4995 + 999 = 5994 ms, which sets the loop period.
        repeatedASet.playTogether(__saleIn, __rightRankLowImgGlowAnim3, __rightRankLowImgGlowAnim4, __rightRankLowImgGlowAnim5, __rightRankLowImgGlowAnim6);
        repeatedASet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()) {
                    rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());
                    // Restarting the same set replays every child with its start delay, so each
                    // loop repeats the full timing.
                    repeatedASet.start();
                }
            }
        });
        repeatedASet.start();
    }

    /**
     * Fades from the view's current alpha to 1 or 0, so a half-faded view continues from where it
     * is.
     */
    private ObjectAnimator alphaView(View v, long duration, Ease e, boolean in) {
        final ObjectAnimator alphaOut = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), in ? 1 : 0).setDuration(duration);
        alphaOut.setInterpolator(new EaseInterpolator(e));
        return alphaOut;
    }

    /**
     * Prepares the low ribbon hidden and collapsed horizontally around a pivot at 3% of its width,
     * with its parts raised by 6% of their height; 100 px tall parts start 6 px up. The set grows
     * and fades in the ribbon, then from 667 ms fades in and lowers the parts, and starts the glow
     * loop when it finishes.
     */
    private AnimatorSet ribbonShowASet() {
        final AnimatorSet ribbonAnimation = new AnimatorSet();
        lowRibbon.setAlpha(0f);
        lowRibbon.setPivotX(lowRibbon.getWidth() * 0.03f);

        lowRibbon.setScaleX(0);
        lowRibbonParts.setTranslationY(-lowRibbonParts.getHeight() * 0.06f);
        final Animator ribbon1 = ObjectAnimator.ofFloat(lowRibbon, "scaleX", 1f).setDuration(667);
        ribbon1.setInterpolator(new EaseInterpolator(Ease.QUAD_OUT));

        final Animator ribbon2 = ObjectAnimator.ofFloat(lowRibbon, "alpha", 1f).setDuration(333);
        ribbon2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        final Animator ribbon3 = ObjectAnimator.ofFloat(lowRibbonParts, "alpha", 1f).setDuration(333);
        ribbon3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ribbon3.setStartDelay(667);
        final Animator ribbon4 = ObjectAnimator.ofFloat(lowRibbonParts, "translationY", 0).setDuration(333);
        ribbon4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ribbon4.setStartDelay(667);
        ribbonAnimation.playTogether(ribbon1, ribbon2, ribbon3, ribbon4);
        ribbonAnimation.setStartDelay(399);


        ribbonAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRepeatedASet();
            }
        });

        return ribbonAnimation;
    }

    /**
     * curentLoyaltyLevel must already be set by updateUI. Level ids are one-based, so id 3 selects
     * column 2.
     */
    private void prepareRewardsView() {
        rewardsSelectedItem = curentLoyaltyLevel.id - 1;    //0 based

        /** table fix header Wrapper **/
        if (rewardsTableFixHeaders == null) {
            // First open: finds the table, creates the dots, and defers adapter creation until the
            // table has a measured size. Later opens only reselect the column and move the page.
            rewardsTableFixHeaders = (VipTableFixHeaders) findViewById(ViewIds.vipdialog_reward_main_layout);

            /** page indicator **/
            rewardsMyIndicators = new PageIndicator(context);
            Utilities.runAfterLayout(rewardsTableFixHeaders, new Runnable() {
                @Override
                public void run() {
                    if (rewardsAdapter == null) {
                        rewardsAdapter = new RewardsAdapter(context, vipLoyaltyResponse.loyaltyLevelsDetails, rewardsTableFixHeaders.getWidth(), rewardsTableFixHeaders.getHeight());
                        rewardsAdapter.setSelectedColumn(rewardsSelectedItem);
                        rewardsTableFixHeaders.setAdapter(rewardsAdapter);
                        // Each page step is two column widths. A 400 px table has 100 px columns,
                        // which gives a 200 px step and two levels per page.
                        rewardsPageIndicatorStep = (rewardsTableFixHeaders.getWidth() / 4) * 2;


                        // Dot size is 5% of the table height; four dots are built.
                        final int _4there = (int) (rewardsTableFixHeaders.getHeight() * 0.05f);
                        rewardsMyIndicators.buildDots(4, _4there,
                                new PageChangeListener() {
                                    @Override
                                    public void onPageSelected(int page) {
                                        // Tapping the current dot does nothing. Otherwise the page
                                        // moves by the difference, so going from page 0 to dot 2
                                        // is a step of +2.
                                        if (page == rewardsPageIndicator) {
                                            return;
                                        }

                                        rewardsMyIndicators.movePage(page - rewardsPageIndicator);
                                    }
                                });

                        // Starts from page 0 and moves to the selected column's page. Column 5
                        // gives page 2, by integer division.
                        rewardsMyIndicators.movePage((rewardsSelectedItem / 2));
                        PageIndicator.selectDot(rewardsMyIndicators, rewardsPageIndicator);

                        FrameLayout.LayoutParams rewardsMyIndParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rewardsMyIndParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        // The dots sit centered at the bottom of the rewards pane, raised by 14%
                        // of the table height.
                        rewardsMyIndParam.setMargins(0, 0, 0, (int) (rewardsTableFixHeaders.getHeight() * 0.14f));
                        rewardsView.addView(rewardsMyIndicators, rewardsMyIndParam);
                    }
                }
            });


            // Table swipes move one page at a time and go through movePage's bounds checks.
            rewardsTableFixHeaders.setTableFixHeadersListener(new VipTableFixHeaders.TableFixHeadersListener() {
                @Override
                public void onScrollPrevious() {
                    rewardsMyIndicators.movePage(-1);
                }

                @Override
                public void onScrollNext() {
                    rewardsMyIndicators.movePage(1);
                }
            });

        } else {
            rewardsAdapter.setSelectedColumn(rewardsSelectedItem);
            rewardsAdapter.refresh();
            // Moves only when the selected column's page differs from the one shown; level 4
            // (column 3) seen from page 0 moves by +1.
            if (rewardsSelectedItem / 2 != rewardsPageIndicator) {
                rewardsMyIndicators.movePage((rewardsSelectedItem / 2) - rewardsPageIndicator);
            }
        }
    }

    /**
     * Cross-fades between mainView and a pane. The outgoing view fades to 0 over 333 ms and is set
     * gone, then the incoming one fades in over 333 ms. Returning to mainView also calls
     * particlesStart after both fades.
     */
    private void showOrHideFaqRewardsView(final View container, final boolean show) {
        if (show) {
            // The incoming view is set to alpha 0 first, because alphaView fades from the current
            // alpha.
            container.setAlpha(0f);
            container.setVisibility(View.VISIBLE);
        } else {
            mainView.setAlpha(0f);
            mainView.setVisibility(View.VISIBLE);
        }
        final ObjectAnimator alphaOut = alphaView(show ? mainView : container, 333, Ease.SINE_OUT, false);

        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    mainView.setVisibility(View.GONE);
                }
                if (!show) {
                    container.setVisibility(View.GONE);
                }
            }
        });

        final ObjectAnimator otherIn = alphaView(show ? container : mainView, 333, Ease.SINE_OUT, true);
        final AnimatorSet sa1 = new AnimatorSet();
        sa1.playSequentially(alphaOut, otherIn);

        if (!show) {
            sa1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    particlesStart();
                }
            });
        }
        sa1.start();
    }

    /**
     * Builds a queue of helper bubbles and shows only the first. Each dismissal removes the head
     * and shows the next, and the final bubble is marked as last. Steps 0 to 3 cover the left
     * rank, the right rank or top panel, the progress frame and the rewards icon. Step 4, the
     * downgrade timer, is added only when its flag is unset and the timer is visible.
     */
    private void showTutorial(boolean tutSeen, boolean tutOnDownSeen) {
        final List<FaqHelperView> instructions = new ArrayList();
        final String[] tutorialTxt = context.getResources().getStringArray(ArrayIds.vip_info);
        final FaqHelperView.OnDismissListener onDismissListener = new FaqHelperView.OnDismissListener() {
            @Override
            public void onDismiss(int id) {
                // The head is removed whatever id is passed, so dismissals are expected in queue
                // order.
                instructions.remove(0);
                if (instructions.size() > 0) {
                    instructions.get(0).showHelper();
                }
            }
        };

        /* instructions */
        if (!tutSeen) {
            instructions.add(new FaqHelperView(0, tutorialTxt[0], leftRankImg, Gravity.RIGHT, onDismissListener, context, parent, scale));
            if (rankWrapper.getVisibility() == View.VISIBLE) {
                instructions.add(new FaqHelperView(1, tutorialTxt[1], rightRankImg, Gravity.LEFT, onDismissListener, context, parent, scale));
            } else if (lastRankWrapper.getVisibility() == View.VISIBLE) {
                instructions.add(new FaqHelperView(1, tutorialTxt[1], lastRankWrapper, Gravity.LEFT, onDismissListener, context, parent, scale));
            }
            instructions.add(new FaqHelperView(2, tutorialTxt[2], findViewById(ViewIds.vipdialog_progress_frame), Gravity.BOTTOM, onDismissListener, context, parent, scale));

            instructions.add(new FaqHelperView(3, tutorialTxt[3], rewardsContainer, Gravity.TOP, onDismissListener, context, parent, scale));

            // Each flag is saved when its steps are queued, not when they are dismissed.
            CommonApplication.getInstance().putBooleanPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial), true);
        }
        if (!tutOnDownSeen && downgradeTxt.getVisibility() == View.VISIBLE) {
            instructions.add(new FaqHelperView(4, tutorialTxt[4], downgradeTxt, Gravity.RIGHT, onDismissListener, context, parent, scale));
            CommonApplication.getInstance().putBooleanPreference(context.getString(StringIds.pref_key_was_vip_loyality_dialog_tutorial_on_down), true);
        }

        if (instructions.size() > 0) {
            instructions.get(instructions.size() - 1).setIsLastItem();
            instructions.get(0).showHelper();
        }
    }

    /**
     * super is not called, so back does not dismiss the dialog by itself; the host decides through
     * onClose.
     */
    @Override
    public void onBackPressed() {
        if (this.vipLoyaltyDialogListener != null) {
            this.vipLoyaltyDialogListener.onClose();
        }
    }

    /**
     * Sends a send intent whose subject carries the app name, the player uid, build ids and device
     * details, with a fixed body and recipient. If no app can handle it, the exception is
     * swallowed and nothing is shown.
     */
    private void sendVipClubEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        emailIntent.setType("text/html");

        String extraSubject = getContext().getString(StringIds.app_name) + " - VIP Id: " + CommonApplication.getInstance().getMainResponse().general_uid +
                " - Version Name: " + Constants.GAME_VERSION_NAME +
                " - Version Number: " + Constants.GAME_VERSION_NUMBER +
                " - Game Id: " + Constants.GAME_ID.getId() +
                " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() +
                " - Platform Id: " + Constants.PLATFORM.getId() +
                " - Android Ver: " + Constants.OS_VERSION +
                " - Device: " + Constants.DEVICE_MODEL;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
        emailIntent.putExtra(
                Intent.EXTRA_TEXT, "Hello,\nI’d like to learn about the latest secret offers.");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"vipclub@mail.example"});

        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Wrapper around the percentage we will animate
     */
    public class WrapperForPercentTextAnimation {
        private MyTextView tv1;
        /**
         * Kept as a Long to match the setTv1Value(Long) setter that the tv1Value property resolves
         * to.
         */
        private Long tv1Value = 0L;


        public WrapperForPercentTextAnimation(MyTextView _tv1) {
            this.tv1 = _tv1;
            // Writes the initial 0, so the label reads "0%" before any animation.
            setTv1Value(tv1Value);   //set current value
        }


        public void setTv1Value(Long _tv1Value) {
            this.tv1Value = _tv1Value;
            // Every animation frame rewrites the label; 42 becomes "42%".
            tv1.setText("" + tv1Value + "%");
        }

        public Long getTv1Value() {
            return tv1Value;
        }

        public String getPropertyName1() {
            return "tv1Value";
        }
    }

    /**
     * Holds the level chosen when updateUI bound the button and resolves its store price point at
     * click time. A change of the store flag between binding and the click therefore picks the
     * other store's price point.
     */
    public class BuyClickListener implements View.OnClickListener {
        public LoyaltyLevelDetails loyaltyLevelDetails;
        public BuyClickListener(LoyaltyLevelDetails _loyaltyLevel) {
            loyaltyLevelDetails = _loyaltyLevel;
        }

        @Override
        public void onClick(View v) {
            // A null level shows a restart toast instead of starting a purchase.
            if(loyaltyLevelDetails != null) {
                vipLoyaltyDialogListener.onPurchase(getGoogleOrAmazonPricePoint(loyaltyLevelDetails));
            } else {
                CommonApplication.getInstance().showToast(context.getString(
                        StringIds.activation_done_please_restart), true);
            }
        }
    }


    /**
     * Row of dots for the rewards table. The current page, step and start offset are stored in the
     * dialog's fields, not in the view.
     */
    public class PageIndicator extends LinearLayout {
        public Context context;
        public ImageView[] dots;
        public FrameLayout[] dotContainers;

        /**
         * The inner dot is 99% of its container, which leaves a thin ring of the container's
         * background.
         */
        public float dotScale = 0.99f;
        /**
         * The gap before every dot after the first, as a multiple of the dot size.
         */
        public float dotSpacing = 1.5f;
        public int dotCount;

        /**
         * Delegates to the two-argument constructor with null attributes.
         */
        public PageIndicator(Context context) {
            this(context, null);
            this.context = context;
        }


        public PageIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
        }

        /**
         * Static helper that animates the given indicator's dots to mark currentPage.
         */
        public static void selectDot(PageIndicator my, int currentPage) {
            my.animateDots(currentPage);
        }


        /**
         * Moves by pageStp pages. A target outside -1..dots.length is ignored, and exactly -1 or
         * dots.length is clamped back without animating. With 4 dots on page 3, +1 lands on 4 and
         * is reset to 3, while +2 is rejected.
         */
        public void movePage(int pageStp) {
            // Does nothing before buildDots has run.
            if (dots == null) {
                return;
            }
            /**
             * bounds check
             */
            if (rewardsPageIndicator + pageStp < -1 || rewardsPageIndicator + pageStp > dots.length) {
                return;
            }

            rewardsPageIndicator += pageStp;

            if (rewardsPageIndicator == dots.length) {
                rewardsPageIndicator = dots.length - 1;
                return;
            }

            if (rewardsPageIndicator == -1) {
                rewardsPageIndicator = 0;
                return;
            }
            /**
             *  --- SCROLL MOVE ANIMATION ---
             */
            final ObjectAnimator oAnim = ObjectAnimator.ofInt(rewardsTableFixHeaders, "scrollTo", rewardsPageIndicatorStart, rewardsPageIndicator * rewardsPageIndicatorStep).setDuration(299);
            // Animates the table's scrollTo property from the last offset to page times step over
            // 299 ms; moving from page 1 to page 2 with a 200 px step goes from 200 to 400. The
            // table is invalidated at the start and end.
            oAnim.setInterpolator(new AccelerateInterpolator());
            oAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rewardsTableFixHeaders.invalidate();
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    rewardsTableFixHeaders.invalidate();
                }
            });
            oAnim.start();

            animateDots(rewardsPageIndicator);

            // Stored so that the next move starts from this offset.
            rewardsPageIndicatorStart = rewardsPageIndicator * rewardsPageIndicatorStep;
        }

        /**
         * Fades the current dot in and every other dot out over 433 ms after a 299 ms delay.
         * dotCount must match the dots array that buildDots created.
         */
        public final void animateDots(final int current) {
            final ObjectAnimator[] animations = new ObjectAnimator[dotCount];

            for (int i = 0; i < dotCount; i++) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(dots[i], "alpha", current == i ? 1f : 0f).setDuration(433);
                anim.setInterpolator(new EaseInterpolator(current == i ? Ease.SINE_OUT : Ease.SINE_IN));
                animations[i] = anim;
            }

            final AnimatorSet sa = new AnimatorSet();
            sa.playTogether(animations);
            sa.setStartDelay(299);
            sa.start();
        }

        /**
         * ------------------------------------------
         * Page indicator visual builder
         * ----------------------------------------
         *
         * @param dotCount
         * @param pageMyHeight
         * @param pageChangeListener
         */
        public void buildDots(int dotCount, int pageMyHeight, final PageChangeListener pageChangeListener) {


            // Builds dotCount square containers of pageMyHeight px. All containers share one
            // translucent oval background, and all inner dots share another. Each inner dot starts
            // at alpha 0.
            final float scale = dotScale;
            this.dotCount = dotCount;

            dotContainers = new FrameLayout[dotCount];
            dots = new ImageView[dotCount];
            ShapeDrawable bg1 = new ShapeDrawable(new OvalShape());
            bg1.getPaint().setColor(0x9948424e);   // FILL
            bg1.getPaint().setAntiAlias(true);
            ShapeDrawable bg2 = new ShapeDrawable(new OvalShape());
            bg2.getPaint().setColor(0x9916efff);
            bg2.getPaint().setAntiAlias(true);


            for (int i = 0; i < dotCount; i++) {

                dotContainers[i] = new FrameLayout(context);
                dots[i] = new ImageView(context);

                dotContainers[i].setBackgroundDrawable(bg1);   /* grey circle  with alpha */
                dots[i].setBackgroundDrawable(bg2);        /* Blue inner circle */

                ObjectAnimator.ofFloat(dots[i], "alpha", 0f).setDuration(0).start();

                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(pageMyHeight, pageMyHeight);

                // The condition holds for every index but the first, which gives a left margin of
                // 1.5 dot sizes; 20 px dots get 30 px gaps.
                if (!(i <= 0 || i >= dotCount)) {
                    dotParams.setMargins((int) (pageMyHeight * dotSpacing), 0, 0, 0);
                }

                // The inner dot is truncated to whole pixels; a 20 px container gives a 19 px dot
                // (19.8 cut down).
                FrameLayout.LayoutParams innerDotParams = new FrameLayout.LayoutParams((int) (pageMyHeight * scale), (int) (pageMyHeight * scale));
                innerDotParams.gravity = Gravity.CENTER;
                final int index = i;
                dotContainers[i].addView(dots[i], innerDotParams);
                dots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps report the dot's index, captured per iteration in a final local.
                        pageChangeListener.onPageSelected(index);
                    }
                });
                addView(dotContainers[i], dotParams);
            }
        }


    }//END CLASS


    /***
     *
     * ---------------
     * REWARDS ADAPTER
     * --------------
     */
    public class RewardsAdapter extends VipTableAdapter {
        /**
         * Four columns fill the table width; 400 px gives 100 px columns.
         */
        public final int columnWidth;
        /**
         * The header row is a quarter of the table height and body rows are 80% of that; a 200 px
         * table gives a 50 px header and 40 px rows.
         */
        public final int rowHeight;
        public String[] titles;
        public List<LoyaltyLevelDetails> loyaltyLevelsDetailsList;

        public RewardsAdapter(Context context, List<LoyaltyLevelDetails> loyaltyLevelsDetailsList, int width, int height) {
            super(context);
            titles = context.getResources().getStringArray(ArrayIds.vip_table);
            this.loyaltyLevelsDetailsList = loyaltyLevelsDetailsList;

            columnWidth = (int) (width / 4);
            rowHeight = (int) (height * 0.25f);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getColumnCount() {
            // One column per loyalty level, in list order.
            return loyaltyLevelsDetailsList.size();
        }

        @Override
        public int getRowCount() {
            // titles[0] labels the header corner, so the body has one row fewer than titles. Row
            // -1 and column -1 address the header cells.
            return titles.length - 1;
        }

        @Override
        public int getRowHeight(int row) {
            if (row == -1) {
                return rowHeight;
            }
            return (int) (rowHeight * 0.8f);
        }

        @Override
        public int getColumnWidth(int column) {
            return columnWidth;
        }


        @Override
        public int getCellType(int row, int column) {
            // Header-row cells are type 0 and all others type 1; both use the same layout.
            if (row < 0) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            int type = getCellType(row, column);
            switch (type) {
                case 0:
                case 1:
                    return LayoutIds.abzorba_layout_vip_dialog_reward_item;
                default:
                    throw new RuntimeException("wtf?");
            }
        }

        @Override
        public int getImageResource(int row, int column) {
            /**  resource for first column ***/
            if (column == -1) {
                return vipRewardsTitleImages[row + 1];
            }

            /** resource for header row ***/
            if (row == -1) {
                // Header cells show each level's image, indexed by level id.
                return Constants.VIP_LEVEL_IMG[loyaltyLevelsDetailsList.get(column).id];
            }

            return -1;
        }

        /**
         * Returns the text of a cell
         */
        @Override
        public String getText(int row, int column) {
            String emptyMark = "-";
            /** titles of the first column */
            if (column == -1) {
                return titles[row + 1].toUpperCase();
            }

            /** level names in the header row **/
            if (row == -1) {
                return loyaltyLevelsDetailsList.get(column).name;
            }

            if (row == 0) {
                // The daily boost is shown as "+N%", so 25 becomes "+25%"; zero shows a dash.
                return loyaltyLevelsDetailsList.get(column).dailyBonusBoostPercentage != 0 ? ("+" + (loyaltyLevelsDetailsList.get(column).dailyBonusBoostPercentage) + "%") : emptyMark;
            }

            if (row == 1) {
                // The hourly boost is divided by 100 into a multiplier, so 200 gives "x2"; zero
                // shows a dash.
                return loyaltyLevelsDetailsList.get(column).hourlyBonusBoostPercentage != 0 ? ("x" + (loyaltyLevelsDetailsList.get(column).hourlyBonusBoostPercentage / 100)) : emptyMark;
            }

            if (row == 2) {
                // The interval is always shown with the hours string, even when it is zero.
                return loyaltyLevelsDetailsList.get(column).hourlyBonusIntervalInHours + " " + context.getString(StringIds.vip_hours);
            }


            if (row == 3) {
                return loyaltyLevelsDetailsList.get(column).storeChipsBonusPercentage != 0 ? ("+" + loyaltyLevelsDetailsList.get(column).storeChipsBonusPercentage + "%") : emptyMark;
            }

            if (row == 4) {
                // Three cases. Zero points on any level but the last shows the per-level points
                // text. A positive value shows the unlock text and the level's point span, such as
                // 500 - 200 = 300. Anything else, such as zero on the last level, shows the invite
                // text.
                if (loyaltyLevelsDetailsList.get(column).pointsToUnlockVIPRepresentative == 0 && column != loyaltyLevelsDetailsList.size() - 1) {
                    return context.getString(StringIds.vip_point_for_level).toUpperCase();
                } else if (loyaltyLevelsDetailsList.get(column).pointsToUnlockVIPRepresentative > 0) {
                    return context.getString(StringIds.vip_points_to_unlock_next_VIP_representative) + "\n" +
                            (loyaltyLevelsDetailsList.get(column).maxPoints - loyaltyLevelsDetailsList.get(column).minPoints) + " " + context.getString(StringIds.vip_points_lvl);
                } else {
                    return context.getString(StringIds.vip_biglynvite).toUpperCase();
                }
            }

            return "oups";
        }
    }//END CLASS
}
