/*
 * Full-screen dialog listing strategies through a StrategyAdapter, with a seek bar that sets what
 * share of the bet amount becomes the budget and a panel showing a chosen strategy's description,
 * preview image and an animated torch view. The constructor builds the adapter with callbacks that
 * route selection and play events to the StrategyListener and drive the panel; onCreate binds the
 * views, so showStrategies must call show() before touching the seek bar. Opening the panel
 * disables the list and highlights the tapped info button; the mini close button restores both.
 * Closing fades mainLayout out and dismisses when the animation ends.
 */
package unnamed;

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
import com.brisaro.roulette.graphics.PlayStrategyDetails;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.views.StrategyPreviewTorchView;

import java.util.List;

public class StrategyDialog extends Dialog {

    /**
     * Info button currently highlighted; it is reset to the normal selector when another is chosen
     * or the panel is closed.
     */
    public View selectedButton;
    public FrameLayout previewBox;
    public FrameLayout mainLayout;
    public FrameLayout greenLightLayout;
    public LinearLayout descriptionLayout;
    public ImageView previewImage;
    public MyTextView titleText;
    public MyTextView fifthColumnText;
    public MyTextView descriptionText;
    public MyTextView seekText;
    public LinearLayout seekBarContainer;
    public ListView strategyList;
    public SeekBar seekBar;
    public List strategies;
    public Context context;
    public StrategyAdapter strategyAdapter;
    public StrategyListener listener;
    /**
     * Base for budgets, set by showStrategies: budget = betAmount * 0.1 * seek progress.
     */
    public long betAmount;

    public StrategyDialog(final Context context, RouletteScene scene, final StrategyListener listener) {
        super(context, R.style.FullScreenDialogTheme);
        this.context = context;
        this.listener = listener;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // Decoded once here and reused for every preview load in onShowStrategyInfo.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131231077, bfOptions);

        strategyAdapter = new StrategyAdapter(context, scene, new StrategyAdapter.StrategyActionListener() {
            @Override
            public void onStrategySelected(long budget, int strategyId) {
                listener.selectStrategy(budget, strategyId);
            }

            @Override
            public void onShowStrategyInfo(String name, String description, int strategyId, View v, View pl) {
                // The torch layer and description panel fade in together, over 300 ms and 350 ms.
                ObjectAnimator greenLightAlphaAnimation = ObjectAnimator.ofFloat(greenLightLayout, "alpha", 0.0f, 0.0f, 2.0f, 1.f);
                greenLightAlphaAnimation.setDuration(300);
                greenLightAlphaAnimation.start();
                ObjectAnimator strategyDescriptionAlphaAnimation = ObjectAnimator.ofFloat(descriptionLayout, "alpha", 0.0f, 1.0f);
                strategyDescriptionAlphaAnimation.setDuration(350);
                strategyDescriptionAlphaAnimation.start();

                // Clears the image so the previous strategy's preview is not left in place.
                previewImage.setImageBitmap(null);

                descriptionLayout.setVisibility(View.VISIBLE);
                titleText.setText(name);
                descriptionText.setText(description);
                // Scrolling is enabled and reset to the top, so a new description does not open at
                // the old scroll offset.
                descriptionText.setMovementMethod(new ScrollingMovementMethod());
                descriptionText.scrollTo(0, 0);

                // Removes the torch from an earlier selection; one new torch is added below.
                greenLightLayout.removeAllViews();

                // Locks the list while the panel is open; the mini close button and onStart enable
                // it again.
                strategyList.setEnabled(false);

                // desestacamos el ultimo botón
                if (selectedButton != null)
                    selectedButton.setBackgroundResource(R.drawable.strategy_button_info_selector);
                selectedButton = v;
                // ponemos el fondo del nuevo con el image button specular
                selectedButton.setBackgroundResource(2131231612);


                previewBox.setFocusable(true);
                try {
                    Thread.sleep(333);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only the screen-size bits are kept: XLARGE gets 60, size value 3 gets 46, and
                // any other size keeps 80.
                int layout = getContext().getResources().getConfiguration().screenLayout;
                layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
                float flameSize = 80;

                switch (layout) {
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        flameSize = 60;
                        break;
                    case 3:
                        flameSize = 46;
                        break;
                }

                // Torch size in pixels is round(flameSize * sd + sd + 0.5); flameSize 80 with
                // scaledDensity 2 gives round(162.5) = 163. Its position values are 70% of the
                // button's right edge and 70% of the gap from the description panel's top to the
                // list's top.
                final StrategyPreviewTorchView torch = new StrategyPreviewTorchView(getContext(), v.getRight() * 0.7f,
                        greenLightLayout.getLayoutParams().width,
                        (strategyList.getTop() - descriptionLayout.getTop()) * 0.7f,
                        Math.round(flameSize * CommonApplication.getInstance().getDisplayMetrics().scaledDensity + CommonApplication.getInstance().getDisplayMetrics().scaledDensity + 0.5f), v, pl, previewBox, layout, true);
                greenLightLayout.addView(torch);

                // Loads the preview for the chosen strategy id with the access code from the main
                // response, passing the bitmap decoded in the constructor.
                ScreenUtils.loadBitmap(context, previewImage, new RoulettePreviewRequest(strategyId, CommonApplication.getInstance().getMainResponse().access_code), bitmap);
            }

            @Override
            public void onCloseRequested() {
                fadeOutAndDismiss();
            }

            @Override
            public void onPlayStrategy(String name, List items, long budget) {
                // Forwards the play request with name, items and budget wrapped in
                // PlayStrategyDetails.
                listener.sendEvent(8228, new PlayStrategyDetails(name, items, budget));
            }


        });
    }

    /**
     * Shows 10 * progress as the percent, stores the progress in preferences and sends budget =
     * betAmount * 0.1 * progress to the adapter; betAmount 2000 at progress 5 shows "50 %" and
     * gives budget 1000. Reads seekBar and seekText, so onCreate must have run.
     */
    public final void updateBetPercent() {

        seekText.setText(String.valueOf(5 * 2 * seekBar.getProgress()) + " %");

        // no dejamos que pueda tocar zero
        if (seekBar.getProgress() == 0) {
            // setProgress fires onProgressChanged, which runs this method again, so the label,
            // stored value and budget all end up reflecting 1 rather than 0.
            seekBar.setProgress(1);
        }

        CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(R.string.strategies_betup_percent), seekBar.getProgress());

        if (strategyAdapter != null)
            strategyAdapter.setBudget((long) (this.betAmount * 0.1 * seekBar.getProgress()), seekBar.getProgress());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explore_strategies_dialog_layout);


        mainLayout = findViewById(R.id.mainLV);
        greenLightLayout = findViewById(R.id.drawGreenLight);
        descriptionLayout = findViewById(R.id.strategyDescription);
        previewImage = findViewById(R.id.imgPrevStrategy);
        titleText = findViewById(R.id.txtTitle);
        descriptionText = findViewById(R.id.txtDesc);
        // The description panel stays hidden until a strategy's info is shown.
        descriptionLayout.setVisibility(View.INVISIBLE);

        fifthColumnText = findViewById(R.id.fifthColumnText);
        fifthColumnText.setText(context.getString(R.string.strategies_dialog_bet));
        seekBarContainer = findViewById(R.id.inGameSeekBarLV);
        seekBarContainer.setVisibility(View.VISIBLE);
        previewBox = findViewById(R.id.previewBox);
        View closeMiniButton = findViewById(R.id.closeButtonMiniDialog);
        // Closes only the description panel, undoing what onShowStrategyInfo set: highlight,
        // locked list, preview, torch and texts.
        closeMiniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedButton != null) {
                    selectedButton.setBackgroundResource(R.drawable.strategy_button_info_selector);
                }
                strategyList.setEnabled(true);
                descriptionLayout.setVisibility(View.INVISIBLE);
                previewImage.setImageBitmap(null);
                greenLightLayout.removeAllViews();

                titleText.setText(null);
                descriptionText.setText(null);
                descriptionText.setMovementMethod(null);

            }
        });

        View exitButton = findViewById(R.id.exitButton);
        // Clears the panel's contents, then fades mainLayout out over 350 ms and dismisses when
        // the animation ends.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previewImage.setImageBitmap(null);
                greenLightLayout.removeAllViews();
                descriptionLayout.setVisibility(View.INVISIBLE);
                titleText.setText(null);
                descriptionText.setText(null);
                descriptionText.setMovementMethod(null);

                BaseEffects seff = Effectstype.FadeOut.getAnimator(350);
                seff.getAnimatorSet().addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }
                });
                seff.start(mainLayout);
            }
        });

        seekBar = findViewById(R.id.seekBar);
        // Progress runs from 0 to 10, each step worth 10% of the bet amount.
        seekBar.incrementProgressBy(1);
        seekBar.setMax(10);
        seekText = findViewById(R.id.seekText);

        // Restores the last stored step; with none stored, the default 5 shows "50 %".
        int initialPercent = CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(R.string.strategies_betup_percent), 5);
        seekBar.setProgress(initialPercent);
        seekText.setText(String.valueOf(10 * initialPercent) + " %");

        strategyAdapter.notifyDataSetChanged();

        strategyList = findViewById(R.id.strategiesList);
        strategyList.setAdapter(strategyAdapter);

        // Attached after the initial setProgress, so restoring the saved value does not run
        // updateBetPercent; showStrategies does that. Every later change, by the user or by code,
        // goes through updateBetPercent.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateBetPercent();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables the list in case the dialog was dismissed while the panel had it locked, then
        // slides the layout in from the bottom.
        strategyList.setEnabled(true);
        BaseEffects seff = Effectstype.SlideBottom.getAnimator(350);
        seff.start(mainLayout);
    }

    /**
     * Used for the adapter's close request; unlike the exit button, it leaves the panel contents
     * as they are.
     */
    public void fadeOutAndDismiss() {
        BaseEffects seff = Effectstype.FadeOut.getAnimator(350);
        seff.getAnimatorSet().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();

            }
        });
        seff.start(mainLayout);
    }

    /**
     * show() comes first because it runs onCreate on the first call, which binds the seek bar that
     * updateBetPercent reads; the adapter then gets the list and a budget computed from the new
     * betAmount.
     */
    public void showStrategies(List strategies, long betAmount) {
        this.strategies = strategies;
        this.betAmount = betAmount;
        show();
        strategyAdapter.setStrategies(strategies);
        strategyAdapter.notifyDataSetChanged();
        updateBetPercent();
    }

    public void updateStrategy(long budget, long betAmount) {
        // Passes both values to the adapter without touching the seek bar or the stored percent.
        strategyAdapter.setBetLimits(budget, betAmount);
    }
}
