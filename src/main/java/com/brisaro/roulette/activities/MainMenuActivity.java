/*
 * Adds roulette behaviour to the shared main menu activity: a play button and an explore-tables
 * button, plus handlers for popups, online friends, activity results and strategy purchases.
 * Clicks and popups lead to Runnables that make blocking requests on the inherited executor, then
 * post the handling back to the UI thread with runOnUiThread, dropping the result if the activity
 * is finishing. Table and strategy lists are cached in static fields of RouletteApplication, which
 * later joins and dialogs read. Most network Runnables store themselves in the inherited
 * retryRunnable before calling. Dialogs kept in fields are hidden, cancelled and nulled in
 * onDestroy.
 */
package com.brisaro.roulette.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.dialogs.ExploreStrategiesDialog;
import com.brisaro.roulette.dialogs.ExploreTablesDialog;
import com.brisaro.roulette.dialogs.InfoDialog;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.interfaces.ExploreTablesDialogListener;
import com.brisaro.roulette.requests.GetRouletteStrategiesRequest;
import com.brisaro.roulette.requests.GetRouletteTablesRequest;
import com.brisaro.roulette.requests.PlayLiveRouletteRequest;
import com.brisaro.roulette.requests.StrategyPurchaseRequest;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.brisaro.roulette.responses.OnlineFriendsResponse_2;
import com.brisaro.roulette.responses.OnlineFriends_2;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.roulette.responses.TablesResponse_2;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.EaseInterpolator;
import unnamed.GameLauncher;
import unnamed.OnlineFriendsPanelInterface;
import unnamed.ViewUtils;

/**
 * Subclass of the common MainMenuActivity; executor, retryRunnable, the progress and error
 * runnables and the chip and diamond handlers all come from that parent.
 */
public class MainMenuActivity extends com.brisaro.common.activities.MainMenuActivity {

    /**
     * Both buttons are inflated from the same layout in onCreate; buttonClickListener tells them
     * apart by comparing the clicked view with these references.
     */
    public FrameLayout playButton;
    public FrameLayout exploreTablesButton;

    /**
     * sorryDialog is built once in onCreate, and exploreTablesDialog is replaced after every
     * successful table fetch. sorryDialog's button reopens exploreTablesDialog, so it is only
     * shown from ExploreTablesListener, after that dialog exists.
     */
    public GeneralMessageDialog sorryDialog;
    public ExploreTablesDialog exploreTablesDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single green OK button, so the listener below ignores buttonIdx and always goes back
        // to the table list.
        sorryDialog = new GeneralMessageDialog(this, R.string.sorry, R.string.all_seats_full,
                new int[]{R.layout.general_dialog_green_button}, new int[]{R.string.ok});

        sorryDialog.addListener(new GeneralMessageDialogListener() {
            @Override
            public void onButtonClick(int buttonIdx) {
                sorryDialog.dismiss();
                exploreTablesDialog.show();
            }
        });

        // Game Buttons
        final LinearLayout gameButtons = (LinearLayout) findViewById(R.id.mm_game_buttons);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means no layout params are set here; size and margins are
        // given when the buttons are added to gameButtons.
        playButton = (FrameLayout) inflater.inflate(R.layout.main_menu_button_layout, null);
        exploreTablesButton = (FrameLayout) inflater.inflate(R.layout.main_menu_button_layout, null);

        playButton.setOnClickListener(buttonClickListener);
        exploreTablesButton.setOnClickListener(buttonClickListener);

        playButton.setBackgroundResource(R.drawable.main_menu_buttons_play_selector);
        exploreTablesButton.setBackgroundResource(R.drawable.main_menu_explore_tables_selector);

        // Each button's inflated layout contains an indicator child that these two buttons do not
        // use, so it is removed.
        playButton.removeView(playButton.findViewById(R.id.mm_indicator));
        exploreTablesButton.removeView(exploreTablesButton.findViewById(R.id.mm_indicator));

        // Button height is a fraction of the screen height and width is 90% of that. On 1920x1080
        // the ratio is 1.78, so the size stays 0.44: height 1080*0.44 = 475, width 475.2*0.9 =
        // 427. On 1024x768 the ratio is 1.33, so the size drops to 0.33: height 253, width 228.
        float ratio = (float) Constants.DEVICE_SCREEN_WIDTH / Constants.DEVICE_SCREEN_HEIGHT;
        float offset = 0.90f;
        float buttonSize = 0.44f;
        LinearLayout.LayoutParams playBtnLp = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * buttonSize * offset), (int) (Constants.DEVICE_SCREEN_HEIGHT * buttonSize));
        // Less wide screens get smaller buttons
        if (ratio <= 1.4f) {
            buttonSize = 0.33f;
            playBtnLp = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * buttonSize * offset), (int) (Constants.DEVICE_SCREEN_HEIGHT * buttonSize));
        }
        // The side margins are 4% of the screen height, for example 43 px at 1080. The same params
        // object is passed to both addView calls, so both buttons share size and margins.
        playBtnLp.setMargins((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.04f), 0, (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.04f), 0);
        gameButtons.addView(playButton, playBtnLp);
        gameButtons.addView(exploreTablesButton, playBtnLp);
        // The button row starts invisible. After its first layout pass it fades to full alpha over
        // 667 ms, following a 333 ms delay, so the row is fully visible one second after layout.
        gameButtons.setAlpha(0f);
        ViewUtils.runOnGlobalLayout(gameButtons, new Runnable() {
            @Override
            public void run() {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(gameButtons, "alpha", 1f).setDuration(667);
                fadeIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                fadeIn.setStartDelay(333);
                fadeIn.start();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both dialogs are hidden, cancelled and nulled. Any later callback that reads these
        // fields sees null.
        if (sorryDialog != null) {
            sorryDialog.hide();
            sorryDialog.cancel();
            sorryDialog = null;
        }

        if (exploreTablesDialog != null) {
            exploreTablesDialog.hide();
            exploreTablesDialog.cancel();
            exploreTablesDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For the one request code handled here, result code 3 opens the chip purchase handler and
        // 4 the earn-chips handler. Any other combination gets only the superclass handling.
        switch (requestCode) {

            case 131072: {
                if (3 == resultCode) {
                    getChipsHandler();
                } else if (4 == resultCode) {
                    getEarnChipsHandler();
                }
                break;
            }

        }
    }

    @Override
    public void handleJoinFriendOnSpecificTable(int friendTableId) {
        // The join runs on the executor because it may perform a blocking table request.
        executor.submit(new JoinSpecificTableRunnable(friendTableId));
    }

    /**
     * Parses the online friends JSON with the application's Gson and maps each entry to an
     * OnlineUser carrying id, display name, game server, table and bet limits. A null friends list
     * results in an empty list being passed to the panel.
     */
    @Override
    public void handleOnlineUsers(String jsonString) {
        super.handleOnlineUsers(jsonString);
        List<OnlineUser> newUsers = new ArrayList<>();
        OnlineFriendsResponse_2 onlineFriendsResponse = CommonApplication.getGson().fromJson(jsonString, OnlineFriendsResponse_2.class);
        if (onlineFriendsResponse.onlineFriends != null) {
            for (OnlineFriends_2 onlineFriends : onlineFriendsResponse.onlineFriends) {
                OnlineUser onlineUser = new OnlineUser();
                onlineUser.setId(onlineFriends.onlineUserResponse.id);
                // The display name is inapp_name when it is set and falls back to fname otherwise.
                // An entry with inapp_name "Ace" shows "Ace" whatever its fname is.
                String showName = "";
                if (onlineFriends.onlineUserResponse.inapp_name != null) {
                    showName = onlineFriends.onlineUserResponse.inapp_name;
                } else {
                    showName = onlineFriends.onlineUserResponse.fname;
                }
                onlineUser.setShowName(showName);
                onlineUser.setGame_server_id(onlineFriends.onlineUserInfoResponse.game_server_id);
                onlineUser.setTable_id(onlineFriends.onlineUserInfoResponse.table_id);
                onlineUser.setMinBet(onlineFriends.onlineUserInfoResponse.smallBet);
                onlineUser.setMaxBet(onlineFriends.onlineUserInfoResponse.bigBet);
                newUsers.add(onlineUser);
            }

        }

        // With no panel the parsed list is discarded. Otherwise the panel is updated, and its
        // selection callback is replaced on every call so that picking a friend joins that
        // friend's table.
        if (onlineFriendsPanel != null) {
            onlineFriendsPanel.update(newUsers);
            onlineFriendsPanel.setOnlineFriendsPanelInterface(new OnlineFriendsPanelInterface() {
                @Override
                public void onOnlineUserSelected(OnlineUser online_user_response) {
                    joinOnlineUserTable(online_user_response);
                }
            });
        }
    }

    @Override
    public void handleOpenSpecificSupportDialog() {
        super.handleOpenSpecificSupportDialog();
        new InfoDialog(this).show();
    }

    @Override
    public void handlePopup(int popupId) {
        super.handlePopup(popupId);

        // Only three popup ids lead to an action here; any other id gets just the superclass
        // handling. The runnables are posted to the UI thread, but each sends its network work on
        // to the executor or to Play.
        Popup popup = Popup.fromId(popupId);
        switch (popup) {
            case PLAY_LIVE:
                runOnUiThread(playRunnable);
                break;
            case ROULETTE_EXPLORE_STRATEGIES:
                runOnUiThread(exploreStrategiesRunnable);
                break;
            case EXPLORE_TABLES:
                runOnUiThread(exploreTablesRunnable);
                break;
        }
    }

    @Override
    public void specificPlayBtnTutorial() {
        // The tutorial is anchored on the play button and runs playRunnable when its action is
        // taken.
        showTutorial(playButton, Popup.PLAY_LIVE_TUTORIAL.getId(), playRunnable);
    }

    @Override
    public void resourcesLoadStatus(boolean resourcesLoaded) {
        // While resources are not loaded, the play button is disabled, drawn at half opacity and
        // loses its click listener; the explore-tables button is left unchanged.
        playButton.setEnabled(resourcesLoaded);
        playButton.setAlpha(resourcesLoaded ? 1.0f : 0.5f);
        playButton.setOnClickListener(resourcesLoaded ? buttonClickListener : null);

        AppLog.d("MainMenuActivity", "Resources Loaded: " + resourcesLoaded);
    }

    @Override
    public void Play() {
        // Play always requests a European table. When offline or not ready, the retry target
        // becomes the profile details request rather than the join, and the connection dialog is
        // shown on the UI thread.
        if (CommonApplication.isOnlineAndReady())
            executor.submit(new JoinRandomTableRunnable(true));
        else {
            retryRunnable = getProfileDetailsRunnable;
            runOnUiThread(() -> networkConnectionProblemsDialog.show());
        }
    }

    /**
     * Only delegates to Play; playRunnable reaches Play through this method.
     */
    private void hideSystemUIIfFocused() {
        Play();
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The debounce timestamp is a static field in Constants, so it is shared by every
            // button that checks it. Only accepted clicks update it. If the delay were 500 ms, a
            // click 300 ms after the last accepted one would be ignored and one at 600 ms
            // accepted.
            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            } else {
                Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();
            }

            if (view == playButton) {
                // Both actions are submitted to the executor, so the click handler returns at once
                // and the requests do not block the UI thread.
                executor.submit(playRunnable);
                return;
            }

            if (view == exploreTablesButton) {
                executor.submit(exploreTablesRunnable);
                return;
            }
        }
    };

    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUIIfFocused();
        }
    };

    public Runnable exploreTablesRunnable = new Runnable() {
        @Override
        public void run() {
            // The analytics event is logged only when the fetch actually starts. When offline, the
            // connection dialog is shown on the UI thread if it exists.
            if (CommonApplication.isOnlineAndReady()) {
                AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.EXPLORE_TABLES);
                executor.submit(fetchTablesRunnable);
            } else if (networkConnectionProblemsDialog != null)
                runOnUiThread(() -> networkConnectionProblemsDialog.show());
        }
    };
    public Runnable exploreStrategiesRunnable = new Runnable() {
        @Override
        public void run() {
            // Same online check as for tables but with no analytics event; this runnable is posted
            // to the UI thread from handlePopup.
            if (CommonApplication.isOnlineAndReady())
                executor.submit(fetchStrategiesRunnable);
            else if (networkConnectionProblemsDialog != null)
                networkConnectionProblemsDialog.show();
        }
    };

    /**
     * Each of these two runnables is created once per activity instance and reused for every
     * fetch, including retries through retryRunnable.
     */
    public Runnable fetchTablesRunnable = new FetchTablesRunnable(this);

    public Runnable fetchStrategiesRunnable = new FetchStrategiesRunnable(this);

    public Runnable notEnoughChipsRunnable = new Runnable() {
        @Override
        public void run() {
            // A new two-button dialog is built on every run. Index 0 is Cancel and index 1 is Buy
            // Chips, which opens the chip purchase handler after the dialog is dismissed.
            GeneralMessageDialog notEnoughChipsDialog = new GeneralMessageDialog(MainMenuActivity.this, R.string.not_enough_chips_title, R.string.not_enough_chips_description, new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_green_button}, new int[]{R.string.cancel, R.string.buy_chips});

            notEnoughChipsDialog.addListener(new GeneralMessageDialogListener() {
                @Override
                public void onButtonClick(int buttonIdx) {
                    notEnoughChipsDialog.dismiss();

                    if (1 == buttonIdx) {
                        getChipsHandler();
                    }
                }
            });
            notEnoughChipsDialog.show();
        }
    };

    /**
     * european selects the roulette type for both the request and the launched table, so a retry
     * through retryRunnable asks for the same type.
     */
    public class JoinRandomTableRunnable implements Runnable {

        public boolean european;

        public JoinRandomTableRunnable(boolean european) {
            this.european = european;
        }

        @Override
        public void run() {
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            // Blocking call on the executor thread; a null first element of the pair is treated as
            // a network failure below.
            final Pair<TablesResponse_2, ?> result =
                    new PlayLiveRouletteRequest(CommonApplication.getInstance().getMainResponse().access_code, CommonApplication.getInstance().getGameServerResponse().id,
                            european ? GameRouletteType.EUROPEAN : GameRouletteType.AMERICAN).call();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the activity is finishing when the result arrives, it is dropped without
                    // hiding the progress bar or launching anything.
                    if (isFinishing())
                        return;

                    if (result.first != null && (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code) == TablesResponse_2.TablesResponse_2Code.SUCCESS)) {
                        hideProgressBarRunnable.run();
                        // On success the first table in the returned list is launched, using the
                        // current game server's ip, port and id.
                        GameLauncher.launchTable(getOuterActivity(), isEuropean() ? GameRouletteType.EUROPEAN : GameRouletteType.AMERICAN, CommonApplication.getInstance().getGameServerResponse().ip, CommonApplication.getInstance().getGameServerResponse().port, result.first.tables.get(0).id, CommonApplication.getInstance().getGameServerResponse().id, false);
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PLAY);
                    } else {
                        hideProgressBarRunnable.run();
                        if (result.first == null) {
                            showNetworkErrorDialogRunnable.run();
                        } else {
                            switch (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code)) {
                                case GENERAL_USER_IS_NOT_FOUND:
                                    generalUserIsNotFound();
                                    break;
                                case ALL_TABLES_ARE_FULL:
                                    if (messageDialog != null)
                                        messageDialog.showMessage(R.string.all_tables_are_full);
                                    break;
                                // Too few chips sends the offline offer task to the executor.
                                // Codes not listed here only hide the progress bar.
                                case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE: {
                                    executor.submit(handleShowOfflineOfferDialogChips);
                                }
                                break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            });
        }


        private boolean isEuropean() {
            return european;
        }

        final MainMenuActivity getOuterActivity() {
            return MainMenuActivity.this;
        }
    }


    /**
     * Joins a table by id, for example a friend's table. It takes the table's roulette type and
     * game server from a cached or freshly fetched table list.
     */
    public class JoinSpecificTableRunnable implements Runnable {

        public int tableId;

        @Override
        public void run() {
            retryRunnable = this;
            TableResponse_2 tableResponse = null;
            // When a tables list is already cached in RouletteApplication.tablesResponse, the id is looked up
            // there with no network call, and the method returns whether or not a match is found.
            if (RouletteApplication.tablesResponse != null && RouletteApplication.tablesResponse.tables.size() > 0) {
                for (TableResponse_2 element : RouletteApplication.tablesResponse.tables) {
                    if (element.id == tableId) {
                        tableResponse = element;
                        break;
                    }
                }
                if (tableResponse != null) {
                    // In the cached path the launch happens directly on the executor thread and no
                    // progress bar is shown. The launch uses the matched table's type and server
                    // id with the current server's ip and port.
                    GameLauncher.launchTable(MainMenuActivity.this, tableResponse.gameRouletteType, CommonApplication.getInstance().getGameServerResponse().ip, CommonApplication.getInstance().getGameServerResponse().port, tableId, tableResponse.game_server_id, false);
                } else {
                    AppLog.e("MainMenuActivity", "GetTablesAndJoinRunnable could not match id, can't join table, aborting");
                }
                return;
            }
            runOnUiThread(showProgressBarRunnable);
            // The request runs on the executor thread; the handling below, including launching
            // the table and showing dialogs, is posted back to the UI thread.
            GetRouletteTablesRequest call = new GetRouletteTablesRequest(CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id);
            final Pair<TablesResponse_2, ?> result = call.call();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    TableResponse_2 tableResponse = null;
            // A successful fetch replaces the cached list, so the next join by id takes the cached
            // path above.
            if (result.first != null && (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code) == TablesResponse_2.TablesResponse_2Code.SUCCESS)) {
                RouletteApplication.tablesResponse = result.first;
                hideProgressBarRunnable.run();
                for (TableResponse_2 element : result.first.tables) {
                    if (element.id == tableId) {
                        tableResponse = element;
                        break;
                    }
                }
                if (tableResponse != null) {
                    GameLauncher.launchTable(MainMenuActivity.this, tableResponse.gameRouletteType, CommonApplication.getInstance().getGameServerResponse().ip, CommonApplication.getInstance().getGameServerResponse().port, tableId, tableResponse.game_server_id, false);

                } else {
                    AppLog.e("MainMenuActivity", "GetTablesAndJoinRunnable could not match id, can't join table, aborting");
                }
            } else {
                hideProgressBarRunnable.run();
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    // Only an unknown user gets extra handling. Other failure codes only hide the
                    // progress bar, and an id missing from a successful list is only logged.
                    switch (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code)) {
                        case GENERAL_USER_IS_NOT_FOUND:
                            generalUserIsNotFound();
                            break;
                    }
                }
            }
                }
            });
        }

        public JoinSpecificTableRunnable(int table_id) {
            tableId = table_id;
        }
    }

    /**
     * The friend's own game server is looked up by id, so the launch connects to that server's ip
     * and port even if it differs from the current one. When it is not found, a toast appears only
     * in debuggable builds and nothing happens otherwise.
     */
    public void joinOnlineUserTable(OnlineUser selectedUser) {
        final GameServerResponse gameServerResponse = CommonApplication.getInstance().getGameServerResponseById(selectedUser.game_server_id);
        if (gameServerResponse != null) {
            GameLauncher.launchFriendTable(this, gameServerResponse.ip, gameServerResponse.port, selectedUser.table_id, selectedUser.game_server_id, true);
        } else {
            if (CommonApplication.getInstance().debuggable)
                CommonApplication.getInstance().showCenteredToast("Error, gameServerResponse is null", false);
        }
    }


    @Override
    public boolean isEligibleToShowSpecialLeaveDialog() {
        // Without a main response there is no progress to check, so the dialog is not offered.
        if(!CommonApplication.hasMainResponse()){
            return false;
        }
        // Eligible only when level plus progress is exactly zero: level 0 with progress 0 gives
        // true, and level 1 with progress 0 gives 1, so false.
        float currentProgress = CommonApplication.getInstance().getMainResponse().level + CommonApplication.getInstance().getMainResponse().progress;
        return currentProgress == 0f;
    }

    /**
     * Fetches the table list on the executor and, on the UI thread, replaces the explore-tables
     * dialog with a new one built after the list is cached.
     */
    public class FetchTablesRunnable implements Runnable {
        private final MainMenuActivity activity;

        public FetchTablesRunnable(MainMenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Setting retryRunnable to this shared instance lets a retry repeat the same fetch.
            activity.retryRunnable = this;
            activity.runOnUiThread(activity.showProgressBarRunnable);
            GetRouletteTablesRequest call = new GetRouletteTablesRequest(CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id);
            final Pair<TablesResponse_2, ?> result = call.call();

            activity.runOnUiThread(() -> handleTablesResult(result));
        }

        private void handleTablesResult(Pair<TablesResponse_2, ?> result) {
            if (activity.isFinishing())
                return;

            if (result.first != null && (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code) == TablesResponse_2.TablesResponse_2Code.SUCCESS)) {
                RouletteApplication.tablesResponse = result.first;
                activity.hideProgressBarRunnable.run();
                // The previous dialog is hidden and cancelled before a new one is made, so
                // repeated explore actions leave one open dialog rather than a stack.
                Dialog previousDialog = activity.exploreTablesDialog;
                if (previousDialog != null) {
                    previousDialog.hide();
                    previousDialog.cancel();
                }
                activity.exploreTablesDialog = new ExploreTablesDialog(activity);
                // The listener keeps this runnable to reach the activity through its activity
                // field.
                activity.exploreTablesDialog.addListener(new ExploreTablesListener(this));
                activity.exploreTablesDialog.show();
            } else {
                activity.hideProgressBarRunnable.run();
                if (result.first == null) {
                    activity.showNetworkErrorDialogRunnable.run();
                } else {
                    switch (TablesResponse_2.TablesResponse_2Code.valueOf(result.first.code)) {
                        case GENERAL_USER_IS_NOT_FOUND:
                            activity.generalUserIsNotFound();
                            break;
                    }
                }

            }
        }

    }

    /**
     * Handles the table dialog's three outcomes: joining a chosen table, too few chips, or no free
     * seats.
     */
    public class ExploreTablesListener implements ExploreTablesDialogListener {
        private final FetchTablesRunnable fetchTablesRunnable;

        public ExploreTablesListener(FetchTablesRunnable ftt) {
            this.fetchTablesRunnable = ftt;
        }

        @Override
        public void onInsufficientChips() {
            // Too few chips is answered by offering chips, and no free seat by showing the
            // all-seats-full dialog below; both rely on the activity fields still being set, and
            // onDestroy sets them to null.
            fetchTablesRunnable.activity.exploreTablesDialog.hide();
            fetchTablesRunnable.activity.runOnUiThread(fetchTablesRunnable.activity.notEnoughChipsRunnable);
        }

        @Override
        public void onJoinTable(GameRouletteType gameRouletteType, long tableId, int gameServerId,
                                    boolean sit) {
            // The gameServerId comes from the dialog, but the ip and port come from the
            // application's current game server.
            GameLauncher.launchTable(fetchTablesRunnable.activity, gameRouletteType, CommonApplication.getInstance().getGameServerResponse().ip, CommonApplication.getInstance().getGameServerResponse().port, tableId, gameServerId, sit);
        }

        @Override
        public void onNoFreeSeats() {
            fetchTablesRunnable.activity.exploreTablesDialog.hide();
            fetchTablesRunnable.activity.sorryDialog.show();
        }
    }

    /**
     * Fetches the strategy list on the executor and opens a new strategies dialog on the UI
     * thread. Success is judged only by a non-null response; no result code is checked.
     */
    public class FetchStrategiesRunnable implements Runnable {
        private final MainMenuActivity activity;

        public FetchStrategiesRunnable(MainMenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.retryRunnable = this;
            activity.runOnUiThread(activity.showProgressBarRunnable);
            GetRouletteStrategiesRequest getStrategies = new GetRouletteStrategiesRequest(CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id);
            final Pair<StrategiesResponse, ?> result = getStrategies.call();

            activity.runOnUiThread(() -> handleStrategiesResult(result));
        }

        private void handleStrategiesResult(Pair<StrategiesResponse, ?> result) {
            if (activity.isFinishing())
                return;

            if (result.first != null) {
                // The list is cached before the dialog is built. StrategyPurchaseListener later
                // refreshes the dialog from this same static field.
                RouletteApplication.strategiesResponse = result.first;
                activity.hideProgressBarRunnable.run();
                // No earlier strategies dialog is kept in a field, so each successful fetch opens
                // a fresh one wired to its own purchase listener.
                ExploreStrategiesDialog strategiesDialog = new ExploreStrategiesDialog(activity);
                strategiesDialog.setListener(new StrategyPurchaseListener(this, strategiesDialog));
                strategiesDialog.hide();
                strategiesDialog.cancel();
                strategiesDialog.setStrategies(RouletteApplication.strategiesResponse.strategiesResponse);
                strategiesDialog.show();

            } else {
                activity.hideProgressBarRunnable.run();
                if (result.first == null) {
                    activity.showNetworkErrorDialogRunnable.run();
                } else {
                    activity.hideProgressBarRunnable.run();
                    if (result.first == null)
                        activity.showNetworkErrorDialogRunnable.run();
                }
            }
        }
    }

    /**
     * Checks a chosen strategy's price against the locally cached diamond balance before buying;
     * the server repeats its own check in BuyStrategyRunnable.
     */
    public class StrategyPurchaseListener implements ExploreStrategiesDialogListener {
        private final FetchStrategiesRunnable fetchStrategiesRunnable;
        private final ExploreStrategiesDialog strategiesDialog;

        public StrategyPurchaseListener(FetchStrategiesRunnable fetchStrategiesRunnable, ExploreStrategiesDialog strategiesDialog) {
            this.fetchStrategiesRunnable = fetchStrategiesRunnable;
            this.strategiesDialog = strategiesDialog;
        }

        @Override
        public void onStrategySelected(long strategyId, int strategyPrice) {
            // A balance equal to the price is enough. With 50 diamonds, a price of 50 starts the
            // purchase, while a price of 60 shows the toast and opens the diamonds handler.
            if (CommonApplication.getInstance().getMainResponse().diamonds >= strategyPrice) {
                // The outer-instance creation binds the BuyStrategyRunnable to the same activity
                // that fetched the strategies.
                fetchStrategiesRunnable.activity.executor.submit(fetchStrategiesRunnable.activity.new BuyStrategyRunnable(strategyId, strategyPrice, strategiesDialog));
            } else {
                CommonApplication.getInstance().showCenteredToast(fetchStrategiesRunnable.activity.getString(R.string.strategy_not_enough_diamonds), false);
                fetchStrategiesRunnable.activity.getDiamondsHandler();
            }
        }

        @Override
        public void onStrategyAction(int messageCode, Object payload) {
        }
    }

    /**
     * Buys one strategy on the executor and, on success, refreshes the open strategies dialog.
     * Unlike the fetch runnables it does not set retryRunnable.
     */
    public class BuyStrategyRunnable implements Runnable {
        public long strategyId;
        public long price;
        public ExploreStrategiesDialog strategiesDialog;

        public BuyStrategyRunnable(long strategyId, long price, ExploreStrategiesDialog strategiesDialog) {
            this.strategyId = strategyId;
            this.price = price;
            this.strategiesDialog = strategiesDialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            StrategyPurchaseRequest buyStrat = new StrategyPurchaseRequest(
                    CommonApplication.getInstance().getMainResponse().access_code,
                    strategyId);
            // Blocking purchase request; a null first element means a network failure and shows
            // the network error dialog on the UI thread.
            final Pair<GeneralPurchaseResponse, ?> result = buyStrat.call();

            // On success the strategies list is fetched again, still on this background thread, so
            // that the dialog can show the new ownership state; if that refetch fails, the older
            // strategiesResponse is kept.
            if (result.first != null && (GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(result.first.code) == GeneralPurchaseResponse.GeneralPurchaseResponseCode.SUCCESS)) {
                GetRouletteStrategiesRequest getStrategies = new GetRouletteStrategiesRequest(CommonApplication.getInstance().getMainResponse().access_code,
                        CommonApplication.getInstance().getGameServerResponse().id);
                Pair<StrategiesResponse, ?> getStrategiesResult = getStrategies.call();
                if (getStrategiesResult.first != null)
                    RouletteApplication.strategiesResponse = getStrategiesResult.first;

                // The UI update is posted first, and the two diamond analytics events are then
                // logged from this background thread with the stored price.
                runOnUiThread(() -> handlePurchaseResult(result));
                AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, price);
                AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, price);
            } else runOnUiThread(() -> {
                // The progress dialog's spin animation can only be cancelled on the UI thread.
                hideProgressBarRunnable.run();
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    // Failure codes other than the two listed only hide the progress bar.
                    switch (GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(result.first.code)) {
                        case ALREADY_PURCHASED:
                            CommonApplication.getInstance().showCenteredToast("Already purchased", false);
                            break;
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication.getInstance().showCenteredToast(getString(R.string.strategy_not_enough_diamonds), false);
                            getDiamondsHandler();
                            break;
                    }
                }
            });
        }

        /**
         * Runs on the UI thread only for a successful purchase, so result.first is not null here.
         */
        private void handlePurchaseResult(Pair<GeneralPurchaseResponse, ?> result) {
            if (isFinishing())
                return;

            // The profile refresh goes to the executor, while the diamond balance is set right
            // away from the purchase response so the menu reflects the spend at once.
            executor.submit(getProfileDetailsRunnable);

            CommonApplication.getInstance().getMainResponse().diamonds = result.first.diamonds;
            CommonApplication.getInstance().showCenteredToast(getString(R.string.success), false);
            // Reloads the dialog from the cached list, which is the refetched one if that request
            // succeeded and the earlier one otherwise.
            strategiesDialog.setStrategies(RouletteApplication.strategiesResponse.strategiesResponse);
            hideProgressBarRunnable.run();
        }
    }

    @Override
    public void SendFeedback() {
        // Builds a send intent addressed to the feedback address from the login response, with the
        // user id, API version, game ids and platform id in the subject line.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) +
                " - Id: " + CommonApplication.getInstance().getMainResponse().general_uid +
                " - Version: " + Constants.API_VERSION_NUMBER +
                " - Game Id: " + Constants.GAME_ID.getId() +
                " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() +
                " - Platform Id: " + Constants.PLATFORM.getId());

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{CommonApplication.getInstance().getLoginResponse().feedbackEmail});

        // If no app can handle the send intent, the ActivityNotFoundException is caught and
        // nothing happens.
        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }
}
