/*
 * Shows the in-game version of the strategy list, adding a bet-percentage slider and forwarding
 * buy and play actions to the listener given to the constructor. Info taps open the same
 * description panel and torch preview. showStrategies stores the bet amount and calls show(),
 * which runs onCreate on first use to bind the views, then feeds the adapter and recomputes the
 * budget from the slider. Each slider step is 10% of betAmount; the position is saved in
 * preferences and restored in onCreate. The dialog slides in on start and fades out before it is
 * dismissed, both through fadeOutAndDismiss and through the exit button.
 */
package com.brisaro.roulette.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.dialogseffects.BaseEffects;
import com.brisaro.common.dialogs.dialogseffects.Effectstype;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.adapters.StrategiesInGameAdapter;
import com.brisaro.roulette.graphics.PlayStrategyDetails;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.requests.GetStrategyPreviewImageRequest;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.StrategyPreviewTorchView;

import java.util.List;

import unnamed.ScreenUtils;

public class ExploreStrategiesInGameDialog extends Dialog {

    public Context context;
    public ListView strategyList;
    public StrategiesInGameAdapter adapter;
    public List<StrategyResponse> strategies;
    public FrameLayout greenLightLayout, mainLayout, previewBox;
    public LinearLayout descriptionLayout, seekBarLayout;
    public SeekBar betSeekBar;
    public MyTextView titleView, descView, betLabel, seekText;
    public ImageView previewImage;
    public View selectedView;
    /**
     * Base amount that updateBetPercent scales by the slider position to get the budget passed to
     * the adapter.
     */
    public long betAmount;

    public ExploreStrategiesInGameDialog(final Context context, final RouletteScene scene,
                                         final ExploreStrategiesDialogListener listener) {
        super(context, R.style.FullScreenDialogTheme);

        this.context = context;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_strategy_icon, new BitmapFactory.Options());
        // The scene is handed to the adapter. Every callback below runs against view fields that
        // are only set once onCreate has run.
        adapter = new StrategiesInGameAdapter(context, scene,
                new StrategiesInGameAdapter.StrategyInGameAdapterListener() {
                    @Override
                    public void onShowStrategyInfo(final String name, final String description,
                                                 final int strategyId, final View clickedView,
                                                 final View parentView) {
                        // Same keyframes as a plain fade-in but with a delay: alpha is held at 0
                        // for the first third of 300 ms, then rises past 1 before settling at 1.
                        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(greenLightLayout,
                                "alpha", 0f, 0f, 2f, 1f);
                        anim1.setDuration(300);
                        anim1.start();
                        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(descriptionLayout,
                                "alpha", 0f, 1f);
                        anim2.setDuration(350);
                        anim2.start();

                        previewImage.setImageBitmap(null);
                        descriptionLayout.setVisibility(View.VISIBLE);
                        titleView.setText(name);
                        descView.setText(description);
                        descView.setMovementMethod(new ScrollingMovementMethod());
                        descView.scrollTo(0, 0);

                        // Removes the old torch, locks the list until the close button is pressed,
                        // and moves the highlight from the previous row to the clicked one.
                        greenLightLayout.removeAllViews();
                        strategyList.setEnabled(false);
                        if (ExploreStrategiesInGameDialog.this.selectedView != null)
                            ExploreStrategiesInGameDialog.this.selectedView
                                    .setBackgroundResource(
                                            R.drawable.strategy_button_info_selector);
                        ExploreStrategiesInGameDialog.this.selectedView = clickedView;
                        ExploreStrategiesInGameDialog.this.selectedView.setBackgroundResource(
                                R.drawable.box_corner_and_green_border_and_gradient);
                        previewBox.setFocusable(true);

                        // The pause lets the fade-ins above start before the torch geometry is
                        // measured and drawn.
                        try {
                            Thread.sleep(333);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The offsets are larger than in the lobby dialog: 80 dp by default, 46 dp
                        // for large and 60 dp for xlarge screens.
                        final int screenLayout = getContext().getResources().getConfiguration().screenLayout
                                & Configuration.SCREENLAYOUT_SIZE_MASK;
                        // top offset of the preview torch, depending on the screen size
                        int topExtent = 80;
                        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
                            topExtent = 46;
                        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                            topExtent = 60;

                        // Worked example: on a large screen with scaledDensity 3, the offset is
                        // round(46*3 + 3 + 0.5) = round(141.5) = 142 px. Here the height factor is
                        // 0.7 instead of 0.4, and the final flag is true.
                        final StrategyPreviewTorchView torchView = new StrategyPreviewTorchView(
                                getContext(), 0.7f * clickedView.getRight(),
                                greenLightLayout.getLayoutParams().width,
                                0.7f * (strategyList.getTop() - descriptionLayout.getTop()),
                                Math.round(topExtent * CommonApplication.getInstance().getDisplayMetrics().scaledDensity
                                        + CommonApplication.getInstance().getDisplayMetrics().scaledDensity + 0.5f),
                                clickedView, parentView, previewBox, screenLayout, true);
                        greenLightLayout.addView(torchView);

                        ScreenUtils.loadBitmap(context, previewImage,
                                new GetStrategyPreviewImageRequest(strategyId,
                                        CommonApplication.getInstance().getMainResponse().access_code),
                                bitmap);
                    }

                    @Override
                    public void onBuyStrategy(final long id, final int price) {
                        listener.onStrategySelected(id, price);
                    }

                    @Override
                    public void onStrategyPlayed() {
                        // After the adapter reports a played strategy, the dialog closes with the
                        // fade-out rather than an immediate dismiss.
                        fadeOutAndDismiss();
                    }

                    @Override
                    public void onPlayStrategy(final String name, final List<StrategyBetResponse> betResponses,
                                         final long amount) {
                        // Wraps the strategy name, its bets and the amount into a
                        // PlayStrategyDetails and passes it with this fixed action code to the
                        // listener.
                        listener.onStrategyAction(8228,
                                new PlayStrategyDetails(name, betResponses, amount));
                    }
                });
    }

    /**
     * dismiss() runs only when the 350 ms fade on mainLayout ends, so onCreate must already have
     * bound mainLayout.
     */
    public void fadeOutAndDismiss() {
        final BaseEffects animIn = Effectstype.FadeOut.getAnimator(350);
        animIn.getAnimatorSet().addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                ExploreStrategiesInGameDialog.this.dismiss();
            }
        });
        animIn.start(mainLayout);
    }

    public void showStrategies(final List<StrategyResponse> strategies, final long betAmount) {
        this.strategies = strategies;
        this.betAmount = betAmount;
        // show() comes before the adapter updates because the first show runs onCreate, which
        // creates betSeekBar and seekText; updateBetPercent reads both.
        show();
        adapter.setStrategies(strategies);
        adapter.notifyDataSetChanged();
        updateBetPercent();
    }

    /**
     * Passes the balance and the total of current bets to the adapter as its bet limits.
     */
    public void updateStrategyStats(final long totalBalance, final long totalTotalBets) {
        adapter.setBetLimits(totalBalance, totalTotalBets);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.explore_strategies_dialog_layout);

        mainLayout = (FrameLayout) findViewById(R.id.mainLV);
        greenLightLayout = (FrameLayout) findViewById(R.id.drawGreenLight);
        descriptionLayout = (LinearLayout) findViewById(R.id.strategyDescription);
        previewImage = (ImageView) findViewById(R.id.imgPrevStrategy);
        titleView = (MyTextView) findViewById(R.id.txtTitle);
        descView = (MyTextView) findViewById(R.id.txtDesc);
        descriptionLayout.setVisibility(View.INVISIBLE);
        betLabel = (MyTextView) findViewById(R.id.fifthColumnText);
        // Same layout as the lobby dialog, but the fifth column is labelled as the bet and the
        // seek bar row is shown.
        betLabel.setText(context.getString(R.string.strategies_dialog_bet));
        seekBarLayout = (LinearLayout) findViewById(R.id.inGameSeekBarLV);
        seekBarLayout.setVisibility(View.VISIBLE);
        previewBox = (FrameLayout) findViewById(R.id.previewBox);

        // Closes only the description panel: it clears the highlight, image, torch and text, and
        // re-enables the list.
        findViewById(R.id.closeButtonMiniDialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        if (ExploreStrategiesInGameDialog.this.selectedView != null)
                            ExploreStrategiesInGameDialog.this.selectedView
                                    .setBackgroundResource(
                                            R.drawable.strategy_button_info_selector);
                        strategyList.setEnabled(true);
                        descriptionLayout.setVisibility(View.INVISIBLE);

                        previewImage.setImageBitmap(null);
                        greenLightLayout.removeAllViews();
                        titleView.setText(null);
                        descView.setText(null);
                        descView.setMovementMethod(null);
                    }
                });

        // Clears the panel first, then dismisses only after a 350 ms fade-out of the main layout.
        findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                previewImage.setImageBitmap(null);
                greenLightLayout.removeAllViews();
                descriptionLayout.setVisibility(View.INVISIBLE);
                titleView.setText(null);
                descView.setText(null);
                descView.setMovementMethod(null);

                BaseEffects animIn = Effectstype.FadeOut.getAnimator(350);
                animIn.getAnimatorSet().addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        ExploreStrategiesInGameDialog.this.dismiss();
                    }
                });
                animIn.start(mainLayout);
            }
        });

    	// Positions 0 to 10, each worth 10%; updateBetPercent moves 0 up to 1.
    	betSeekBar = (SeekBar)findViewById(R.id.seekBar);
        betSeekBar.incrementProgressBy(1);
        betSeekBar.setMax(10);
        seekText = (MyTextView)findViewById(R.id.seekText);
        // The saved position defaults to 5, shown as "50 %"; a saved 3 would show "30 %".
        int percent = CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(R.string.strategies_betup_percent), 5);
        betSeekBar.setProgress(percent);
        seekText.setText(String.valueOf(percent * 10) + " %");
        
        // The adapter refreshes before the list is bound to it, so the list starts from the
        // current strategies and limits.
        adapter.notifyDataSetChanged();

        strategyList = (ListView) findViewById(R.id.strategiesList);
        strategyList.setAdapter(adapter);
        
        // Every progress change, including setProgress calls made in code, recomputes the
        // percentage text, the saved preference and the budget.
        betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateBetPercent();
			}
		});
    }
    
    /**
     * Worked example: betAmount 2000 at position 3 shows "30 %", saves 3 and sets the budget to
     * (long)(0.1*2000*3) = 600. A position of 0 is moved to 1. That triggers a nested call which
     * rewrites the text to "10 %" before this call saves and budgets with position 1.
     */
    public final void updateBetPercent(){
        seekText.setText(String.valueOf(betSeekBar.getProgress() * 10) + " %");
    	if(betSeekBar.getProgress() == 0)
    		betSeekBar.setProgress(1);
    	CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(R.string.strategies_betup_percent), betSeekBar.getProgress());
    	// Guarded because the slider listener can fire before or after the adapter is set.
    	if(adapter != null)
    		adapter.setBudget((long) (0.1*betAmount*betSeekBar.getProgress()), betSeekBar.getProgress()); 
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables the list each time the dialog starts, in case it was closed while a strategy
        // panel had it locked, then slides the main layout in from the bottom over 350 ms.
        strategyList.setEnabled(true);
        BaseEffects animIn = Effectstype.SlideBottom.getAnimator(350);
        animIn.start(mainLayout);
    }

}
