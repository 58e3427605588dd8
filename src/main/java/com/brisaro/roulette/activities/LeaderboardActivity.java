/*
 * Leaderboard screen with three tabs over one shared list. The hall of fame tab is paged, with
 * arrows shown or hidden by setPage. The friends and favorites tabs each load one list with the
 * arrows hidden. All loading is submitted as Runnables to a cached thread pool. Dialogs, the
 * avatar cache and the pool are created in onCreate and released in onDestroy. The current user is
 * loaded first when the application has none.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.adapters.GeneralUserListAdapter;
import com.brisaro.roulette.dialogs.ConfirmDialog;
import com.brisaro.roulette.dialogs.ContactDialog;
import com.brisaro.roulette.dialogs.FriendRequestDialog;
import com.brisaro.roulette.dialogs.GiftDialog;
import com.brisaro.roulette.dialogs.InviteDialog;
import com.brisaro.roulette.dialogs.RemoveFriendDialog;
import com.brisaro.util.ActivityTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeaderboardActivity extends Activity {

    public enum Tab {
        HALL_OF_FAME, FRIENDS, FAVORITES;
    }

    /**
     * Null until the first switchTab, so the first call only highlights the new tab.
     */
    private Tab currentTab;
    private Button closeButton;
    private TextView hallOfFameButton;
    private TextView friendsButton;
    private TextView favoritesButton;
    private ListView leaderboardList;
    private Button previousButton;
    private Button nextButton;
    GeneralUserListAdapter adapter;
    private LruCache<Long, Bitmap> avatarCache;
    ProgressDialog progressDialog;
    ConfirmDialog confirmDialog;
    RemoveFriendDialog removeFriendDialog;
    FriendRequestDialog friendRequestDialog;
    InviteDialog inviteDialog;
    GiftDialog giftDialog;
    ContactDialog contactDialog;
    int avatarSize;
    /**
     * Package-private, like the other fields below, so helper classes in this package built with
     * this activity can reach it.
     */
    Runnable currentRequestTask;
    ExecutorService executor;
    /**
     * The hall of fame page now shown; setPage sets it before submitting the page load.
     */
    int page;
    private Runnable pageLoadTask = new PageLoadTask(this);
    private Runnable friendsLoadTask = new FriendsLeaderboardLoadTask(this);
    private Runnable favoritesLoadTask = new FavoritesLeaderboardLoadTask(this);
    /**
     * These Runnables are built at construction, before onCreate, so they exist when the first tab
     * load submits them.
     */
    private Runnable userLoadTask = new CurrentUserLoadTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_activity_layout);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_in_in_game_player_dialog_dimension);
        // A cached pool lets the user load and the first page load run at the same time.
        executor = Executors.newCachedThreadPool();

        if (RouletteApplication.getInstance().currentUser == null) {
            executor.submit(userLoadTask);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.please_wait));

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setListener(new LeaderboardConfirmListener(this));

        removeFriendDialog = new RemoveFriendDialog(this, R.string.are_you_sure_you_want_to_remove___from_your_friends);

        friendRequestDialog = new FriendRequestDialog(this);
        friendRequestDialog.setListener(new LeaderboardFriendRequestListener(this));

        inviteDialog = new InviteDialog(this);
        inviteDialog.setListener(new LeaderboardInviteListener(this));

        giftDialog = new GiftDialog(this);

        contactDialog = new ContactDialog(this);

        closeButton = (Button) findViewById(R.id.closeButton);
        hallOfFameButton = (TextView) findViewById(R.id.leaderboardActivityHallOfFameButton);
        friendsButton = (TextView) findViewById(R.id.leaderboardActivityFriendsButton);
        favoritesButton = (TextView) findViewById(R.id.leaderboardActivityFavoriteRequestsButton);
        leaderboardList = (ListView) findViewById(R.id.list);
        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);

        previousButton.setOnClickListener(new PreviousPageListener(this));

        nextButton.setOnClickListener(new NextPageListener(this));

        int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the memory class in bytes; for example, a class of 128 gives
        // 1024*1024*128/8 = 16,777,216.
        int cacheSize = 1024 * 1024 * memClass / 8;
        avatarCache = new LeaderboardAvatarCache(this, cacheSize);

        adapter = new GeneralUserListAdapter(this, avatarCache, new LeaderboardAdapterListener(this));
        leaderboardList.setAdapter(adapter);

        closeButton.setOnClickListener(new LeaderboardCloseListener(this));
        hallOfFameButton.setOnClickListener(new HallOfFameTabListener(this));
        friendsButton.setOnClickListener(new LeaderboardFriendsTabListener(this));
        favoritesButton.setOnClickListener(new LeaderboardFavoritesTabListener(this));

        // Runs last, after the arrows, adapter and executor exist, because it sets arrow
        // visibility and submits the first page load.
        switchTab(LeaderboardActivity.Tab.HALL_OF_FAME);
    }

    private void switchTab(Tab tab) {
        setTabHighlight(currentTab, false);
        setTabHighlight(tab, true);

        currentTab = tab;

        loadCurrentTab();
    }

    /**
     * Entering or re-entering the hall of fame always goes back to page 0. The other tabs hide
     * both arrows because they are not paged.
     */
    final void loadCurrentTab() {
        switch (currentTab) {
            case HALL_OF_FAME:
                setPage(0);
                break;
            case FRIENDS:
                hidePageButtons();
                executor.submit(friendsLoadTask);
                break;
            case FAVORITES:
                hidePageButtons();
                executor.submit(favoritesLoadTask);
                break;
        }
    }

    /**
     * Stores the page before submitting the load, so a task that reads the field sees the new
     * value. Example: page 5 shows both arrows, page 19 hides only next, page 0 hides only
     * previous.
     */
    private void setPage(int page) {
        this.page = page;

        // Pages run from 0 to 19; the arrow past either end is hidden.
        if (page == 0) {
            if (page == 19) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (page == 19) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        // Each call submits a new load, including reloads of the same page.
        executor.submit(pageLoadTask);
    }

    /**
     * Used for the unpaged tabs so arrows left by the hall of fame tab do not stay on screen.
     */
    private void hidePageButtons() {
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * A null tab is skipped; otherwise the matching button gets the selected or unselected
     * background.
     */
    private void setTabHighlight(Tab tab, boolean highlighted) {
        if (tab != null) {
            int tabBackground = highlighted ? R.drawable.tab_selected_selector : R.drawable.tab_unselected_selector;

            switch (tab) {
                case HALL_OF_FAME:
                    hallOfFameButton.setBackgroundResource(tabBackground);
                    break;
                case FRIENDS:
                    friendsButton.setBackgroundResource(tabBackground);
                    break;
                case FAVORITES:
                    favoritesButton.setBackgroundResource(tabBackground);
                    break;
            }
        }
    }

    /**
     * Each dialog is hidden, cancelled and nulled under a null check, then the avatar cache is
     * emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (confirmDialog != null) {
            confirmDialog.hide();
            confirmDialog.cancel();
            confirmDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }

        if (friendRequestDialog != null) {
            friendRequestDialog.hide();
            friendRequestDialog.cancel();
            friendRequestDialog = null;
        }

        if (removeFriendDialog != null) {
            removeFriendDialog.hide();
            removeFriendDialog.cancel();
            removeFriendDialog = null;
        }

        if (inviteDialog != null) {
            inviteDialog.hide();
            inviteDialog.cancel();
            inviteDialog = null;
        }

        if (giftDialog != null) {
            giftDialog.hide();
            giftDialog.cancel();
            giftDialog = null;
        }

        if (contactDialog != null) {
            contactDialog.hide();
            contactDialog.cancel();
            contactDialog = null;
        }

        avatarCache.evictAll();

        // After shutdown, tasks already submitted still run, but new submissions are rejected.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with activityStopped in onStop so the tracker sees each start matched by a stop.
        ActivityTracker.activityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityTracker.activityStopped(this);
    }

    /**
     * Declared after the methods, but still set at construction, before onCreate runs.
     */
    Runnable refreshTask = new LeaderboardRefreshTask(this);

    Runnable listUpdateTask = new LeaderboardListUpdateTask(this);

    Runnable progressDismissTask = new LeaderboardProgressDismissTask(this);
}
