/*
 * Shows a full-screen dialog that lists strategies. Tapping a row opens a description panel,
 * highlights that row, draws a torch view linking the row to a preview box, and loads a preview
 * image. The constructor builds the adapter and its callbacks before any layout exists, so the
 * callbacks depend on the view fields that onCreate fills in later. Purchase requests from the
 * adapter go to the listener given through setListener. The close button undoes one selection and
 * re-enables the list, while the exit button clears the panel and dismisses the dialog.
 */
package com.brisaro.roulette.dialogs;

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
import com.brisaro.roulette.adapters.StrategiesAdapter;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.requests.GetStrategyPreviewImageRequest;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.StrategyPreviewTorchView;

import java.util.List;

import unnamed.ScreenUtils;

public class ExploreStrategiesDialog extends Dialog
{
    public Context context;
	public ListView strategyList;
	public StrategiesAdapter adapter;
	public List<StrategyResponse> strategies;
	public ExploreStrategiesDialogListener listener;
	public FrameLayout greenLightLayout, previewBox;
	public LinearLayout descriptionLayout, seekBarLayout;
	public MyTextView titleView, descView, levelLabel;
	public ImageView previewImage;
	public View selectedView;
	
    public ExploreStrategiesDialog(final Context context)
    { 
        super(context, R.style.FullScreenDialogTheme);
        
        this.context = context;
        // Decoded once per dialog and passed to ScreenUtils.loadBitmap on every selection, so the
        // resource is not decoded again for each tap.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_strategy_icon, new BitmapFactory.Options());
    	adapter = new StrategiesAdapter(getContext(), new StrategiesAdapter.StrategyAdapterListener() {
			@Override
			public void onStrategySelected( final String title, final String description, final int imageId, final View selectedView, final View infoButton){
				// Evenly spaced keyframes over 300 ms: alpha stays 0 until about 100 ms, rises
				// toward 2 at about 200 ms, then settles at 1.
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(greenLightLayout, "alpha", 0f, 0f, 2f, 1f);
				anim1.setDuration(300);
				anim1.start();
				
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(descriptionLayout, "alpha",  0f, 1f);
				anim2.setDuration(350);
				anim2.start();
				
				// Clears the previous strategy's image so it is not shown while the new one loads.
				previewImage.setImageBitmap(null);
				descriptionLayout.setVisibility(View.VISIBLE);
				titleView.setText(title);
				descView.setText(description);
				descView.setMovementMethod(new ScrollingMovementMethod());
				descView.scrollTo(0, 0);
				
				// Drops the torch view of the previous selection before a new one is added below.
				greenLightLayout.removeAllViews();
				// The list stays disabled until the close button re-enables it, so only one
				// strategy is open at a time.
				strategyList.setEnabled(false);
				// Keeps a single highlighted row: the previous row gets its normal background back
				// before the new row is marked.
				if(ExploreStrategiesDialog.this.selectedView!=null)
					ExploreStrategiesDialog.this.selectedView.setBackgroundResource(R.drawable.strategy_button_info_selector);
				ExploreStrategiesDialog.this.selectedView = selectedView;
				ExploreStrategiesDialog.this.selectedView.setBackgroundResource(R.drawable.box_corner_and_green_border_and_gradient);
				previewBox.setFocusable(true);
				
				try {
					Thread.sleep(333);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Masks out the screen size bucket, which picks the torch's top offset in dp: 45
				// by default, 3 for large and 16 for xlarge screens.
				int screenLayout = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				// top offset of the preview torch, depending on the screen size
				int topExtent = 45;
				if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
					topExtent = 3;
				else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					topExtent = 16;
					
				// Worked example: on a normal screen with scaledDensity 2, the offset is
				// round(45*2 + 2 + 0.5) = 92 px. The torch starts at 70% of the row's right edge,
				// and its height is 40% of the gap between the list top and the description top.
				final StrategyPreviewTorchView torchView = new StrategyPreviewTorchView(getContext(), 0.7f*selectedView.getRight(), greenLightLayout.getLayoutParams().width, 0.4f*(strategyList.getTop() - descriptionLayout.getTop()), Math.round(topExtent*CommonApplication.getInstance().getDisplayMetrics().scaledDensity + CommonApplication.getInstance().getDisplayMetrics().scaledDensity + 0.5f), selectedView, infoButton, previewBox, screenLayout, false);
				greenLightLayout.addView(torchView);

				// Requests the preview image by the strategy's image id and the access code from
				// the main response, placing the result into previewImage.
				ScreenUtils.loadBitmap(context, previewImage, new GetStrategyPreviewImageRequest(imageId, CommonApplication.getInstance().getMainResponse().access_code), bitmap);
			}

			@Override
			public void onStrategyPurchase(long id, int price){
				// Adapter purchase events are forwarded unchanged, so setListener must be called
				// before a purchase can be made.
				listener.onStrategySelected(id, price);
			}
    	});
    }
    
    /**
     * Safe to call before the dialog is shown, because the adapter already exists from the
     * constructor.
     */
    public void setStrategies(List<StrategyResponse> strategies)
    {
    	this.strategies = strategies;
    	adapter.setStrategies(strategies);
    }

    public void setListener(ExploreStrategiesDialogListener listener)
    {
    	this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
     
        setContentView(R.layout.explore_strategies_dialog_layout);
    
        FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mainLV);
        greenLightLayout = (FrameLayout)findViewById(R.id.drawGreenLight);
        descriptionLayout = (LinearLayout)findViewById(R.id.strategyDescription);
        previewImage = (ImageView)findViewById(R.id.imgPrevStrategy);
        titleView = (MyTextView)findViewById(R.id.txtTitle);
        descView = (MyTextView)findViewById(R.id.txtDesc);
        levelLabel = (MyTextView)findViewById(R.id.fifthColumnText);
        // The shared layout's fifth column is labelled as the level, and the bet seek bar row is
        // hidden in this dialog.
        levelLabel.setText(context.getString(R.string.strategies_dialog_level));
        seekBarLayout = (LinearLayout)findViewById(R.id.inGameSeekBarLV);
        seekBarLayout.setVisibility(View.GONE);
        previewBox	= (FrameLayout)findViewById(R.id.previewBox);
        
        // The panel stays hidden until a strategy is selected.
        descriptionLayout.setVisibility(View.INVISIBLE);
        
        // Restores the list-only state: the row highlight goes, the list is re-enabled, and the
        // panel, image, torch and text are cleared.
        findViewById(R.id.closeButtonMiniDialog).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			if(ExploreStrategiesDialog.this.selectedView!=null)
        			ExploreStrategiesDialog.this.selectedView.setBackgroundResource(R.drawable.strategy_button_info_selector);
    			strategyList.setEnabled(true);
    			descriptionLayout.setVisibility(View.INVISIBLE);

    			previewImage.setImageBitmap(null);
    			greenLightLayout.removeAllViews();
    			titleView.setText(null);
    			descView.setText(null);
    			descView.setMovementMethod(null);
    		}
    	});
        
    	// Tears the content down before dismissing: it detaches the adapter, empties the
    	// description layout and clears the panel.
    	findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) 
    		{
    			adapter = null;
    			strategyList.setAdapter(null);
    			previewImage.setImageBitmap(null);
    			greenLightLayout.removeAllViews();
    			descriptionLayout.setVisibility(View.INVISIBLE);
    			descriptionLayout.removeAllViews();
    			titleView.setText(null);
    			descView.setText(null);
    			descView.setMovementMethod(null);
    			ExploreStrategiesDialog.this.dismiss();
    		}
    	});
        
        // The list is bound last, to the adapter built in the constructor.
        strategyList = (ListView)findViewById(R.id.strategiesList);
    	strategyList.setAdapter(adapter);
    	strategyList.setEnabled(true);
  
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
}
