/*
 * Shows user profile responses as list rows, with one row layout serving five list modes chosen by
 * Type. setProfiles or setProfilesWithOffset replaces the data and the mode. getView then fills a
 * new or recycled row in a fixed order: installed-apps count, rank or online dot, user-type icon,
 * name, avatar, chips, level, progress and gold badge. Last come the action buttons, whose
 * ViewAnimator child depends on the mode and the friendship status. Avatars come from the shared
 * LruCache keyed by profile id, or from a ProfileImageTask tied to the row's ImageView through an
 * AsyncDrawable. Every click listener is built from this adapter and the row's profile.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.platform.responses.GeneralUserProfile_2_Response;
import com.brisaro.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.platform.responses.enumerations.GoldMemberStatus;
import com.brisaro.roulette.R;
import com.brisaro.roulette.activities.AsyncDrawable;
import com.brisaro.roulette.activities.ProfileImageTask;
import com.brisaro.roulette.graphics.Utilities;
import com.brisaro.roulette.managers.RequestManager;

import java.util.List;

/**
 * Adapter for general list types of user.
 */
public final class GeneralUserListAdapter extends BaseAdapter {
	/**
	 * The type decides both the left column (a rank for LEADERBOARD, an online dot otherwise) and
	 * which ViewAnimator child holds the row's buttons.
	 */
	public static enum Type {
		LEADERBOARD, NORMAL, FRIEND_REQUESTS, PENDING_REQUESTS, ONLINE
	}

	/**
	 * Passed to each ProfileImageTask together with its request; getView checks it first, so a
	 * cached avatar is shown without starting a new load.
	 */
	private final LruCache<Long, Bitmap> avatarCache;
	private final Context context;
	private LayoutInflater inflater;
	private Bitmap placeholderBitmap;
	/**
	 * Added to the position so ranks continue across pages; for example, an offset of 20 at
	 * position 0 shows rank 21. setProfiles leaves it unchanged, so the last offset stays in
	 * effect.
	 */
	private int rankOffset;
	private List<GeneralUserProfile_2_Response> profiles;
	final RequestManager imageLoader;
	private Type listType;
	
	/** Avatar dimension in pixels. */
	private final int avatarSize;
	
	@Override
	public final Object getItem(final int position) {
		return getProfile(position);
	}

	public GeneralUserListAdapter(final Context context, final LruCache<Long, Bitmap> avatarCache, final RequestManager imageLoader) {
		this.context = context;
		this.avatarCache = avatarCache;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_in_lists_dimension);
	}
	
	/**
	 * Replaces the list and the mode together and redraws; a null list shows no rows.
	 */
	public final void setProfiles(final List<GeneralUserProfile_2_Response> profiles, final Type listType) {
		this.profiles = profiles;
		this.listType = listType;
		notifyDataSetChanged();
	}
	
	/**
	 * The offset is stored only after setProfiles has already requested the redraw.
	 */
	public final void setProfilesWithOffset(final List<GeneralUserProfile_2_Response> profiles, final Type listType, final int rankOffset) {
		this.setProfiles(profiles, listType);
		this.rankOffset = rankOffset;
	}
	
	@Override
	public final int getCount() {
		return profiles == null ? 0 : profiles.size();
	}
	
	/**
	 * No bounds check, so positions must stay below getCount.
	 */
	private GeneralUserProfile_2_Response getProfile(final int position) {
		return profiles.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view; UserItemHolder holder;
		// A new row is inflated and all its child views are looked up once into a holder; a
		// recycled row reads the holder back from its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.roulette_user_list_item, parent, false);
			view.setTag(holder = new UserItemHolder());
			holder.orderText = (TextView) view.findViewById(R.id.order);
			holder.statusView = view.findViewById(R.id.statusView);
			holder.typeView = view.findViewById(R.id.typeView);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.goldMembershipBadge = (TextView) view.findViewById(R.id.goldMembershipBadge);
			holder.chipsWallet = (TextView) view.findViewById(R.id.chipsWallet);
			holder.levelValue = (TextView) view.findViewById(R.id.levelValueTextView);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressProgressBar);
			holder.viewAnimator = (ViewAnimator) view.findViewById(R.id.viewAnimator);
			holder.appsInstalled = (TextView) view.findViewById(R.id.appsInstalled);
			holder.cancelPendingRequestButton = (Button) view.findViewById(R.id.cancelPendingRequestButton);
			holder.acceptFriendRequestButton = (Button) view.findViewById(R.id.acceptFriendRequestButton);
			holder.rejectFriendRequestButton = (Button) view.findViewById(R.id.rejectFriendRequestButton);
			holder.joinButton = (Button) view.findViewById(R.id.joinButton);
			holder.addFriendButton = (ImageButton) view.findViewById(R.id.addFriendButton);
			holder.addFavoriteButton = (ImageButton) view.findViewById(R.id.addFavoriteButton);
			holder.sendChipsButton = (ImageButton) view.findViewById(R.id.sendChipsButton);
			holder.sendGiftButton = (ImageButton) view.findViewById(R.id.sendGiftButton);
			holder.sendMessageButton = (ImageButton) view.findViewById(R.id.sendMessageButton);
			holder.separator = view.findViewById(R.id.separator);
			holder.unfriendButton = (ImageButton) view.findViewById(R.id.unfriendButton);
		} else {
			view = convertView;
			holder = (UserItemHolder) convertView.getTag();
		}
		
		view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
		
		final UserItemHolder itemHolder = holder;
		final GeneralUserProfile_2_Response user = getProfile(position);

		// count2: released games, count1: released games the user has installed
		int count2 = 0;
		int count1 = 0;
		// Only flag indexes 0, 1 and 8 are checked. A game counts as released when
		// games_released_flags has '1' there, and as installed when games_flags also has '1' at
		// the same index. For example, released flags with '1' at indexes 0 and 1 and '0' at index
		// 8, plus installed flags with '1' at 0 and '0' at 1, give 1/2. Both strings need at least
		// nine characters or charAt throws.
		if (user.generalUserLightResponse.games_released_flags.charAt(0) == '1') {
			count2++; if (user.generalUserLightResponse.games_flags.charAt(0) == '1') { count1++; }
		} if (user.generalUserLightResponse.games_released_flags.charAt(1) == '1') {
			count2++; if (user.generalUserLightResponse.games_flags.charAt(1) == '1') { count1++; }
		} if (user.generalUserLightResponse.games_released_flags.charAt(8) == '1') {
			count2++; if (user.generalUserLightResponse.games_flags.charAt(8) == '1') { count1++; }
		}
		// The text is the resource string, a space, then installed/released, underlined along its
		// full length.
		SpannableString txt = new SpannableString(context.getText(R.string.apps_installed) + " " + String.valueOf(count1) + '/' + String.valueOf(count2));
		txt.setSpan(new UnderlineSpan(), 0, txt.length(), 0);
		itemHolder.appsInstalled.setText(txt);
		itemHolder.appsInstalled.setOnClickListener(new AppsInstalledClickListener(this, user));
		
		// Leaderboard rows show the rank and hide the dot. Other types show the dot only for
		// OFFLINE or ONLINE, and hide it for NOT_COMPUTED or a null status.
		if (listType == Type.LEADERBOARD) {
			itemHolder.orderText.setVisibility(View.VISIBLE);
			// The rank is 1-based and includes the page offset.
			itemHolder.orderText.setText(String.valueOf(rankOffset + position + 1));
			itemHolder.statusView.setVisibility(View.GONE);
		} else {
			itemHolder.orderText.setVisibility(View.GONE);
			if (user.onlineOfflineStatus != null) {
				switch (user.onlineOfflineStatus) {
					case NOT_COMPUTED:
						itemHolder.statusView.setVisibility(View.GONE);
						break;
					case OFFLINE:
						itemHolder.statusView.setVisibility(View.VISIBLE);
						itemHolder.statusView.setBackgroundResource(R.drawable.offline_shape);
						break;
					case ONLINE:
						itemHolder.statusView.setVisibility(View.VISIBLE);
						itemHolder.statusView.setBackgroundResource(R.drawable.online_shape);
						break;
				}
			} else {
				itemHolder.statusView.setVisibility(View.GONE);
			}
		}
		
		// A user type with no case here leaves whatever background the recycled view already had.
		switch (user.generalUserLightResponse.user_type) {
			case IS_ABZORBA:  itemHolder.typeView.setBackgroundResource(R.drawable.abzorba_icon);    break;
			case IS_FACEBOOK: itemHolder.typeView.setBackgroundResource(R.drawable.facebook_icon);   break;
			case IS_GUEST:    itemHolder.typeView.setBackgroundResource(R.drawable.guest_icon);      break;
		}
		
		// When statistics are missing, chips and level show the not-available text and the
		// progress bar is set to zero.
		final boolean statsNotAvailable = user.statisticsResponse_2 == null;
		itemHolder.name.setText(Utilities.getUserName(user.generalUserLightResponse));
		
		final Long profileId = user.generalUserLightResponse.id;
		
		final ImageView imageView = itemHolder.avatar;
		
		// Reuse a running load for the same profile, otherwise cancel it and start over
		boolean retry = true;
		// If the avatar already holds an AsyncDrawable whose task loads this same profile, that
		// load is left running and nothing new starts. A task for any other profile is cancelled,
		// because this recycled view now shows a different user.
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			final ProfileImageTask bitmapWorkerTask = drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).getTask() : null;
			if (bitmapWorkerTask != null) {
				if (bitmapWorkerTask.profileId == profileId) retry = false;
				else bitmapWorkerTask.cancel(true);
			}
		}
		
		if (retry) {
			// On a cache hit the bitmap is set directly. On a miss, the new task is attached to
			// the view through an AsyncDrawable before execute, so a later getView on this view
			// can find it, compare it or cancel it.
			final Bitmap bitmap = avatarCache.get(profileId);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				final ProfileImageTask bitmapWorkerTask = new ProfileImageTask(imageView, avatarCache, new GetGeneralUserProfileImageRequest(profileId, avatarSize));
				imageView.setImageDrawable(new AsyncDrawable(context.getResources(), placeholderBitmap, bitmapWorkerTask));
				bitmapWorkerTask.execute(profileId);
			}
		}
		
		itemHolder.chipsWallet.setText(statsNotAvailable ? context.getText(R.string.not_available) : Utilities.formatMoney(user.statisticsResponse_2.chips));
		itemHolder.levelValue.setText(statsNotAvailable ? context.getText(R.string.not_available) : String.valueOf(user.statisticsResponse_2.level));
		// Progress is treated as a fraction of the bar's maximum; for example, 0.25 with a maximum
		// of 100 sets 25, and the cast truncates any remainder.
		itemHolder.progressBar.setProgress(statsNotAvailable ? 0 : (int) (user.statisticsResponse_2.progress*itemHolder.progressBar.getMax()));
		itemHolder.goldMembershipBadge.setVisibility(user.gold_member_status == GoldMemberStatus.GOLD_MEMBER ? View.VISIBLE : View.GONE);
		
		// A tap on the row itself goes to the user listener, separately from the action buttons.
		view.setOnClickListener(new UserClickListener(this, user));
		
		// ViewAnimator children are used as follows: 0 for cancelling a pending request, 1 for
		// accept or reject, 2 for friend actions, 3 for non-friend actions, and 4 for join.
		switch (listType) {
			case FRIEND_REQUESTS:
				itemHolder.viewAnimator.setDisplayedChild(1);
				itemHolder.acceptFriendRequestButton.setOnClickListener(new AcceptFriendRequestClickListener(this, user));
				itemHolder.rejectFriendRequestButton.setOnClickListener(new RejectFriendRequestClickListener(this, user));
				break;
			case PENDING_REQUESTS:
				itemHolder.viewAnimator.setDisplayedChild(0);
				itemHolder.cancelPendingRequestButton.setOnClickListener(new CancelPendingRequestClickListener(this, user));
				break;
			case ONLINE:
				itemHolder.viewAnimator.setDisplayedChild(4);
				itemHolder.joinButton.setOnClickListener(new JoinClickListener(this, user));
				break;
			case LEADERBOARD:
			case NORMAL:
				// Friends get only the message action, with chips and gift hidden;
				// FACEBOOK_FRIENDS also hide the separator and the unfriend button, which only
				// FRIENDS can use.
				if (user.friendship_status == FriendshipStatus.FRIENDS || user.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS) {
					itemHolder.viewAnimator.setDisplayedChild(2);
					itemHolder.sendChipsButton.setVisibility(View.GONE);
					itemHolder.sendGiftButton.setVisibility(View.GONE);
					itemHolder.sendMessageButton.setOnClickListener(new SendMessageClickListener(this, user));
					if (user.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS) {
						itemHolder.separator.setVisibility(View.GONE);
						itemHolder.unfriendButton.setVisibility(View.GONE);
					} else {
						itemHolder.separator.setVisibility(View.VISIBLE);
						itemHolder.unfriendButton.setVisibility(View.VISIBLE);
						itemHolder.unfriendButton.setOnClickListener(new UnfriendClickListener(this, user));
					}
				} else {
					// The favorite button shows only for NO_FAVORITE, and the add-friend button
					// hides when the status is NOT_COMPUTED; both listeners are attached even
					// while their buttons are hidden.
					itemHolder.viewAnimator.setDisplayedChild(3);
					itemHolder.addFavoriteButton.setVisibility(user.favorite_status == FavoriteStatus.NO_FAVORITE ? View.VISIBLE : View.GONE);
					itemHolder.addFavoriteButton.setOnClickListener(new AddFavoriteClickListener(this, user));
					itemHolder.addFriendButton.setVisibility(user.friendship_status == FriendshipStatus.NOT_COMPUTED ? View.GONE : View.VISIBLE);
					itemHolder.addFriendButton.setOnClickListener(new AddFriendClickListener(this, user));
				}
				break;
		}
		
		return view;
	}
}
