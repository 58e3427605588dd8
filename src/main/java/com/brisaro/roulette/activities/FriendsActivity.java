/*
 * Friends screen with four tabs over one shared list. Picking a tab highlights its button, clears
 * the old one and submits that tab's load Runnable to a cached thread pool, so loading runs off
 * the UI thread. The tasks, listeners and avatar cache are separate classes, each built with this
 * activity and so able to reach its package-private fields. Dialogs, the cache and the pool are
 * created in onCreate and released in onDestroy. The user load task is submitted first when the
 * application has no current user yet.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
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

public class FriendsActivity extends Activity {

    /**
     * Each constant has one tab button in setTabHighlight and one load task in loadCurrentTab, so
     * adding a tab means extending both switches.
     */
    public enum Tab {
        ONLINE_FRIENDS, ALL_FRIENDS, FRIEND_REQUESTS, PENDING_REQUESTS;
    }

    /**
     * Stays null until the first switchTab; setTabHighlight ignores a null tab, so the first
     * switch only highlights.
     */
    private Tab currentTab;
    private Button closeButton;
    private TextView onlineFriendsButton;
    private TextView allFriendsButton;
    private TextView friendRequestsButton;
    private TextView pendingRequestsButton;
    private ListView friendsList;
    /**
     * The adapter, dialogs and tasks below are package-private, so the helper classes in this
     * package that are built with this activity can reach them.
     */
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
     * Field initializers run when the activity is constructed, before onCreate, so these Runnables
     * already exist when onCreate submits work.
     */
    Runnable refreshTask = new FriendsRefreshTask(this);
    Runnable listUpdateTask = new FriendsListUpdateTask(this);
    Runnable progressDismissTask = new FriendsProgressDismissTask(this);
    Runnable currentRequestTask;
    /**
     * Created in onCreate and shut down in onDestroy; any submit outside that window would fail.
     */
    ExecutorService executor;
    private Runnable requestsLoadTask = new FriendRequestsLoadTask(this);
    private Runnable pendingLoadTask = new PendingRequestsLoadTask(this);
    private Runnable userLoadTask = new FriendsUserLoadTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friends_activity_layout);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_in_in_game_player_dialog_dimension);
        // A cached pool reuses idle threads or starts new ones, so several loads, such as the user
        // load and the first tab load, can run at once.
        executor = Executors.newCachedThreadPool();

        // The current user is loaded only when the application has none yet; that load runs
        // alongside the tab load and is not ordered with it.
        if (RouletteApplication.getInstance().currentUser == null) {
            executor.submit(userLoadTask);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.please_wait));

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setListener(new FriendsConfirmListener(this));

        removeFriendDialog = new RemoveFriendDialog(this, R.string.are_you_sure_you_want_to_remove___from_your_friends);

        friendRequestDialog = new FriendRequestDialog(this);
        friendRequestDialog.setListener(new FriendsFriendRequestListener(this));

        inviteDialog = new InviteDialog(this);
        inviteDialog.setListener(new FriendsInviteListener(this));

        giftDialog = new GiftDialog(this);

        contactDialog = new ContactDialog(this);

        closeButton = (Button) findViewById(R.id.closeButton);
        onlineFriendsButton = (TextView) findViewById(R.id.friendsActivityOnlineFriendsButton);
        allFriendsButton = (TextView) findViewById(R.id.friendsActivityAllFriendsButton);
        friendRequestsButton = (TextView) findViewById(R.id.friendsActivityFriendRequestsButton);
        pendingRequestsButton = (TextView) findViewById(R.id.friendsActivityPendingRequestsButton);
        friendsList = (ListView) findViewById(R.id.list);

        // Memory class is in megabytes, so the cache gets one eighth of it in bytes; for example,
        // 64 gives 1024*1024*64/8 = 8,388,608.
        int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int cacheSize = 1024 * 1024 * memClass / 8;
        avatarCache = new AvatarCache(this, cacheSize);

        // The adapter shares the same cache, so avatars it stores are evicted together in
        // onDestroy.
        adapter = new GeneralUserListAdapter(this, avatarCache, new FriendsAdapterListener(this));
        friendsList.setAdapter(adapter);

        closeButton.setOnClickListener(new FriendsCloseClickListener(this));
        onlineFriendsButton.setOnClickListener(new OnlineTabClickListener(this));
        allFriendsButton.setOnClickListener(new AllTabClickListener(this));
        friendRequestsButton.setOnClickListener(new RequestsTabClickListener(this));
        pendingRequestsButton.setOnClickListener(new PendingTabClickListener(this));

        // Must run after the buttons, adapter and executor exist, because it highlights a button
        // and submits a load at once.
        switchTab(FriendsActivity.Tab.ONLINE_FRIENDS);
    }

    /**
     * Choosing the tab already shown turns its highlight off and on again and reloads it, so a
     * second tap acts as a refresh.
     */
    final void switchTab(Tab tab) {
        setTabHighlight(currentTab, false);
        setTabHighlight(tab, true);

        currentTab = tab;

        loadCurrentTab();
    }

    /**
     * Only submits the task and returns at once; the list is filled later by the task. currentTab
     * must be set first, since a switch on null throws.
     */
    final void loadCurrentTab() {
        switch (currentTab) {
            case ONLINE_FRIENDS:
                executor.submit(onlineTask);
                break;
            case ALL_FRIENDS:
                executor.submit(allTask);
                break;
            case FRIEND_REQUESTS:
                executor.submit(requestsLoadTask);
                break;
            case PENDING_REQUESTS:
                executor.submit(pendingLoadTask);
                break;
        }
    }

    /**
     * A null tab does nothing; otherwise the tab's button gets the selected or unselected
     * background.
     */
    private void setTabHighlight(Tab tab, boolean highlighted) {
        if (tab != null) {
            int tabBackground = highlighted ? R.drawable.tab_selected_selector : R.drawable.tab_unselected_selector;

            switch (tab) {
                case ONLINE_FRIENDS:
                    onlineFriendsButton.setBackgroundResource(tabBackground);
                    break;
                case ALL_FRIENDS:
                    allFriendsButton.setBackgroundResource(tabBackground);
                    break;
                case FRIEND_REQUESTS:
                    friendRequestsButton.setBackgroundResource(tabBackground);
                    break;
                case PENDING_REQUESTS:
                    pendingRequestsButton.setBackgroundResource(tabBackground);
                    break;
            }
        }
    }

    /**
     * Each dialog is hidden, cancelled and nulled, and the null checks let this run safely even if
     * creation stopped early.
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

        // Drops every cached avatar bitmap so the memory is freed with the screen.
        avatarCache.evictAll();

        // shutdown lets tasks already submitted finish but rejects new ones.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with activityStopped in onStop, so the tracker sees each start matched by a stop.
        ActivityTracker.activityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityTracker.activityStopped(this);
    }

    /**
     * Declared after the methods, but still set at construction, before onCreate, so
     * loadCurrentTab can submit it.
     */
    private Runnable onlineTask = new OnlineFriendsTask(this);

    private Runnable allTask = new AllFriendsTask(this);
}
