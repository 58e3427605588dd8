/*
 * Feeds a list view with leaderboard rows. Each row shows the rank, a round-cornered avatar, the
 * name and the gold, silver and bronze trophy counts. Callers fill the adapter with setEntries and
 * may extend it with addEntries. Both copy the given list and request a refresh, which makes the
 * list call getView for each visible position. getView reuses row views through a holder kept in
 * the view's tag and highlights the row whose guid matches the current user's id from the
 * application's main response. It records that row in currentUserView and sends row taps to the
 * listener.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import unnamed.ScreenUtils;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardTrophiesAdapter extends BaseAdapter {

	
	//Members
	public List<RegularLeaderboardEntry> entries;
	public Context context;
	/**
	 * Obtained once in the constructor from the context's layout inflater service and used for
	 * every newly inflated row.
	 */
	public LayoutInflater inflater;	
	/**
	 * May be null; the row click handler checks it before calling.
	 */
	public IListener_BaseAdapter_LeaderboardTrophies listener;

	//Helpers
	public View currentUserView; //The view corresponding to the leaderboard entry associated with the current user profile
	
	public LeaderboardTrophiesAdapter(Context context, IListener_BaseAdapter_LeaderboardTrophies listener){
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	/**
	 * Used by the row click handler, so the listener is looked up when the tap happens rather than
	 * when the row was bound.
	 */
	public static IListener_BaseAdapter_LeaderboardTrophies getListener(LeaderboardTrophiesAdapter adapter){
		return adapter.listener;
	}
	
	/**
	 * Appends a copy only when a list already exists from setEntries; otherwise the given entries
	 * are not stored, though a refresh is still requested.
	 */
	public void addEntries(List<RegularLeaderboardEntry> entries){
		if(this.entries != null){
			this.entries.addAll(new ArrayList<RegularLeaderboardEntry>(entries));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the backing list with a copy, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	public void setEntries(List<RegularLeaderboardEntry> entries){
		this.entries = new ArrayList<RegularLeaderboardEntry>(entries);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Zero rows until setEntries has been called.
		return entries == null ? 0 : entries.size();
	}

	@Override
	public RegularLeaderboardEntry getItem(int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder_LeaderboardTrophies viewHolder;
		
		// Only a newly inflated row looks up its child views; a recycled row gets them from the
		// holder stored as its tag.
		if(convertView == null){
			
			viewHolder = new ViewHolder_LeaderboardTrophies();
			
			convertView = inflater.inflate(R.layout.V, parent, false);
						
			viewHolder.rowLayout 		= 	(LinearLayout)	convertView.findViewById(R.id.n5);
			viewHolder.rankText  		= 	(MyTextView)	convertView.findViewById(R.id.r5);
			viewHolder.avatarView		=   (ImageView) 	convertView.findViewById(R.id.m5);
			viewHolder.nameText			=  	(MyTextView)	convertView.findViewById(R.id.q5);
			viewHolder.goldText			= 	(MyTextView)	convertView.findViewById(R.id.p5);
			viewHolder.silverText		= 	(MyTextView)	convertView.findViewById(R.id.s5);
			viewHolder.bronzeText		=	(MyTextView)	convertView.findViewById(R.id.o5);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder_LeaderboardTrophies) convertView.getTag();
		}
		
		final RegularLeaderboardEntry entry = entries.get(position);
		boolean thisIsCurrentUserView = false;
		
		if(entry != null){
			
			// The current user's row gets the highlight drawable, and every other row is reset to
			// the normal background. The reset is needed because a recycled view may still carry
			// the highlight from an earlier position.
			if(entry.getGuid() == CommonApplication.getInstance().getMainResponse().general_uid){
				thisIsCurrentUserView = true;
				viewHolder.rowLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.R0));
			}else{
				viewHolder.rowLayout.setBackgroundResource(R.drawable.Q0);
			}
			
			viewHolder.rankText.setText(String.valueOf(entry.getRank()));

			// Before layout the view reports width 0, so a 28 dp fallback is used. At density 2.0
			// that gives 56 px, and the corner radius passed below is 56 * 0.25 = 14 px.
			int imgViewWidth = viewHolder.avatarView.getWidth();
			if (imgViewWidth==0) imgViewWidth = (int) (28*CommonApplication.getInstance().getDisplayMetrics().density);
			
			ScreenUtils.loadRounded(context, viewHolder.avatarView, new GetGeneralUserProfileImageRequest(entry.getGuid(), imgViewWidth), (int) (imgViewWidth*.25f));			
			viewHolder.nameText.setText(entry.getName());
			viewHolder.goldText.setText(String.valueOf(entry.getGoldTrophies()));
			viewHolder.silverText.setText(String.valueOf(entry.getSilverTrophies()));
			viewHolder.bronzeText.setText(String.valueOf(entry.getBronzeTrophies()));

			// A new listener replaces the old one on every bind, so a recycled row reports the
			// entry it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getListener(LeaderboardTrophiesAdapter.this) != null){
						getListener(LeaderboardTrophiesAdapter.this).onEntrySelected(entry);
					}					
				}
			});
		}		
		
		// The field is set here and never cleared, so it holds the last view bound to the current
		// user's entry.
		if(thisIsCurrentUserView){
			currentUserView = convertView;
		}
		
		return convertView;
	}
	
	/*******************************************************************************************************************************************************************
	 *  Interface elements
	 *********************************************************************************************************************************************************************/
	
	public class ViewHolder_LeaderboardTrophies{
		/**
		 * Child views are cached per row so that binding a recycled view needs no findViewById
		 * lookups.
		 */
		public LinearLayout rowLayout;
		public MyTextView rankText;
		public ImageView avatarView;
		public MyTextView  nameText;
		public MyTextView  goldText;
		public MyTextView  silverText;
		public MyTextView  bronzeText;
	}
	
	public interface IListener_BaseAdapter_LeaderboardTrophies{
		
		/**
		 * This method is called when the user taps an item in the leaderboard list. 
		 * @param leaderboardEntry the corresponding {@link RegularLeaderboardEntry}
		 */
		public void onEntrySelected(RegularLeaderboardEntry leaderboardEntry);
	}
}
