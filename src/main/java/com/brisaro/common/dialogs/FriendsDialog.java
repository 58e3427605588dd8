/*
 * Wraps a GeneralUserListAdapter in a list with an empty view, and turns each row action into a
 * call on the FriendsDialogListener with the player's id. The dialog loads nothing itself: the
 * tabs ask the listener to refresh. The lobby then puts rows back through showUsers, getAdapter
 * and the count setters, and showUsers also marks the matching tab. Messaging opens a
 * SendPrivateMessageDialog and passes its text on.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.util.UserName;

import java.util.List;

import com.brisaro.common.interfaces.FriendsDialogListener;

/**
 * The player's friends, with incoming friend requests on top to accept or reject, and the
 * favorites on a second tab. A row opens that player's profile; friends and favorites can be
 * sent a private message.
 */
public class FriendsDialog extends BaseDialog {

    public enum TABS {
        FRIENDS, FAVORITES
    }

    /**
     * Must be set before any click, since every handler calls it.
     */
    public FriendsDialogListener listener;
    public final GeneralUserListAdapter adapter;
    public TABS selectedTab = TABS.FRIENDS;
    public final View friendsTab;
    public final View favoritesTab;
    public final TextView requestsCountText;
    public final TextView usersCountText;
    public final TextView emptyView;

    public FriendsDialog(Context context) {
        super(context);
        setContentView(R.layout.friends_dialog);
        friendsTab = findViewById(R.id.friends_tab);
        favoritesTab = findViewById(R.id.favorites_tab);
        requestsCountText = findViewById(R.id.requests_count);
        usersCountText = findViewById(R.id.users_count);
        emptyView = findViewById(R.id.empty_view);
        // Row callbacks carry the whole user, but only the id of its light response reaches the
        // listener.
        adapter = new GeneralUserListAdapter(context, new GeneralUserListAdapterListener() {
            @Override
            public void onUserClicked(GeneralUserProfileResponse user) {
                listener.onFriendProfileClicked(user.generalUserLightResponse.id);
            }

            @Override
            public void onAddFriend(GeneralUserProfileResponse user) {
                listener.onAcceptFriend(user.generalUserLightResponse.id);
            }

            @Override
            public void onRemoveFriend(GeneralUserProfileResponse user) {
                listener.onRejectFriend(user.generalUserLightResponse.id);
            }

            @Override
            public void onMessageUser(GeneralUserProfileResponse user) {
                // A new message dialog is built for each message, and it is dismissed before the
                // message is passed on.
                SendPrivateMessageDialog messageDialog = new SendPrivateMessageDialog(getContext());
                messageDialog.setListener((recipientId, message) -> {
                    messageDialog.dismiss();
                    listener.onMessageFriend(recipientId, message);
                });
                messageDialog.showForRecipient(user.generalUserLightResponse.id, UserName.getDisplayName(user.generalUserLightResponse));
            }
        });
        ListView list = findViewById(R.id.users_list);
        list.setAdapter(adapter);
        list.setEmptyView(emptyView);
        // Tabs do not switch pages themselves; the selected tab changes only when selectTab or
        // showUsers is called.
        friendsTab.setOnClickListener(v -> listener.onFriendsRefresh());
        favoritesTab.setOnClickListener(v -> listener.onSocialFavoritesClicked());
        findViewById(R.id.gifts_button).setOnClickListener(v -> listener.onGiftsClicked());
        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());
    }

    /** Closed by the player (not when the lobby tears it down): the lobby is told. */
    @Override
    public void onBackPressed() {
        // Dismisses first, then tells the listener; the close button takes the same path.
        dismiss();
        listener.onFriendsClosed();
    }

    public void setListener(FriendsDialogListener listener) {
        this.listener = listener;
    }

    public GeneralUserListAdapter getAdapter() {
        return adapter;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void selectTab(TABS tab) {
        selectedTab = tab;
        friendsTab.setSelected(tab == TABS.FRIENDS);
        favoritesTab.setSelected(tab == TABS.FAVORITES);
    }

    public TABS getSelectedTab() {
        return selectedTab;
    }

    /** The badge on the friends tab; requestsTime is when the count was read. */
    public void setRequestsCount(int count, long requestsTime) {
        // The badge is hidden at zero, but its text is still set.
        requestsCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        requestsCountText.setText(String.valueOf(count));
    }

    public void setUsersCount(int count) {
        usersCountText.setText(String.valueOf(count));
    }

    /** A Facebook player with no friends is told that friends come from Facebook. */
    public void setFacebookUser(boolean facebookUser) {
        // Takes effect when the list has no rows, since the list shows this view only then.
        emptyView.setText(facebookUser ? R.string.friends_empty_facebook : R.string.friends_empty);
    }

    public void showUsers(GeneralUserListAdapter.Type type, List<GeneralUserProfileResponse> users) {
        // Any type other than FAVORITE, leaderboard included, marks the friends tab.
        selectTab(type == GeneralUserListAdapter.Type.FAVORITE ? TABS.FAVORITES : TABS.FRIENDS);
        adapter.type = type;
        // setUsers clears the request rows; showing requests on top needs setUsersAndRequests on
        // the adapter from getAdapter.
        adapter.setUsers(users);
    }
}
