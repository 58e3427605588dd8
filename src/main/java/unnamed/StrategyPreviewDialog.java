/*
 * Full-screen dialog that lists strategies and shows a preview panel for the one tapped. The
 * constructor builds the adapter whose click callback drives the preview, while onCreate inflates
 * the layout and binds the views that callback uses, so no item can be handled before onCreate has
 * run. A click disables the list, highlights the button, fills the description and adds a torch
 * view; the close button undoes this, and the exit button drops the adapter and dismisses.
 */
package unnamed;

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

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.views.StrategyPreviewTorchView;

import java.util.List;

public class StrategyPreviewDialog extends Dialog {

    public FrameLayout            previewBox;
    public FrameLayout            greenLightBox;
    public FrameLayout            mainLayout;
    public LinearLayout           descriptionLayout;
    public LinearLayout           seekBarLayout;
    public MyTextView             titleText;
    public MyTextView             descriptionText;
    public ImageView              previewImage;
    public List                   strategies;
    public StrategyAdapter2       strategyAdapter;
    public ListView               strategiesList;
    public StrategyListener       strategyListener;
    public Context                context;
    /**
     * Button currently shown as pressed; each click restores the previous one to the normal
     * selector before replacing it, so at most one button looks pressed.
     */
    public View                   selectedButton;
    public MyTextView             levelText;

    public void setStrategies(List strategies) {
        this.strategies = strategies;
        this.strategyAdapter.setStrategies(strategies);
    }

    public void setStrategyListener(StrategyListener strategyListener) {
        this.strategyListener = strategyListener;
    }

    public StrategyPreviewDialog(Context context) {
        super(context, R.style.FullScreenDialogTheme);
        this.context = context;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decoded once here and captured by the click callback, where it is passed to
        // ScreenUtils.loadBitmap as the default bitmap for every preview.
        final Bitmap defaultBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.table_area_background, opt);

        this.strategyAdapter = new StrategyAdapter2(getContext(), new StrategyAdapter2.ItemListener() {

            @Override
            public void onUnlockRequested(long strategyId, final int position) {
                // Forwards straight to strategyListener, so setStrategyListener must have been
                // called before any unlock request.
                strategyListener.onUnlockRequested(strategyId, position);
            }

            @Override
            public void onStrategyClicked(String title, String description, final int id, final View newSelectedButton, final View selectedCircle) {

                // The keyframes 0, 0, 2, 1 keep alpha at 0 for the first third of the 300 ms, then
                // take it up to 2 and back down to 1.
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(greenLightBox, "alpha", 0f, 0F, 2F, 1F);
                alphaAnim.setDuration(300);
                alphaAnim.start();

                ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(descriptionLayout, "alpha", 0F, 1F);
                alphaAnim2.setDuration(350);
                alphaAnim2.start();
                // Clears the previous strategy's image before the new request is issued at the end
                // of this callback.
                previewImage.setImageBitmap(null);
                descriptionLayout.setVisibility(View.VISIBLE);
                titleText.setText(title);
                descriptionText.setText(description);
                // A fresh ScrollingMovementMethod lets long descriptions scroll, and scrollTo(0,
                // 0) resets the position left by the previous strategy.
                descriptionText.setMovementMethod(new ScrollingMovementMethod());
                descriptionText.scrollTo(0, 0);
                greenLightBox.removeAllViews();

                // The list stays disabled until the close button re-enables it.
                strategiesList.setEnabled(false);

                if (selectedButton != null) {
                    selectedButton.setBackgroundResource(R.drawable.strategy_button_info_selector);
                }
                selectedButton = newSelectedButton;
                selectedButton.setBackgroundResource(R.drawable.strategy_button_info_rpessed_selector);
                previewBox.setFocusable(true);
                try {
                    Thread.sleep(333);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the screen size
                // class, which picks the multiplier below and is also passed to the torch view.
                int screenSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Small, normal and undefined sizes keep 45; large uses 3 and xlarge 16. The fifth
                // torch argument is round(m * sd + sd + 0.5) with sd the scaled density, e.g. sd 2
                // gives round(92.5) = 93 by default and round(8.5) = 9 on large screens.
                float densityMultiplier = 45;
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    densityMultiplier = 3;
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    densityMultiplier = 16;
                }

                // Uses the current layout: 70% of the button's right edge and 40% of the distance
                // from the description layout's top to the list's top.
                StrategyPreviewTorchView strategyPreviewTorchView = new StrategyPreviewTorchView(getContext(),
                        newSelectedButton.getRight() * 0.7F,
                        greenLightBox.getLayoutParams().width,
                        (strategiesList.getTop() - descriptionLayout.getTop()) * 0.4F,
                        Math.round((densityMultiplier * CommonApplication.getInstance().getDisplayMetrics().scaledDensity) + CommonApplication.getInstance().getDisplayMetrics().scaledDensity + 0.5F),
                        newSelectedButton,
                        selectedCircle, previewBox,
                        screenSize,
                        false);
                greenLightBox.addView(strategyPreviewTorchView);

                // The request pairs the strategy id with the access code from the application's
                // main response.
                ScreenUtils.loadBitmap(context, previewImage,
                        new RoulettePreviewRequest(id, CommonApplication.getInstance().getMainResponse().access_code),
                        defaultBmp);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.explore_strategies_dialog_layout);
        // Views are bound here rather than in the constructor because findViewById needs the
        // content view set just above.
        mainLayout = (FrameLayout) findViewById(R.id.mainLV);
        greenLightBox = (FrameLayout) findViewById(R.id.drawGreenLight);
        descriptionLayout = (LinearLayout) findViewById(R.id.strategyDescription);
        previewImage = (ImageView) findViewById(R.id.imgPrevStrategy);
        titleText = (MyTextView) findViewById(R.id.txtTitle);
        descriptionText = (MyTextView) findViewById(R.id.txtDesc);
        levelText = (MyTextView) findViewById(R.id.fifthColumnText);
        levelText.setText(context.getString(R.string.strategies_dialog_level));
        seekBarLayout = (LinearLayout) findViewById(R.id.inGameSeekBarLV);
        seekBarLayout.setVisibility(View.GONE);
        previewBox = (FrameLayout) findViewById(R.id.previewBox);
        // The description panel starts invisible and becomes visible only when an item is clicked.
        descriptionLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.closeButtonMiniDialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverts the click state: button back to normal, list enabled, panel hidden,
                // torch view and texts cleared; selectedButton itself keeps its value and is reset
                // by the next click.
                if (selectedButton != null) {
                    selectedButton.setBackgroundResource(R.drawable.strategy_button_info_selector);
                }

                strategiesList.setEnabled(true);
                descriptionLayout.setVisibility(View.INVISIBLE);
                previewImage.setImageBitmap(null);
                greenLightBox.removeAllViews();
                titleText.setText(null);
                descriptionText.setText(null);
                descriptionText.setMovementMethod(null);
            }
        });
        findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Releases the adapter from both the field and the list and empties
                // descriptionLayout before dismissing.
                strategyAdapter = null;
                strategiesList.setAdapter(null);
                previewImage.setImageBitmap(null);
                greenLightBox.removeAllViews();
                descriptionLayout.setVisibility(View.INVISIBLE);
                descriptionLayout.removeAllViews();
                titleText.setText(null);
                descriptionText.setText(null);
                descriptionText.setMovementMethod(null);
                dismiss();
            }
        });
        strategiesList = (ListView) findViewById(R.id.strategiesList);
        strategiesList.setAdapter(strategyAdapter);
        strategiesList.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
