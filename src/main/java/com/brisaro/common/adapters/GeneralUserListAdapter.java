/*
 * Holds one list in which the first requestsCount entries are friend requests and the rest are
 * ordinary rows, and binds each row from that list. The position decides whether accept and reject
 * are shown, and the type decides rank numbering and whether there is a message button. Row clicks
 * and button presses go to the GeneralUserListAdapterListener together with the row's user.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.util.UserName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of players: friends (with incoming friend requests first, to accept or reject), favorites or a
 * leaderboard. A row click asks for the player's profile; friends and favorites can be messaged.
 */
public class GeneralUserListAdapter extends BaseAdapter {

    public enum Type {
        FRIENDS, FAVORITE, LEADERBOARD
    }

    public Type type = Type.FRIENDS;
    public final LayoutInflater inflater;
    public final GeneralUserListAdapterListener listener;
    /**
     * Shared by requests and users; every setter calls notifyDataSetChanged so the list sees the
     * change.
     */
    public final List<GeneralUserProfileResponse> users = new ArrayList<>();
    /** How many rows at the top are friend requests. */
    public int requestsCount;

    public GeneralUserListAdapter(Context context, GeneralUserListAdapterListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setUsers(List<GeneralUserProfileResponse> users) {
        setUsersAndRequests(users, null);
    }

    /** Requests come first, then the users; either list may be null. */
    public void setUsersAndRequests(List<GeneralUserProfileResponse> users, List<GeneralUserProfileResponse> requests) {
        this.users.clear();
        // Counted before adding, so with 2 requests and 5 users, positions 0 and 1 are requests
        // and positions 2 to 6 are users.
        requestsCount = requests == null ? 0 : requests.size();
        if (requests != null) {
            this.users.addAll(requests);
        }
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and leaves requestsCount unchanged, so the requests stay at
     * the top.
     */
    public void addUsers(List<GeneralUserProfileResponse> users) {
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and the request count together.
     */
    public void release() {
        users.clear();
        requestsCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public GeneralUserProfileResponse getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the players' ids.
        return getItem(position).generalUserLightResponse.id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set again for each position.
        if (view == null) {
            view = inflater.inflate(R.layout.general_user_list_item, parent, false);
        }
        final GeneralUserProfileResponse user = getItem(position);
        boolean request = position < requestsCount;
        String name = UserName.getDisplayName(user.generalUserLightResponse);
        ((TextView) view.findViewById(R.id.user_name)).setText(type == Type.LEADERBOARD ? (position + 1) + ". " + name : name);
        Button accept = view.findViewById(R.id.accept_button);
        Button reject = view.findViewById(R.id.reject_button);
        Button message = view.findViewById(R.id.message_button);
        accept.setVisibility(request ? View.VISIBLE : View.GONE);
        reject.setVisibility(request ? View.VISIBLE : View.GONE);
        // Request rows and leaderboard rows have no message button; friends and favorites rows do.
        message.setVisibility(request || type == Type.LEADERBOARD ? View.GONE : View.VISIBLE);
        // Listeners are set again on each bind, so a recycled row acts on its current user and not
        // on the one it showed before.
        accept.setOnClickListener(v -> listener.onAddFriend(user));
        reject.setOnClickListener(v -> listener.onRemoveFriend(user));
        message.setOnClickListener(v -> listener.onMessageUser(user));
        view.setOnClickListener(v -> listener.onUserClicked(user));
        return view;
    }
}
