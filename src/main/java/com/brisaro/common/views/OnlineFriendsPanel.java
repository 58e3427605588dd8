/*
 * Shows one tappable row per online user with the user's showName, plus an empty-state view when
 * the list is empty, and fades in when shown. The caller must call init before the rows exist;
 * until then update does nothing. A tap hands the row's OnlineUser to whatever listener is set at
 * the moment of the tap.
 */
package com.brisaro.common.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.OnlineUser;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.OnlineFriendsPanelInterface;

/**
 * The lobby's panel of friends who are online now, one row each; a row tells the listener which
 * friend was picked (the game joins that friend's table).
 */
public class OnlineFriendsPanel extends FrameLayout {

    public OnlineFriendsPanelInterface onlineFriendsPanelInterface;
    public LinearLayout rows;

    public OnlineFriendsPanel(WeakReference<Activity> activity) {
        // The panel's context is whatever the weak reference holds at construction; only the
        // Activity itself is kept from then on.
        super(activity.get());
    }

    public void init() {
        // Inflates the layout into this panel, so the rows container exists only after init.
        LayoutInflater.from(getContext()).inflate(R.layout.online_friends_panel, this, true);
        rows = findViewById(R.id.online_friends_rows);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        setAlpha(0f);
        // Alpha is set to 0 first so the 300 ms fade always starts from invisible, even if a
        // previous fade was cut short.
        animate().alpha(1f).setDuration(300);
    }

    public void setOnlineFriendsPanelInterface(OnlineFriendsPanelInterface onlineFriendsPanelInterface) {
        this.onlineFriendsPanelInterface = onlineFriendsPanelInterface;
    }

    public void update(List<OnlineUser> onlineUsers) {
        if (rows == null) {
            return; // not built yet: its delayed init fetches the list again
        }
        // Each update replaces every row, so passing the same list twice gives no duplicates.
        rows.removeAllViews();
        for (final OnlineUser user : onlineUsers) {
            // Inflated with attachToRoot false so the row gets layout params from rows, then added
            // explicitly below.
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.online_friend_row, rows, false);
            row.setText(user.showName);
            row.setOnClickListener(v -> {
                // The listener is read at click time, so a listener set after update still
                // receives taps.
                if (onlineFriendsPanelInterface != null) {
                    onlineFriendsPanelInterface.onOnlineUserSelected(user);
                }
            });
            rows.addView(row);
        }
        findViewById(R.id.online_friends_empty).setVisibility(onlineUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void destroy() {
        // Stops any fade in progress so it does not keep running on a panel that is being torn
        // down.
        animate().cancel();
        if (rows != null) {
            rows.removeAllViews();
        }
    }
}
