/*
 * Hosts the lucky wheel popup. It checks that the app is online and has winning points, then wires
 * sounds, music and a not-enough-diamonds dialog into a LuckyWheelView and picks free or super
 * spin mode for the button. A tap calls wheelView.spin, which reports back through
 * onSpinRequested. A valid request runs spinTask on the inherited executor, which makes the spin
 * request off the UI thread and posts the result back to stop the wheel or handle the error code.
 * wheelType is set on the UI thread and read by spinTask.
 */
package com.brisaro.common.luckywheel;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PopUpActivity;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyTextView;

import java.util.HashMap;

import unnamed.AppLog;
import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ConfirmDialog;
import unnamed.Callback;
import unnamed.SoundIds;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.WheelListener;

public class LuckyWheelActivity extends PopUpActivity {
    public static final String TAG = LuckyWheelActivity.class.getName();

    public LuckyWheelView wheelView;
    public FrameLayout spinButton;
    public TextView spinLabel;
    public ImageView coinIcon;
    public MyTextView winText;
    public SoundPoolManager soundManager;
    public MediaPlayer mediaPlayer;
    public ConfirmDialog popupDialog;
    /**
     * Read from the "openFree" intent extra in onCreate. Free mode needs this to be true and
     * lucky_wheel_balance to be positive.
     */
    public Boolean freeSpinRequested;
    /**
     * Current mode, set only by setWheelType. spinTask reads it on the executor thread to choose
     * the forceNormalSpins flag.
     */
    public LuckyWheelType wheelType;
    public Runnable showDialogRunnable = this::showPopupDialog;
    /**
     * Runs on the executor, not the UI thread. The blocking call() sits between showing and hiding
     * the progress bar, and all view work is posted back with runOnUiThread.
     */
    public Runnable spinTask = new Runnable() {
        @Override
        public void run() {
            // Stores itself in the inherited retryRunnable field before the request is made.
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // SUPER_SPIN sends forceNormalSpins=true and FREE_SPIN sends false. A null first
            // element means no parsed reply, which onSpinFailure treats as a connection problem.
            Pair<LuckyVerticalWheelSpinResponse, ?> spinResponse = new LuckyVerticalWheelSpinRequest(wheelType == LuckyWheelType.SUPER_SPIN).call();
            runOnUiThread(hideProgressBarRunnable);


            if (spinResponse.first == null || LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.valueOf(spinResponse.first.code) != LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.SUCCESS) {
                runOnUiThread(() -> onSpinFailure(spinResponse));
                // After a failed spin the wheel is re-enabled so the player can tap again.
                wheelView.enableSpin();
            } else {
                runOnUiThread(() -> onSpinSuccess(spinResponse));
                // The consumed-diamonds event is logged for every successful spin, but the
                // spent-diamonds event only when charged_amount is nonzero. A spin charged 0
                // therefore logs just the first event.
                AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.LUCKY_WHEEL_SPIN, spinResponse.first.charged_amount);
                if (spinResponse.first.charged_amount != 0) {
                    AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.LUCKY_WHEEL_SPIN, spinResponse.first.charged_amount);
                }
            }
        }

        private void onSpinSuccess(Pair<LuckyVerticalWheelSpinResponse, ?> spinResponse) {
            // Posted callbacks can run after finish(), so nothing is touched once the activity is
            // finishing.
            if (isFinishing()) return;
            // has_free_spins holds the remaining count and is copied into the shared
            // lucky_wheel_balance, which selectSpinType and setWheelType read later. For example,
            // 0 remaining turns free-spin mode off on the wheel.
            CommonApplication.getInstance().getMainResponse().lucky_wheel_balance = spinResponse.first.has_free_spins;
            wheelView.reset();
            wheelView.setNextSpin(spinResponse.first.has_free_spins, spinResponse.first.cost_for_spinning);
            wheelView.setFreeSpinMode(spinResponse.first.has_free_spins > 0);
            // Called last, after reset and the next-spin setup, with the winning point's id as the
            // stop target.
            wheelView.stopAt(spinResponse.first.luckyWheelWinningPointResponse.id);
            AppLog.debug(TAG, "Stop Wheel at id: " + spinResponse.first.luckyWheelWinningPointResponse.id + " prize is: " + spinResponse.first.luckyWheelWinningPointResponse.description);
        }

        private void onSpinFailure(Pair<LuckyVerticalWheelSpinResponse, ?> spinResponse) {
            if (isFinishing()) return;
            // A null response means no usable reply, so the wheel is stopped and the connection
            // dialog is shown. A non-null response leaves the wheel to the enableSpin call in the
            // task.
            if (spinResponse.first == null) {
                wheelView.stopSpinning();
                networkConnectionProblemsDialog.show();
            } else {
                // Codes without a case here fall through with no action. A missing winning-points
                // table closes the popup, and a lack of diamonds shows the same dialog as an
                // invalid spin request.
                switch (LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.valueOf(spinResponse.first.code)) {
                    case AUTHENTICATION_FAILED:
                    case MISSING_FIELDS:
                    case UNRECOGNIZED:
                        CommonApplication.getInstance().showCenteredToast(getString(StringIds.genericErrorMessage), true);
                        break;
                    case LUCKY_WINNING_POINTS_NOT_FOUND:
                        finish();
                        break;
                    case NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN:
                        showDialogRunnable.run();
                        break;
                }
            }
        }
    };

    /**
     * Guarded because onDestroy sets popupDialog to null while posted runnables may still call
     * this.
     */
    private void showPopupDialog() {
        if (popupDialog != null) {
            popupDialog.show();
        }
    }

    /**
     * All sizes scale with the current text size. For example, a 40 px label gets its line spacing
     * reduced by 6.4 px and a shadow with radius (int) 6.96 = 6 and offsets (int) 6.0 = 6 px in
     * each direction.
     */
    private void styleSpinTexts() {
        winText.setLineSpacing(winText.getTextSize() * 0.12f, 1);
        Utilities.applyTextShadow(this, winText);
        spinLabel.setLineSpacing(spinLabel.getTextSize() * -0.16f, 1);
        spinLabel.setShadowLayer((int) (spinLabel.getTextSize() * 0.174f), (int) (spinLabel.getTextSize() * 0.15f), (int) (spinLabel.getTextSize() * 0.15f), 0xff000000);
    }

    /**
     * Switches the button art, the wheel's spin type, the "WIN UP TO" caption and the button label
     * between the two modes. It writes to spinButton, spinLabel, coinIcon and winText, so those
     * views must be found first.
     */
    public final void setWheelType(LuckyWheelType wheelType) {
        this.wheelType = wheelType;
        if (wheelType == LuckyWheelType.FREE_SPIN) {
            spinButton.setBackgroundResource(DrawableIds.freeSpinButton);
            wheelView.setSpinType(0);
            // The amount is prefixed with a space and starts at index 10, the length of "WIN UP
            // TO\n". The 2x span therefore covers exactly the space and the amount.
            String text = " " + FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxFreeSpinAmount);
            SpannableString str = new SpannableString("WIN UP TO\n" + text);
            str.setSpan(new RelativeSizeSpan(1f), 0, 10, 0);
            str.setSpan(new RelativeSizeSpan(2f), 10, 10 + text.length(), 0);
            winText.setText(str);
            text = String.valueOf(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance);
            // With a balance of 3 the label is "FREE\nSPIN\n3". Here 0-5 is "FREE\n" at 1.2x, 5-10
            // is "SPIN\n" at 1.8x, and 10-11 is "3" at 1.2x in the first line's colour.
            str = new SpannableString("FREE\nSPIN\n" + text);
            str.setSpan(new RelativeSizeSpan(1.2f), 0, 5, 0);
            str.setSpan(new RelativeSizeSpan(1.8f), 5, 10, 0);
            str.setSpan(new RelativeSizeSpan(1.2f), 10, 10 + text.length(), 0);
            str.setSpan(new ForegroundColorSpan(0xFFBAFF00), 0, 5, 0);
            str.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 5, 10, 0);
            str.setSpan(new ForegroundColorSpan(0xFFBAFF00), 10, 10 + text.length(), 0);
            spinLabel.setText(str);
            coinIcon.setVisibility(View.GONE);
        } else {
            spinButton.setBackgroundResource(DrawableIds.superSpinButton);
            wheelView.setSpinType(1);
            String text = " " + FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxAmount);
            SpannableString str = new SpannableString("WIN UP TO\n" + text);
            str.setSpan(new RelativeSizeSpan(1f), 0, 10, 0);
            str.setSpan(new RelativeSizeSpan(2f), 10, 10 + text.length(), 0);
            winText.setText(str);
            // The cost carries three leading spaces. The offsets shift by one because "SUPER\n" is
            // six characters, so the middle line spans 6-11 and the cost starts at 11.
            text = "   " + String.valueOf(CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning);
            str = new SpannableString("SUPER\nSPIN\n" + text);
            str.setSpan(new RelativeSizeSpan(1.2f), 0, 6, 0);
            str.setSpan(new RelativeSizeSpan(1.8f), 6, 11, 0);
            str.setSpan(new RelativeSizeSpan(1.2f), 11, 11 + text.length(), 0);
            str.setSpan(new ForegroundColorSpan(0xFFBAFF00), 0, 6, 0);
            str.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 6, 11, 0);
            str.setSpan(new ForegroundColorSpan(0xFFBAFF00), 11, 11 + text.length(), 0);
            spinLabel.setText(str);
            // The coin icon shows only in super mode, where the label carries a price.
            coinIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Free mode is chosen only when a free spin was requested and the balance is positive. For
     * example, a request with a balance of 0 falls back to SUPER_SPIN. onCreate applies the same
     * rule inline.
     */
    public final void selectSpinType() {
        if (CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0 && freeSpinRequested) {
            setWheelType(LuckyWheelType.FREE_SPIN);
        } else {
            setWheelType(LuckyWheelType.SUPER_SPIN);
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Set before super.attachBaseContext runs, so that call already sees the false value.
        applyDensityChanges = false;
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exits before any view or sound setup, since the rest of onCreate and setWheelType read
        // the winning points and the main response.
        if (!CommonApplication.isOnlineAndReady() || CommonApplication.getInstance().getLuckyWheelWinningPoints() == null) {
            finish();
            return;
        }

        setContentView(LayoutIds.luckyWheelLayout);
        wheelView = findViewById(ViewIds.luckyWheelView);
        // Bundle.getBoolean returns false when the extra is absent, so the popup then opens in
        // super mode.
        freeSpinRequested = getIntent().getExtras().getBoolean("openFree");
        HashMap<Integer, CommonSoundResource> soundResources = new HashMap<>();
        soundResources.put(1, new CommonSoundResource(SoundIds.spinComplete));
        soundResources.put(2, new CommonSoundResource(SoundIds.spinning));
        soundResources.put(3, new CommonSoundResource(SoundIds.pegs));
        soundResources.put(4, new CommonSoundResource(SoundIds.rewindSpinning));
        soundResources.put(5, new CommonSoundResource(SoundIds.rewind));
        soundResources.put(8, new CommonSoundResource(SoundIds.loser));
        soundResources.put(7, new CommonSoundResource(SoundIds.roll));
        // The load listener shows and hides the progress bar on the UI thread while the numbered
        // sound resources load; 0.5f is passed along with the map.
        soundManager = new SoundPoolManager(new SoundPoolManager.SoundLoadListener() {
            @Override
            public void onLoadStart() {
                runOnUiThread(showProgressBarRunnable);
            }

            @Override
            public void onLoadComplete() {
                runOnUiThread(hideProgressBarRunnable);
            }
        }, soundResources, 0.5f);
        // MediaPlayer.create returns null when it fails, so every later use of mediaPlayer checks
        // for null.
        mediaPlayer = MediaPlayer.create(this, SoundIds.wheelMusic);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.35f, 0.35f);
        }
        // The cost is formatted once here to replace "$1" in the message, so later cost changes
        // are not shown in this dialog.
        popupDialog = new ConfirmDialog(this,
                getString(StringIds.notEnoughDiamondsTitle),
                getString(StringIds.notEnoughDiamondsMessage).replace(
                        "$1", FormatMoney.formatAbbreviated(CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning)));

        popupDialog.setListener(new Callback() {
            @Override
            public void onConfirm() {
                // Confirming returns result code 5 to the caller and closes the popup. Cancelling
                // only leaves the dialog.
                setResult(5);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });

        wheelView.setListener(new WheelListener() {
            @Override
            public void onSpinRequested(boolean isValid) {
                if (isValid) {
                    executor.submit(spinTask);
                } else {
                    runOnUiThread(showDialogRunnable);
                }
            }

            @Override
            public void onSelectSpinType() {
                selectSpinType();
            }

            @Override
            public void onClose() {
                finish();
            }
        });

        // The sound manager, music and free-mode flag are handed to the wheel before init().
        wheelView.setSoundManager(soundManager, mediaPlayer);
        wheelView.setFreeSpinMode(freeSpinRequested);
        wheelView.init();
        spinButton = findViewById(ViewIds.spinButton);
        spinLabel = findViewById(ViewIds.spinButtonLabel);
        spinLabel.setTypeface(CommonApplication.getInstance().getPassionOneFont());
        coinIcon = findViewById(ViewIds.spinCoinIcon);
        winText = findViewById(ViewIds.winUpToText);
        spinButton.setOnClickListener(v -> wheelView.spin());
        // The button views are looked up before this call because setWheelType writes to all of
        // them.
        if (!freeSpinRequested || CommonApplication.getInstance().getMainResponse().lucky_wheel_balance <= 0) {
            setWheelType(LuckyWheelType.SUPER_SPIN);
        } else {
            setWheelType(LuckyWheelType.FREE_SPIN);
        }
        // Text styling is deferred until spinLabel has been laid out.
        Utilities.runAfterLayout(spinLabel, this::styleSpinTexts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each resource is released and nulled, and showPopupDialog checks popupDialog for null
        // before using it.
        if (popupDialog != null) {
            popupDialog.hide();
            popupDialog.cancel();
            popupDialog = null;
        }
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        wheelView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music keeps playing muted rather than paused. onResume sets its volume to 1f, not the
        // 0.35f set in onCreate.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
        soundManager.stopAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the wheel resume each time the activity is started again.
        wheelView.resume();
    }
}
