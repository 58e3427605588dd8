/*
 * Feeds scratch cards into a ScratchView.ScratchEngine and reacts to the engine's callbacks
 * through the listener below. When the engine reports END, the result text is animated and the
 * next card is reset after a two-second delay. When the engine asks for more cards, one fetch is
 * submitted to the base executor and its answer comes back on the UI thread in
 * onScratchesResponse. The requesting flag keeps further fetches out until that answer has been
 * handled.
 */
package com.brisaro.common.activities;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ScratchTextView;
import com.brisaro.common.views.ScratchView;

import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

/**
 * The player's scratch cards, one at a time: the lobby loads them into
 * CommonApplication.getScratchesResponse() and opens this screen. A card ends when its three
 * matching amounts (or all nine cells of a losing card) are scratched; the next one follows.
 * Touching a card when none is left asks the server again and closes when it has none.
 */
public class ScratchActivity extends PopUpActivity {

    /**
     * A 3 by 3 grid gives the nine cells of a card; BRUSH and REVEAL_THRESHOLD are passed to the
     * engine as they stand.
     */
    private static final int ROWS = 3, COLUMNS = 3, BRUSH = 10;
    private static final float REVEAL_THRESHOLD = 0.5f;
    private static final long NEXT_CARD_DELAY = 2000;

    private ScratchView.ScratchEngine engine;
    private MyTextView countText;
    private ScratchTextView resultText;
    private volatile boolean requesting;

    private final Runnable nextCardRunnable = () -> {
        // With no card left nothing is reset, so the finished card and its result stay on screen.
        if (engine.count > 0) {
            resultText.setText("");
            engine.reset();
        }
    };

    private final Runnable getScratchesRunnable = new Runnable() {
        @Override
        public void run() {
            // Stored as the retry action, so retrying from the network dialog runs this fetch
            // again.
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            Pair<ScratchesResponse, ?> pair = new GetScratchesRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
            runOnUiThread(hideProgressBarRunnable);
            // The first value is null when the request failed; it is handled on the UI thread,
            // where the engine and the dialogs are touched.
            runOnUiThread(() -> onScratchesResponse(pair.first));
        }
    };

    private final ScratchView.EngineListener engineListener = new ScratchView.EngineListener() {
        @Override
        public void onStateChanged(ScratchView.ScratchThreadEngineState state) {
            if (state == ScratchView.ScratchThreadEngineState.END) {
                showResult(engine.getResponse());
                countText.postDelayed(nextCardRunnable, NEXT_CARD_DELAY);
            }
        }

        @Override
        public void onCountChanged(int count, boolean stayOverview) {
            countText.setText(getString(StringIds.scratch_cards_left).replace("$1", String.valueOf(count)));
        }

        @Override
        public void onScratchStarted() {
        }

        @Override
        public void onScratchStopped() {
        }

        @Override
        public void onScratchRequested() {
            // Only one fetch at a time: the flag is cleared when an answer is a failure or brings
            // cards, and an answer without cards closes the screen instead.
            if (!requesting) {
                requesting = true;
                executor.submit(getScratchesRunnable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.scratchActivity);
        countText = findViewById(ViewIds.scratchCountText);
        resultText = findViewById(ViewIds.scratchResultText);
        findViewById(ViewIds.scratchCloseButton).setOnClickListener(v -> finish());

        float density = getResources().getDisplayMetrics().density;
        float width = BitmapFactory.decodeResource(getResources(), DrawableIds.scratchCover).getWidth();
        // The scale makes the cover 280 dp wide: at density 2 with a 400 px cover, 280 * 2 / 400 =
        // 1.4.
        engine = new ScratchView.ScratchEngine(280 * density / width, ROWS, COLUMNS, BRUSH, REVEAL_THRESHOLD, null);
        engine.setListener(engineListener);
        engine.reset();
        ScratchView scratchView = new ScratchView(this, engine);
        FrameLayout container = findViewById(ViewIds.scratchCardContainer);
        // The view is given the engine's own width and height, so the container sizes it to the
        // scaled card.
        container.addView(scratchView, new FrameLayout.LayoutParams(engine.getWidth(), engine.getHeight()));
        ScratchesResponse scratches = CommonApplication.getInstance().getScratchesResponse();
        // Starts with the cards the lobby loaded before opening this screen.
        engine.addResponses(scratches.scratchesResponse);
    }

    private void onScratchesResponse(ScratchesResponse response) {
        if (isFinishing()) {
            return;
        }
        // A failed request leaves the screen open with the network dialog, and the flag is cleared
        // so a later request can ask again.
        if (response == null) {
            requesting = false;
            networkConnectionProblemsDialog.show();
        } else if (ScratchesResponse.ScratchesResponseCode.valueOf(response.code) == ScratchesResponse.ScratchesResponseCode.SUCCESS
                && response.scratchesResponse != null && !response.scratchesResponse.isEmpty()) {
            requesting = false;
            engine.addResponses(response.scratchesResponse);
        } else {
            finish();
        }
    }

    /** The amount won in green, or "No win" in pink, fading in from the normal colours. */
    private void showResult(ScratchResponse card) {
        boolean won = card.amount_won > 0;
        resultText.setText(won ? "+" + FormatMoney.formatAbbreviated(card.amount_won) : getString(StringIds.scratch_no_win));
        resultText.setMode(won ? ScratchTextView.ScratchTextViewMode.NORMAL_TO_WIN : ScratchTextView.ScratchTextViewMode.NORMAL_TO_LOSE);
        ObjectAnimator.ofFloat(resultText, "progress", 0f, 1f).setDuration(500).start();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending next-card reset, which would otherwise run on the engine after the
        // screen is gone.
        countText.removeCallbacks(nextCardRunnable);
        super.onDestroy();
    }
}
