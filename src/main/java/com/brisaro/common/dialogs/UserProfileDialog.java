/*
 * Shows a player's profile, their own or another user's, in a dialog with header text, avatar,
 * tabs, action buttons and a row of game icons. bindProfile stores the profile and the statistics
 * parsed from JSON, then calls show(); the first show() runs onCreate, which looks up the views
 * and wires every click handler, and updateViews then fills the views from the stored state. The
 * buttons never change the dialog's state themselves; they only notify the registered
 * UserProfileListener set. profileResponse changes only through bindProfile and blockedState only
 * through bindProfile or setBlockedState, so every notify method and click handler needs a prior
 * bindProfile call.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetPersonalizedAvatarImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.StatisticsResponse;
import com.brisaro.common.platform.responses.enumerations.AvatarType;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.brisaro.common.views.UserProfileLeaguesCommonView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppLog;
import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import unnamed.LayoutIds;
import unnamed.ScreenUtils;
import unnamed.StringIds;
import com.brisaro.common.util.UserName;
import unnamed.UserProfileListener;
import unnamed.ViewIds;

public class UserProfileDialog extends BaseDialog
{
	/**
	 * Log tag used by updateViews and updateAvatar.
	 */
	public static final String TAG = "UserProfileDialog";
	
	/**
	 * Pixel size requested for the profile image; it stays 100 until onCreate replaces it with the
	 * avatar view's measured width after layout.
	 */
	public int avatarSize = 100;
	
	public GeneralUserProfileResponse profileResponse;
	public StatisticsCommonView statisticsView;
	public StatisticsResponse statisticsResponse;
	/**
	 * Raw statistics JSON, kept whole because the statistics and leagues views are handed the full
	 * string rather than the parsed object.
	 */
	public String statisticsJson;
	public UserProfileLeaguesCommonView leaguesView;
	
	/**
	 * Id of the shown user, compared with the signed-in user's id by isOwnProfile.
	 */
	public Long userId;
	/**
	 * 0 means not muted and shows "Mute"; any other value shows "Unmute", but only the value 1
	 * hides the message button.
	 */
	public int blockedState;
	/**
	 * Raw HashSet of UserProfileListener, so adding the same listener twice keeps one copy and
	 * notifications go out in no fixed order.
	 */
	public Set listeners = new HashSet();
	/**
	 * Only hides the avatar and edit buttons when the profile is the user's own; other profiles
	 * ignore it.
	 */
	public boolean actionsDisabled = false;
	/**
	 * Time of the last updateViews pass that ran, used to drop repeated refreshes; 0 at start, so
	 * the first call always runs.
	 */
	public long lastRefreshTime;
	
	//views
	public CircleImageView avatarView;
	public MyTextView playerSinceText;
	public MyTextView onlineText;
	public MyTextView chipsText;
	public MyTextView diamondsText;
	public MyTextView nameText;
	public MyTextView levelText;
	public FrameLayout statisticsContainer;
	public FrameLayout leaguesContainer;
	public View reportContainer;
	public ImageButton editButton;
	public ImageButton avatarButton;
	public MyButton friendButton;
	public MyButton followButton;
	public MyButton messageButton;
	public MyButton muteButton;
	public MyButton reportButton;
	public MyTextView statisticsTab;
	public MyTextView reportTab;
	public ImageView vipImage;	
	public ImageView avatarOverlayImage;
	public FrameLayout avatarOverlay;
	public ImageButton avatarOverlayClose;
	/**
	 * Slots built by the latest updatePalsApps pass, one per icon added to the games row.
	 */
	public AppSlot[] appIcons;
	
	/**
	 * Two tabs, statistics and report; each carries an int value that nothing here reads.
	 */
	public enum TABS
	{
		STATISTICS(0),
		REPORT(1);
		
		private TABS(int value)
		{
		    this.value = value;
		}
		
		private int value;
	}
	
	/**
	 * Pairs a game id with the icon view built for it in the games row.
	 */
	public class AppSlot
	{
		public int gameId;
		public ImageView imageView;
		
		public AppSlot(int gameId, ImageView imageView)
		{
			super();
			this.gameId = gameId;
			this.imageView = imageView;
		}
		
		public ImageView getImageView()
		{
			return imageView;
		}

		/**
		 * Picks a full icon for an installed game and its transparent variant otherwise; ids 1, 2,
		 * 8 and 9 have their own drawables, while id 3 and any other id, including the -1 used for
		 * a missing game id, share the default pair.
		 */
		public void setInstalled(boolean installed)
		{
			if(installed)
			{
				switch(gameId)
				{
					case 1:
					{
						imageView.setImageResource(DrawableIds.game_icon_1);
						break;
					}
					
					case 2:
					{
						imageView.setImageResource(DrawableIds.game_icon_2);
						break;
					}
					
					case 3:
					{
						imageView.setImageResource(DrawableIds.game_icon_default);
						break;
					}
					
					case 8:
					{
						imageView.setImageResource(DrawableIds.game_icon_8);
						break;
					}
					
					case 9:
					{
						imageView.setImageResource(DrawableIds.game_icon_9);
						break;
					}
					
					default:
						imageView.setImageResource(DrawableIds.game_icon_default);
				}
			}
			else
			{
				switch(gameId)
				{
					case 1:
					{
						imageView.setImageResource(DrawableIds.game_icon_1_transparent);
						break;
					}
					
					case 2:
					{
						imageView.setImageResource(DrawableIds.game_icon_2_transparent);
						break;
					}
					
					case 3:
					{
						imageView.setImageResource(DrawableIds.game_icon_default_transparent);
						break;
					}
					
					case 8:
					{
						imageView.setImageResource(DrawableIds.game_icon_8_transparent);
						break;
					}
					
					case 9:
					{
						imageView.setImageResource(DrawableIds.game_icon_9_transparent);
						break;
					}
					
					default:
						imageView.setImageResource(DrawableIds.game_icon_default_transparent);
				}
			}
		}

	}
	
	public UserProfileDialog(Context context)
	{
		super(context, LayoutIds.user_profile_dialog);
	}
	
	/**
	 * Listeners are kept until the dialog is dropped; nothing here removes them.
	 */
	public void addListener(UserProfileListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Each notify method reads profileResponse, so it throws if called before bindProfile has
	 * stored a profile.
	 */
	public final void notifyFavoriteAdded()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onAddFavorite(profileResponse.generalUserLightResponse.id);
		}
	}
	
	public final void notifyFriendAdded()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onAddFriend(profileResponse.generalUserLightResponse.id);
		}
	}
	
	public final void notifyBlockChanged(int state)
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onBlockChanged(profileResponse.generalUserLightResponse.id, state);
		}
	}
	
	/**
	 * The third argument comes from RegistrationDialog's onSubmit and is passed through unchanged.
	 */
	public final void notifyProfileSubmitted(String userName, String email, Boolean emailOptIn)
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onProfileSubmitted(userName, email, emailOptIn);
		}
	}
	
	public final void notifyPrivacyClicked()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onPrivacyClicked();
		}
	}
	
	public final void notifyTermsClicked()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onTermsClicked();
		}
	}
	
	public final void notifyFavoriteRemoved()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onRemoveFavorite(profileResponse.generalUserLightResponse.id);
		}
	}
	
	public final void notifyFriendRemoved()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			// Unlike the other notifications, removal passes the whole light user response instead
			// of only its id.
			listener.onRemoveFriend(profileResponse.generalUserLightResponse);
		}
	}
	
	public final void notifyReportUser()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onReportUser(profileResponse.generalUserLightResponse.id);
		}
	}
	
	public final void notifySendMessage()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			// Passes the same display name the header shows, so the listener can address the
			// message without looking the user up.
			listener.onSendMessage(profileResponse.generalUserLightResponse.id, UserName.getDisplayName(profileResponse.generalUserLightResponse));
		}
	}
	
	public final void notifyChangeAvatar()
	{
		for(UserProfileListener listener : (Set<UserProfileListener>) listeners)
		{
			listener.onChangeAvatar();
		}
	}

	/**
	 * Compares the stored user id with general_uid from the application's main response; userId is
	 * set in bindProfile, so this needs a bound profile.
	 */
	public boolean isOwnProfile()
	{
		return userId == CommonApplication.getInstance().getMainResponse().general_uid;
	}

	/**
	 * Takes effect on the next updateViews pass, not at once.
	 */
	public void setActionsDisabled(boolean actionsDisabled)
	{
		this.actionsDisabled = actionsDisabled;
	}
	
	/**
	 * Null until onCreate selects the statistics tab, so tab clicks before then are ignored.
	 */
	public TABS currentTab;
	public View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Any click that is not on the statistics tab is treated as the report tab, and the
			// two containers are swapped so exactly one is visible.
			if(currentTab==null) return;
			
			if(v == statisticsTab)
			{
				selectTab(TABS.STATISTICS);
				statisticsContainer.setVisibility(View.VISIBLE);
				reportContainer.setVisibility(View.GONE);
			}
			else
			{
				selectTab(TABS.REPORT);
				statisticsContainer.setVisibility(View.GONE);
				reportContainer.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Changes only the tabs' selected state, not which container is visible; the click listener
	 * swaps containers itself, and selecting the tab that is already current does nothing.
	 */
	public void selectTab(TABS tab)
	{
		if(currentTab == tab) return;
		
		switch(tab)
		{
			case STATISTICS:
				statisticsTab.setSelected(true);
				reportTab.setSelected(false);
				break;
			case REPORT:
				statisticsTab.setSelected(false);
				reportTab.setSelected(true);
				break;
		}
		
		currentTab = tab;
	}
	
	/**
	 * Expects statisticsJson to be a JSON object with a "statisticsResponse" member, which Gson
	 * turns into the statistics object; a string that is not an object throws here before any
	 * state is stored.
	 */
	public void bindProfile(GeneralUserProfileResponse profileResponse, String statisticsJson)
	{
		JsonObject object = new JsonParser().parse(statisticsJson).getAsJsonObject();
		this.statisticsResponse = (StatisticsResponse) CommonApplication.getGson().fromJson(object.get("statisticsResponse"), CommonApplication.getStatisticsResponseType());
		this.statisticsJson = statisticsJson;
		this.profileResponse = profileResponse;
		this.userId = profileResponse.generalUserLightResponse.id;
		this.blockedState = profileResponse.blocked;
		
		// show() comes first because the first show of a dialog runs onCreate, which looks up
		// every view that updateViews writes to; reversing the two calls would leave those fields
		// null.
		this.show();
		this.updateViews();
	}
	
	public final void updateViews()
	{
		// Drops the whole refresh when the previous one ran less than BUTTONS_CLICK_ENABLE_DELAY
		// milliseconds ago, so a setBlockedState or bindProfile that comes too soon after another
		// leaves the views showing the older state.
		if(System.currentTimeMillis() - lastRefreshTime < Constants.BUTTONS_CLICK_ENABLE_DELAY) return;
		lastRefreshTime = System.currentTimeMillis();
		
		AppLog.log(TAG,  "update");

		// With no statistics, chips and level show the not-available text, and the statistics and
		// leagues views keep what they last showed; diamonds come from the profile and are always
		// shown.
		boolean statisticsNulls = this.statisticsResponse == null;

		nameText.setText(UserName.getDisplayName(profileResponse.generalUserLightResponse));

		chipsText.setText(statisticsNulls ? getContext().getText(StringIds.not_available) : FormatMoney.formatAbbreviated(statisticsResponse.chips));
		diamondsText.setText(FormatMoney.formatAbbreviated(profileResponse.generalUserLightResponse.diamonds));
		levelText.setText(statisticsNulls ? getContext().getText(StringIds.not_available) : String.valueOf(statisticsResponse.level));
		
		if(profileResponse.generalUserLightResponse.dateRegTimestamp!=null)
		{
			playerSinceText.setText("Player since: " + Utilities.formatDate(profileResponse.generalUserLightResponse.dateRegTimestamp));
		}
		else
		{
			playerSinceText.setText("Player since: -");
		}
		
		// For the user's own profile the report tab is hidden but keeps its layout space, the
		// avatar button is set to start an avatar change, and the online line shows the user's id
		// instead of a last-login date.
		if(isOwnProfile())
		{
			selectTab(TABS.STATISTICS);
			reportTab.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.VISIBLE);
			avatarButton.setVisibility(View.VISIBLE);
			friendButton.setVisibility(View.GONE);
			followButton.setVisibility(View.GONE);
			messageButton.setVisibility(View.GONE);
			avatarButton.setBackgroundResource(DrawableIds.avatar_edit_button);
			avatarButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					notifyChangeAvatar();
				}
			});

			onlineText.setText(getContext().getString(StringIds.user_id_label) + " "+ String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
		}
		else
		{
			reportTab.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			avatarButton.setVisibility(View.VISIBLE);
			friendButton.setVisibility(View.VISIBLE);
			followButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.VISIBLE);
			
			// Without a last-login time the online line keeps whatever text it had before.
			if(profileResponse.generalUserLightResponse.lastLoginTimestamp!=null)
			{
				onlineText.setText("Last online: " + Utilities.formatDate(profileResponse.generalUserLightResponse.lastLoginTimestamp));
			}
		}
		
		if(blockedState == 0)
		{
			muteButton.setText("Mute");
			muteButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.mute_button_background));
		}
		else
		{
			muteButton.setText("Unmute");
			muteButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.unmute_button_background));
		}

		// loyaltyLevel indexes VIP_LEVEL_IMG directly, for example level 2 picks the third image;
		// a null level sets resource 0, which clears the image.
		vipImage.setImageResource(profileResponse.loyaltyLevel != null ? Constants.VIP_LEVEL_IMG[profileResponse.loyaltyLevel]:0);
		
		if(statisticsView != null && !statisticsNulls)statisticsView.setGeneralUserProfileResponse(statisticsJson);
		if(leaguesView != null && !statisticsNulls)leaguesView.setGeneralUserProfileResponse(statisticsJson);
		
		// These branches override the avatar and edit visibility set above: own profiles follow
		// actionsDisabled, and other profiles get a view button only for a personalized avatar.
		if(isOwnProfile() && !actionsDisabled)
		{
			avatarButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}
		else if(isOwnProfile() && actionsDisabled)
		{
			avatarButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		}
		else
		{
			AvatarType type = AvatarType.fromId(profileResponse.generalUserLightResponse.avatar_type_int);
			if(type ==AvatarType.ABZORBA_PERSONALIZED_AVATAR)
			{
				avatarButton.setVisibility(View.VISIBLE);
				avatarButton.setBackgroundResource(DrawableIds.avatar_view_button);

				avatarButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Requests the full-size image at densityDpi * 240, then fades the overlay
						// in from alpha 0 to 1 over 333 ms; the close button only reacts once
						// alpha has reached 1.
						ScreenUtils.loadWithPlaceholder(wContext, avatarOverlayImage, new GetPersonalizedAvatarImageRequest(profileResponse.generalUserLightResponse.id, CommonApplication.getInstance().getDisplayMetrics().densityDpi * 240));
						avatarOverlay.setAlpha(0);
						avatarOverlay.setVisibility(View.VISIBLE);

						ObjectAnimator a =  ObjectAnimator.ofFloat(avatarOverlay, "alpha", 0f, 1f).setDuration(333);
						a.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
						a.start();
					}
				});
			}
			else
			{
				avatarButton.setVisibility(View.GONE);
			}
			editButton.setVisibility(View.GONE);
		}
		
		// Reloads the avatar, then closes an open overlay at once without the fade, because the
		// overlay may show a different user's image after a rebind.
		updateAvatar();

		if(avatarOverlay.getVisibility() == View.VISIBLE)
		{
			avatarOverlay.setVisibility(View.GONE);
		}

		// Pending requests are shown as "Unfriend" like real friendships; cases not listed leave
		// the visibility set earlier in this method.
		switch(profileResponse.friendship_status)
		{
			case FRIENDS:
			{
				friendButton.setText("Unfriend");
				friendButton.setVisibility(View.VISIBLE);
				friendButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.profile_button_background));
				break;
			}
			case NO_FRIENDS:
			{
				friendButton.setText("Add Friend");
				friendButton.setVisibility(View.VISIBLE);
				friendButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.profile_button_background));
				break;
			}
			case FACEBOOK_NOT_VALID_TOKEN:
			{
				friendButton.setVisibility(View.GONE);
				break;
			}
			case FACEBOOK_FRIENDS:
			{
				friendButton.setVisibility(View.GONE);
				break;
			}
			case FRIEND_REQUEST_PEDDING:
			{
				friendButton.setText("Unfriend");
				friendButton.setVisibility(View.VISIBLE);
				friendButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.profile_button_background));
				break;
			}
			case MYSELF:
			{
				friendButton.setVisibility(View.GONE);
				break;
			}
			case NOT_COMPUTED:
			{
				friendButton.setVisibility(View.GONE);
				break;
			}
			default:
				break;
		}
		
		switch(profileResponse.favorite_status)
		{
			case FAVORITE:
			{
				followButton.setText("Following");
				followButton.setVisibility(View.VISIBLE);
				followButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.profile_button_selected_background));
				break;
			}
			case NO_FAVORITE:
			{
				followButton.setText("Follow");
				followButton.setVisibility(View.VISIBLE);
				followButton.setBackgroundDrawable(wContext.getResources().getDrawable(DrawableIds.profile_button_background));
				break;
			}
			case MYSELF:
			{
				followButton.setVisibility(View.GONE);
				break;
			}
			case NOT_COMPUTED:
			{
				followButton.setVisibility(View.GONE);
				break;
			}
			default:
				break;
			
		}
		
		// Messaging is hidden for the user's own profile or a muted user (state 1); otherwise it
		// is offered only to friends, including Facebook friends.
		if(CommonApplication.getInstance().getMainResponse().general_uid == profileResponse.generalUserLightResponse.id || blockedState==1)
		{
			messageButton.setVisibility(View.GONE);
		}
		else
		{
			messageButton.setVisibility(profileResponse.friendship_status == FriendshipStatus.FRIENDS || profileResponse.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS?View.VISIBLE:View.GONE);
		}

		// The games row is rebuilt on every refresh that passes the throttle.
		updatePalsApps();
	}
	
	public void updateAvatar()
	{
		// The query string is built only for the log line; loading uses a separate request with
		// the same id and size.
		String id = new GetGeneralUserProfileImageRequest(profileResponse.generalUserLightResponse.id, avatarSize).getImgQuery();
		AppLog.log(TAG, "updateAvatar " + id);
		ScreenUtils.loadWithMemoryOption(wContext, avatarView, new GetGeneralUserProfileImageRequest(profileResponse.generalUserLightResponse.id, avatarSize), true);
	}
	
	/**
	 * Fills the games row from one of two sources: the profile's palsUserApps when present,
	 * otherwise the released apps listed in the login response. Icons are added once the container
	 * is laid out, because their size depends on the container's height.
	 */
	public void updatePalsApps()
	{
		final LinearLayout container = (LinearLayout) findViewById(ViewIds.profile_pals_games);
		// Clears the previous icons so repeated refreshes do not stack rows.
		if(container.getChildCount()>0)
		{
			container.removeAllViews();
		}
		Utilities.runAfterLayout(container, new Runnable()
		{	
			@Override
			public void run()
			{
				// Icons are square at the container's height with 5% of it as left and right
				// margins, for example a height of 80 px gives 80 x 80 icons spaced 4 px on each
				// side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(container.getHeight(), container.getHeight());
				params.leftMargin = params.rightMargin = (int) (container.getHeight() * 0.05f);
				AppSlot[] appSlots;
				if(profileResponse.palsUserApps== null)
				{
					appSlots = new AppSlot[CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size()];
					appIcons = appSlots;
					for(int i = 0; i < appSlots.length; i++)
					{
						appSlots[i] = new AppSlot(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id, new ImageView(wContext));
						container.addView(appSlots[i].getImageView(), params);
						
						final String url = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).url;
						// the running game's own icon gets no store link
						if (url!=null && CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id == Constants.GAME_ID.ordinal())
						{
							// The slot is skipped only after its icon is added, so the current
							// game still appears in the row but has no click handler.
							continue;
						}

						if(url!=null)
						{
						appSlots[i].getImageView().setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Links open only for the listed GameSubId values; in any other
								// build a tap does nothing.
								if(Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
								{
									Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));

									// A device with nothing able to open the link makes the tap do
									// nothing instead of crashing.
									try{ getContext().startActivity(intent); } catch(ActivityNotFoundException e){}
								}
							}
						});
						}
					}
				}
				else
				{
					appSlots = new AppSlot[profileResponse.palsUserApps.size()];
					appIcons = appSlots;
					for(int i = 0; i < profileResponse.palsUserApps.size(); i++)
					{
						// A missing game id becomes -1, which setInstalled maps to the default
						// icon pair.
						appSlots[i] = new AppSlot(profileResponse.palsUserApps.get(i).gameId != null?profileResponse.palsUserApps.get(i).gameId:-1, new ImageView(wContext));
						container.addView(appSlots[i].getImageView(), params);
						final String url = profileResponse.palsUserApps.get(i).linkUrl;

						if(profileResponse.palsUserApps.get(i).gameId!=null && profileResponse.palsUserApps.get(i).gameId == Constants.GAME_ID.ordinal())
						{
							// the running game keeps its link here as well
						}

						if(url!=null)
						appSlots[i].getImageView().setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if(Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
								{
									Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url.replace("http:/", "https:/")));

									try{ getContext().startActivity(intent); } catch(ActivityNotFoundException e){}
								}
							}
						});
					}
				}

				PackageManager pm = wContext.getPackageManager();
				
				// Until setInstalled runs, a slot's ImageView has no image, so any slot skipped
				// below stays blank.
				if(isOwnProfile())
				{
					if (profileResponse.palsUserApps== null) {
						if (CommonApplication.getInstance().getLoginResponse().releasedAppsResponse != null) {
							for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); i++) {
								// Each release is checked on its own, so a package lookup that
								// throws is logged and the remaining slots are still marked.
								try {
									CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package, pm);
									appSlots[i].setInstalled(CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package, pm));
								} catch (RuntimeException exc) {
									CommonApplication.getInstance().logException(exc);
								}
							}
						}
					}
					else
					{
						for (int i = 0; i < profileResponse.palsUserApps.size(); i++)
						{
							// For the user's own profile the pals list reports local installs in
							// localInstalled, while other users' entries use installed.
							appSlots[i].setInstalled(profileResponse.palsUserApps.get(i).localInstalled);
						}
					}
				}
				else
				{
					if(profileResponse.palsUserApps== null) {
						for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); i++) {
							// The flag strings are indexed by game id minus one, so game id 2
							// reads the character at index 1; a game is marked only when its
							// released flag is '1', and then its games_flags character decides
							// between the full and the transparent icon.
							if (profileResponse.generalUserLightResponse.games_released_flags.charAt(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id - 1) == '1') {
								final char gameFlag = profileResponse.generalUserLightResponse.games_flags.charAt(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id - 1);
								appSlots[i].setInstalled(profileResponse.generalUserLightResponse.games_flags.charAt(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id - 1) == '1');
							}
						}
					}else{
						for (int i = 0; i < profileResponse.palsUserApps.size(); i++) {
							appSlots[i].setInstalled(profileResponse.palsUserApps.get(i).installed);
						}
					}
				}
			}
		});
	}

	/**
	 * The new state is stored even when updateViews is throttled, so the next refresh that runs
	 * picks it up.
	 */
	public void setBlockedState(int blockedState)
	{
		this.blockedState = blockedState;
		this.updateViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		statisticsTab = (MyTextView)findViewById(ViewIds.profile_statistics_tab);
		reportTab = (MyTextView)findViewById(ViewIds.profile_report_tab);
		statisticsTab.setOnClickListener(tabClickListener);
		reportTab.setOnClickListener(tabClickListener);
		
		avatarView = (CircleImageView)findViewById(ViewIds.profile_avatar);
		statisticsContainer = (FrameLayout)findViewById(ViewIds.profile_statistics_container);
		reportContainer = (View)findViewById(ViewIds.profile_report_container);
		playerSinceText = (MyTextView)findViewById(ViewIds.profile_player_since);
		onlineText = (MyTextView)findViewById(ViewIds.profile_last_online);
		chipsText = (MyTextView)findViewById(ViewIds.profile_chips);
		diamondsText = (MyTextView)findViewById(ViewIds.profile_diamonds);
		nameText = (MyTextView)findViewById(ViewIds.profile_name);
		levelText = (MyTextView)findViewById(ViewIds.profile_level);
		editButton = (ImageButton)findViewById(ViewIds.profile_edit_button);
		avatarButton = (ImageButton)findViewById(ViewIds.profile_avatar_button);
		friendButton = (MyButton)findViewById(ViewIds.profile_friend_button);
		followButton = (MyButton)findViewById(ViewIds.profile_follow_button);
		messageButton = (MyButton)findViewById(ViewIds.profile_message_button);
		muteButton = (MyButton)findViewById(ViewIds.profile_mute_button);
		reportButton = (MyButton)findViewById(ViewIds.profile_report_button);
		vipImage = (ImageView)findViewById(ViewIds.imgVipLevelIcon);
		leaguesContainer = (FrameLayout) findViewById(ViewIds.profile_leagues);

		avatarOverlay = (FrameLayout)findViewById(ViewIds.avatar_popup);
		avatarOverlayClose = (ImageButton)findViewById(ViewIds.avatar_popup_close);
		avatarOverlayImage = (ImageView)findViewById(ViewIds.avatar_popup_avatar_image);

		// The overlay starts hidden; only the avatar view button on a personalized avatar makes it
		// visible.
		avatarOverlay.setVisibility(View.GONE);

		avatarOverlayClose.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Fades out only from a fully shown overlay, so a tap during the fade-in or while
				// hidden is ignored; the overlay becomes GONE only when the animation ends.
				if(avatarOverlay.getVisibility()==View.VISIBLE && avatarOverlay.getAlpha()==1f)
				{
					ObjectAnimator a = ObjectAnimator.ofFloat(avatarOverlay, "alpha", 1f, 0f).setDuration(333);
					a.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					a.addListener(new AnimatorListenerAdapter()
					{
						public void onAnimationEnd(Animator animation)
						{
							avatarOverlay.setVisibility(View.GONE);
						}
					});
					a.start();
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Prefills the registration dialog with the current name, email and loyalty level,
				// and forwards its three callbacks to this dialog's listeners.
				RegistrationDialog dialog = new RegistrationDialog(wContext, UserName.getDisplayName(profileResponse.generalUserLightResponse), profileResponse.generalUserLightResponse.email, profileResponse.loyaltyLevel);
				dialog.setListener(new RegistrationDialog.RegistrationListener()
				{

					public void onPrivacyClicked()
					{
						notifyPrivacyClicked();
					}

					public void onTermsClicked()
					{
						notifyTermsClicked();
					}

					public void onSubmit(String username, String email, final Boolean avatarRefresh)
					{
						notifyProfileSubmitted(username, email, avatarRefresh);
					}
				});
				dialog.show();
			}
		});
		
		friendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Friends, Facebook friends and pending requests all send a removal, NO_FRIENDS
				// sends an add, and any other status makes the tap do nothing.
				if(profileResponse.friendship_status == FriendshipStatus.FRIENDS
					|| profileResponse.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS
					|| profileResponse.friendship_status == FriendshipStatus.FRIEND_REQUEST_PEDDING)
				{
					notifyFriendRemoved();
				}
				else if(profileResponse.friendship_status == FriendshipStatus.NO_FRIENDS)
				{
					notifyFriendAdded();
				}
			}
		});
		
		followButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any status other than FAVORITE, including MYSELF and NOT_COMPUTED, sends an add.
				if(profileResponse.favorite_status == FavoriteStatus.FAVORITE)
				{
					notifyFavoriteRemoved();
				}
				else
				{
					notifyFavoriteAdded();
				}
			}
		});
		
		messageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				notifySendMessage();
			}
		});

		muteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends the flipped state, 0 to 1 or any nonzero value to 0, without storing it;
				// the button text changes only after setBlockedState or bindProfile supplies the
				// new state.
				int newBlockedState = blockedState==0?1:0;
				notifyBlockChanged(newBlockedState);
			}
		});

		reportButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				notifyReportUser();
			}
		});

		try
		{
			// The statistics view class is supplied by the application and built through its first
			// public constructor with the context and a null second argument; if that fails the
			// stack trace is printed, the view stays null and updateViews skips it.
			statisticsView =  (StatisticsCommonView) CommonApplication.getStatisticsViewClass().getConstructors()[0].newInstance(getContext(), null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		if(statisticsView!=null)this.statisticsContainer.addView(statisticsView, params);

		try
		{
			// The leagues view is built the same way; when it fails the leagues container stays
			// empty.
			leaguesView = (UserProfileLeaguesCommonView) CommonApplication.getLeaguesViewClass().getConstructors()[0].newInstance(getContext(), null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		if(leaguesView != null)
		{
			leaguesContainer.addView(leaguesView, params1);
		}

		// Selecting a tab here makes currentTab non-null, which switches on the tab click
		// handling.
		selectTab(TABS.STATISTICS);
		
		// Measures the avatar after layout so updateAvatar requests an image matching the view's
		// real width instead of the 100 px default.
		Utilities.runAfterLayout(avatarView, new Runnable()
		{
			@Override
			public void run()
			{
				avatarSize = avatarView.getWidth();
			}
		});
	}
	
}
