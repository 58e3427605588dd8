/*
 * Shows store items in a horizontally scrolling list with a scale-in animation and passes the
 * selected item to a listener set by the caller. onCreate finds the recycler, creates the adapter
 * and wraps it for animation; setItems then feeds the adapter, so it must come after onCreate.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.adapters.RVA_PhysicalStore;
import com.brisaro.common.adapters.RVItem_Decoration;
import com.brisaro.common.platform.responses.PhysicalStoreItem;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class PhysicalStoreDialog extends GeneralBigDialog
{

	public interface IPhysicalStoreDialogListener {
		void onItemSelected(PhysicalStoreItem item);
	}

	/**
	 * Kept from the constructor and used in onCreate to build the adapter and layout manager.
	 */
	public Context context;

	public RecyclerView recyclerView;
	public RVA_PhysicalStore adapter;
	/**
	 * May be null; selections are then ignored.
	 */
	public IPhysicalStoreDialogListener listener;

	public PhysicalStoreDialog(Context _context)
	{
		super(_context, R.layout.physical_store_dialog);
		context = _context;

	}

	public void setListener(IPhysicalStoreDialogListener _listener) {
		listener = _listener;
	}

	/**
	 * Fails if called before onCreate, because the adapter is created there.
	 */
	public void setItems(List<PhysicalStoreItem> ll) {
		adapter.setItems(ll);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle _wSIS_DataBag)
	{
		super.onCreate(_wSIS_DataBag);
		FrameLayout root = this.findViewById(R.id.physical_store_root);
		recyclerView = this.findViewById(R.id.physical_store_recycler);

		// setup the recycler view adapter and animation
		adapter = new RVA_PhysicalStore(context);

		// Horizontal and not reversed, so items run left to right.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Disabling over-scroll removes the glow or stretch effect at the list ends.
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


		RVItem_Decoration decoration = new RVItem_Decoration(true, 20, 0, 0, 0);
		recyclerView.addItemDecoration(decoration);

		// The scale-in wrapper is what the recycler receives; data changes still go to the inner
		// adapter, which setItems updates directly.
		AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
		// With firstOnly false, items animate every time they scroll into view, not only on first
		// display; each takes 333 ms with a mild overshoot.
		animationAdapter.setFirstOnly(false);
		animationAdapter.setDuration(333);
		animationAdapter.setInterpolator(new OvershootInterpolator(.5f));

		recyclerView.setAdapter(animationAdapter);
		// Adapter selections are forwarded to the dialog's listener, so a listener set after
		// onCreate still receives them.
		adapter.setListener(new RVA_PhysicalStore.IPhysicalStoreAdapterListener() {
			@Override
			public void onItemSelected(PhysicalStoreItem item) {
				if(listener != null) {
					listener.onItemSelected(item);
				}
			}
		});


	}


}
