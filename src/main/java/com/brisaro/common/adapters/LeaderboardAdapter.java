/*
 * Shows leaderboard entries as list rows and sends profile requests to a listener when a row is
 * tapped. setLeaderboard replaces the data and tab without redrawing, while addEntries appends a
 * further page of entries and notifies. getView binds an entry that has a user into a full row,
 * with prizes shown only on the previous-week tabs. An entry without a user has its row rebuilt
 * into a dotted placeholder, and the tag is cleared so that view is inflated afresh before it is
 * reused. currentUserView remembers the row last bound to the signed-in user.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import unnamed.LeaderboardsListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyTextView;

public class LeaderboardAdapter extends BaseAdapter
{
	/**
	 * addEntries appends into this object's entries list, so the response first handed in is
	 * modified.
	 */
	public LeaderboardResponse leaderboard;
	public Context context;
	public LayoutInflater inflater;
	public LeaderboardsListener listener;
	/**
	 * Null until getView binds a row to the signed-in user's entry; after that it holds the last
	 * such row view.
	 */
	public View currentUserView;

	/**
	 * Decides whether the prize column is shown, hidden with its space kept, or removed.
	 */
	public LeaderboardsDialog.enumTAB_COMBINATIONS tab;

	public LeaderboardAdapter(Context context, LeaderboardsListener listener)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	public void setLeaderboard(LeaderboardResponse leaderboard, LeaderboardsDialog.enumTAB_COMBINATIONS tab)
	{
		// No redraw is triggered here, so the caller must follow up, for example with
		// addEntries(null).
		this.leaderboard = leaderboard;
		this.tab = tab;
	}

	public void clearLeaderboard()
	{
		this.leaderboard = null;
	}

	public void addEntries(LeaderboardResponse leaderboard)
	{
		if (leaderboard != null)
		{
			// When no leaderboard is held, the page becomes the leaderboard. When the
			// argument is null, only a redraw happens.
			if (this.leaderboard == null)
			{
				this.leaderboard = leaderboard;
			}
			else
			{
				// Appends the new page after the entries already held.
				this.leaderboard.entries.addAll(leaderboard.entries);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return leaderboard != null && leaderboard.entries != null ? leaderboard.entries.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return leaderboard.entries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder_Leaderboards holder = null;

		// A null tag marks a placeholder row whose inflated children were removed, so its holder
		// fields no longer point at attached views.
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder_Leaderboards();

			convertView = inflater.inflate(R.layout.Y, parent, false);

			holder.row = (LinearLayout) convertView.findViewById(R.id.d6);
			holder.prizeLayout = (LinearLayout) convertView.findViewById(R.id.Y5);
			holder.rankText = (MyTextView) convertView.findViewById(R.id.b6);
			holder.avatar = (ImageView) convertView.findViewById(R.id.W5);
			holder.nameText = (MyTextView) convertView.findViewById(R.id.a6);
			holder.chipsText = (MyTextView) convertView.findViewById(R.id.X5);
			holder.diamondsText = (MyTextView) convertView.findViewById(R.id.Z5);
			holder.pointsText = (MyTextView) convertView.findViewById(R.id.e6);

			FrameLayout rank = (FrameLayout) convertView.findViewById(R.id.c6);

			convertView.setTag(holder);
		}

		// Recycled views are read back here. Views changed by the placeholder branch carry no tag,
		// so they are inflated again above.
		holder = (ViewHolder_Leaderboards) convertView.getTag();

		boolean currentPlayer = false;

		if (leaderboard.entries.get(position).generalUserLightResponse != null)
		{
			holder.nameText.setText(UserName.getDisplayName(leaderboard.entries.get(position).generalUserLightResponse));
			holder.pointsText.setText(FormatMoney.addThousandsSeparators(leaderboard.entries.get(position).points) + " pts");
			holder.rankText.setText(String.valueOf(leaderboard.entries.get(position).rank));
			holder.rankText.setTextColor(Color.rgb(255, 255, 255));

			// Compares against the signed-in user's id from the main response to pick the
			// highlighted background.
			if (leaderboard.entries.get(position).generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid)
			{
				holder.row.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.R0));
				currentPlayer = true;
			}
			else
			{
				holder.row.setBackgroundResource(R.drawable.Q0);
			}

			// Width is 0 before the first layout pass. The fallback is 28dp, so a density of 2.0
			// gives 56 px and a corner radius of 56 * 0.25 = 14 px.
			int profileImageSize = holder.avatar.getWidth();

			if (profileImageSize == 0)
			{
				// 28dp
				float dp = 28f * CommonApplication.getInstance().getDisplayMetrics().density;
				profileImageSize = (int) dp;
			}

			ScreenUtils.loadRounded(context, holder.avatar, new GetGeneralUserProfileImageRequest(leaderboard.entries.get(position).generalUserLightResponse.id,
					profileImageSize), (int) (profileImageSize * 0.25f));

			// Prizes are indexed by row position: with 3 prizes, rows 0–2 show chips and diamonds
			// and later rows keep the space but hide it.
			if (tab == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK || tab == LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK)
			{
				if (position < leaderboard.prizes.size())
				{
					holder.prizeLayout.setVisibility(View.VISIBLE);
					holder.chipsText.setText(String.valueOf(FormatMoney.formatAbbreviated(leaderboard.prizes.get(position).chips)));
					holder.diamondsText.setText(String.valueOf(leaderboard.prizes.get(position).diamonds));
				}
				else
				{
					holder.prizeLayout.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				holder.prizeLayout.setVisibility(View.GONE);
			}

			// The click listener is replaced on every bind, so a tap reports the entry at the
			// position last bound to this view. The listener is checked for null at click time.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onUserProfileRequested(leaderboard.entries.get(position).generalUserLightResponse.id);
					}
				}
			});

			if (currentPlayer)
			{
				currentUserView = convertView;
			}
		}
		else
		{
			// entry without a user: show three dots as a placeholder
			holder.row.removeAllViews();

			// The row becomes transparent.
			holder.row.setBackgroundColor(0x00000000);

			// These sizes and margins are raw pixels, not dp.
			LayoutParams params = new LayoutParams(56, 56);
			params.gravity = Gravity.CENTER;

			ShapeDrawable shape;
			shape = new ShapeDrawable(new OvalShape());
			shape.getPaint().setAntiAlias(true);
			shape.setIntrinsicHeight(56);
			shape.setIntrinsicWidth(56);
			// Both outer dots share this translucent drawable, and the middle dot uses an opaque
			// one with 12 px margins that space the three apart.
			shape.getPaint().setColor(0x86393A68);

			LayoutParams params1 = new LayoutParams(56, 56);
			params1.setMargins(12, 12, 12, 12);
			params1.gravity = Gravity.CENTER;

			ShapeDrawable shape1;
			shape1 = new ShapeDrawable(new OvalShape());
			shape1.getPaint().setAntiAlias(true);
			shape1.setIntrinsicHeight(56);
			shape1.setIntrinsicWidth(56);
			shape1.getPaint().setColor(0xFF393A68);

			ImageView square = new ImageView(context);
			ImageView square2 = new ImageView(context);
			ImageView square3 = new ImageView(context);

			square.setImageDrawable(shape);
			square2.setImageDrawable(shape1);
			square3.setImageDrawable(shape);

			square.setLayoutParams(params);
			square2.setLayoutParams(params1);
			square3.setLayoutParams(params);

			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_HORIZONTAL;

			LinearLayout squaresLayout = new LinearLayout(context);
			squaresLayout.setOrientation(LinearLayout.HORIZONTAL);

			squaresLayout.addView(square);
			squaresLayout.addView(square2);
			squaresLayout.addView(square3);

			holder.row.setOrientation(LinearLayout.VERTICAL);
			holder.row.addView(squaresLayout, params2);

			// Clearing the tag makes the next getView inflate a fresh row instead of binding into
			// this rebuilt one.
			convertView.setTag(null);
		}

		return convertView;
	}

	public View getCurrentUserView()
	{
		return currentUserView;
	}

	public class ViewHolder_Leaderboards
	{
		public LinearLayout row;
		public LinearLayout prizeLayout;
		public ImageView avatar;
		public MyTextView nameText;
		public MyTextView rankText;
		public MyTextView pointsText;
		public MyTextView chipsText;
		public MyTextView diamondsText;
	}
}
