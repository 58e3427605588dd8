/*
 * Supplies rows for accessories not yet bought, each with a price, a name, a preview image and a
 * buy button. The loading-state map, picture map, accessory list and observer set come from the
 * owner and are shared with the background loaders started here. If a row's preview has not
 * started loading, getView shows a progress view and submits an AccessoryImageLoader to the
 * activity's executor. When a loader notifies this adapter as an Observer, update requests a
 * refresh so rows are rebuilt from the current state. Buy taps go to the listener if one is set.
 */
package com.brisaro.common.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Picture;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.interfaces.NotPurchasedAccessoriesListener;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Adapter used to present the not-purchased accessories within the {@link AvatarBuilderActivity}.
 */

public class NotPurchasedAccessoriesAdapter extends BaseAdapter implements Observer{
	
	//Members
	public final Context context;
	public LayoutInflater inflater;
	public NotPurchasedAccessoriesListener listener;
	
	/**
	 * Keyed by accessory; a missing entry is handled the same as NOT_STARTED.
	 */
	public final Map<AccessoryResponse, AvatarLoadingState> loadingStates;
	/**
	 * Holds the picture and rectangle used to build each loaded accessory's preview drawable. It
	 * must contain the accessory once that accessory's state is FINISHED.
	 */
	public final Map<AccessoryResponse, Pair<Picture, AvatarBuilderActivity.Rectangle>> pictures;
	public final List<AccessoryResponse> accessories;
	/**
	 * Passed unchanged to every loader submitted from getView.
	 */
	public final Set<Observer> observers;
	
	/**
	 * Class constructor
	 * @param context the corresponding {@link Context}
	 */
	public NotPurchasedAccessoriesAdapter(Context 															context,
										  Map<AccessoryResponse, AvatarLoadingState> 						loadingStates,
										  Map<AccessoryResponse, Pair<Picture, AvatarBuilderActivity.Rectangle>> 	pictures,
										  List<AccessoryResponse> 											accessories,
										  Set<Observer> 													observers){

		this.context	 	=		context;
		this.loadingStates	= 		loadingStates;
		this.pictures		=		pictures;
		this.accessories	=		accessories;
		this.observers		=		observers;

		this.inflater = (LayoutInflater)
				this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return accessories != null ? accessories.size() : 0;
	}

	@Override
	public AccessoryResponse getItem(int position) {
		return accessories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void setListener(NotPurchasedAccessoriesListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * This method is called when the user taps an accessory
	 * @param adapter the adapter whose listener is notified
	 * @param accessory the corresponding {@link AccessoryResponse}
	 */
	public static void dispatchAccessoryClick(NotPurchasedAccessoriesAdapter adapter, AccessoryResponse accessory){
		// Entry point used by the buy button's handler; it only forwards to notifyListener.
		adapter.notifyListener(accessory);
	}
	
	public final void notifyListener(AccessoryResponse accessory){
		// Taps are dropped while no listener has been set.
		if(listener != null){
			listener.onAccessoryClicked(accessory);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so each row is
		// built from scratch.
		convertView = inflater.inflate(R.layout.a, parent, false);

		TextView 	priceText 		= (MyTextView) 	convertView.findViewById(R.id.q);
		TextView 	nameText 		= (MyTextView) 	convertView.findViewById(R.id.p);
		ImageView 	accessoryImage 	= (ImageView) 	convertView.findViewById(R.id.o);
		View		loadingView		= convertView.findViewById(R.id.C9);
		Button buyBtn						= (MyButton) 	convertView.findViewById(R.id.fa);

		// Row width is fixed to the parent's current width, and the height wraps the content.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

		final AccessoryResponse accessory = getItem(position);

		priceText.setText(FormatMoney.formatAbbreviated(accessory.price));
		nameText.setText(String.valueOf(accessory.name));
		
		accessoryImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		AvatarLoadingState state = loadingStates.get(accessory);

		// A loader is submitted only for an absent or NOT_STARTED state. Any other unfinished
		// state keeps the progress view without submitting again.
		if(state == null || state == AvatarLoadingState.NOT_STARTED){
			
			loadingView.setVisibility(View.VISIBLE);
			accessoryImage.setVisibility(View.GONE);
			accessoryImage.setImageBitmap(null);

			// The context must be an AvatarBuilderActivity, since it is cast here to reach the
			// executor.
			AvatarBuilderActivity activity = (AvatarBuilderActivity) context;

			activity.getExecutor().submit(new AvatarBuilderActivity.AccessoryImageLoader(accessory, activity, pictures, loadingStates, observers));
		}else{
			if(state == AvatarLoadingState.FINISHED){
				loadingView.setVisibility(View.GONE);
				accessoryImage.setVisibility(View.VISIBLE);
				// The preview drawable is built from the stored picture and rectangle pair for
				// this accessory.
				accessoryImage.setImageDrawable(new AvatarBuilderActivity.AccessoryPictureDrawable(pictures.get(accessory).first, pictures.get(accessory).second));
			}else{
				loadingView.setVisibility(View.VISIBLE);
				accessoryImage.setVisibility(View.GONE);
				accessoryImage.setImageBitmap(null);
			}
		}
		
		// Background, text colours and buy-button visibility are set the same way for every row,
		// whatever its loading state.
		convertView.setBackgroundResource(R.drawable.c);
		priceText.setTextColor(context.getResources().getColor(R.color.c));
		nameText.setTextColor(context.getResources().getColor(R.color.c));
		buyBtn.setVisibility(View.VISIBLE);

		buyBtn.setOnClickListener(null);
		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchAccessoryClick(NotPurchasedAccessoriesAdapter.this, accessory);
			}
		});

		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from any other Observable are ignored.
		if(observable instanceof AvatarBuilderActivity.AccessoryImageLoader)
		{
			notifyDataSetChanged();
		}
	}
}
