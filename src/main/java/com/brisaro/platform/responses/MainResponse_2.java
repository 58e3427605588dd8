/*
 * Immutable snapshot of a user's account state. It holds the uid, userType and access code, level
 * and progress, chip and diamond balances with their bonuses, unread counters, feature flags and
 * invite settings, plus nested lists of game servers and other sub-responses. The constructor
 * copies each argument into a public final field, and the fields are read directly.
 */
package com.brisaro.platform.responses;

import com.brisaro.platform.responses.enumerations.CrossAdResponse;
import com.brisaro.platform.responses.enumerations.InviteFriendsFacebookStatus;
import com.brisaro.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.platform.responses.enumerations.UserType;

import java.util.List;

public class MainResponse_2
{

	/**
	 * Raw numeric result. MainResponse_2$MainResponse_2Code.valueOf maps 200, 201 and 101 to named
	 * outcomes and anything else to UNRECOGNIZED.
	 */
	public final int code;

	public final long general_uid; //user indentification

    public final UserType userType;

	public final String access_code;
			
	public final String name;
	
	public final int level;
	public final float progress; // float from 0-1
	
	public final int chips_bonus;
	public final long chips;
	
	public final int diamonds_bonus;
	public final long diamonds;
	
	public final int gold_member; //0, 1 => 0 non gold member, 1 gold member
	
	public final int new_friend_requests;
	public final int new_private_messages;
	public final int new_notifications;
	
	public final int cross_ads;
	public final int update_version;
	
	/**
	 * The lists are kept as the references passed in, not copied. Final fixes which list is held,
	 * but not what it contains.
	 */
	public final List<GameServerResponse> gameServersResponse;
	public final List<TapjoyResponse> tapjoysResponse;
	
	public final CrossAdResponse crossAdResponse;
	
	public final int reward_chips_invite_friend;

	public final OnOrOffStatus invite_friends_status;
	public final InviteFriendsFacebookStatus invite_friends_facebook_status;


	public final List<InvitationAcceptedResponse> invitationsAcceptedResponse;

	
	
	/**
	 * The parameter order differs from the field order. reward_chips_invite_friend and the two
	 * invite statuses come before the lists here. Many neighbouring parameters share the type int,
	 * so swapping two of them still compiles and silently stores values in the wrong fields.
	 */
	public MainResponse_2(
			int code,
			long general_uid,
            UserType userType,
            String access_code, 
			String name, 
			int level, 
			float progress, 
			int chips_bonus,
			long chips, 
			int diamonds_bonus,
			long diamonds, 
			int gold_member, 
			int new_friend_requests, 
			int new_private_messages, 
			int new_notifications, 
			int cross_ads, 
			int update_version,
			int reward_chips_invite_friend,
			OnOrOffStatus invite_friends_status,
			InviteFriendsFacebookStatus invite_friends_facebook_status,
			List<GameServerResponse> gameServersResponse,
			List<TapjoyResponse> tapjoysResponse,
			CrossAdResponse crossAdResponse,
			List<InvitationAcceptedResponse> invitationsAcceptedResponse
	) {
		this.code                         = code;
		this.general_uid                  = general_uid;
        this.userType 					  = userType;
		this.access_code                  = access_code;
		this.name                         = name;
		this.level                        = level;
		this.progress                     = progress;
		this.chips_bonus                  = chips_bonus;
		this.chips                        = chips;
		this.diamonds_bonus               = diamonds_bonus;
		this.diamonds                     = diamonds;
		this.gold_member                  = gold_member;
		this.new_friend_requests          = new_friend_requests;
		this.new_private_messages         = new_private_messages;
		this.new_notifications            = new_notifications;
		this.cross_ads                    = cross_ads;
		this.update_version               = update_version;
		this.reward_chips_invite_friend   = reward_chips_invite_friend;
		this.invite_friends_status        = invite_friends_status;
		this.invite_friends_facebook_status = invite_friends_facebook_status;
		this.gameServersResponse          = gameServersResponse;
		this.tapjoysResponse              = tapjoysResponse;
		this.crossAdResponse              = crossAdResponse;
		this.invitationsAcceptedResponse  = invitationsAcceptedResponse;
	}
	
	
	
}
