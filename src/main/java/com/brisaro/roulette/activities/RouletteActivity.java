/*
 * Runs one roulette table screen. It reads the table address, port, table id, server id and wheel
 * type from the launching intent, and opens a TCP connection once the RouletteView reports its
 * render handler ready. From then on it relays traffic both ways. Server messages arrive in the
 * connection listener, are parsed with the shared Gson and posted as numbered messages to the
 * view's render handler. The view and dialogs post numbered requests to messageHandler on the UI
 * thread, which either builds a ClientToServerMessage or queues an executor task; blocking web
 * requests run on the executor and hand results back through runOnUiThread, between progress-bar
 * show and hide.
 */
package com.brisaro.roulette.activities;

import com.brisaro.common.util.Utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VirtualGiftsDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftsRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendVirtualGiftRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.dialogs.ReportChatDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.interfaces.ReportUserDialogListener;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.util.ImmersiveUtilities;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.connection.AbstractConnection;
import com.brisaro.roulette.connection.TcpConnection;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.GiftWrapper;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.graphics.RouletteView;
import com.brisaro.roulette.dialogs.BuyIntoGameDialog_Roulette;
import com.brisaro.roulette.dialogs.ChatDialog;
import com.brisaro.roulette.dialogs.ExploreStrategiesInGameDialog;
import com.brisaro.roulette.interfaces.BuyIntoGameDialogListener;
import com.brisaro.roulette.interfaces.ChatDialogListener;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.interfaces.FrenchBetListener;
import com.brisaro.roulette.messages.OpenDialogMessage;
import com.brisaro.roulette.messages.OpenInGamePlayerDialog;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.brisaro.roulette.responses.MainResponse_2;
import com.brisaro.roulette.requests.GetRouletteStrategiesRequest;
import com.brisaro.roulette.requests.StrategyPurchaseRequest;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessageType;
import com.brisaro.roulette.server.communication.client2server.JoinCurrentTable;
import com.brisaro.roulette.server.communication.client2server.JoinTable;
import com.brisaro.roulette.server.communication.client2server.StartWatchingTable;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ErrorMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.server.communication.server2client.Gift;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;
import com.brisaro.roulette.views.FrenchBetsWheelView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import unnamed.AppLog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import unnamed.Callback;
import unnamed.ConfirmDialog;
import com.brisaro.common.graphics.ResourceLoader;
import unnamed.ScreenUtils;
import com.brisaro.common.util.UserName;
import unnamed.UserProfileListener;
import unnamed.VirtualGiftsListener;

/**
 * Owns the connection, the last table state received and every dialog shown over the table. Most
 * fields are public and assigned in onCreate or initDialogs, so they are null before onCreate
 * reaches them and again after onDestroy clears them.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class RouletteActivity extends BaseActivity {

    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the UI
     * thread's looper. RouletteView and ChatDialog post their request codes here. onDestroy
     * removes its pending messages and nulls it.
     */
    public Handler messageHandler;

    /**
     * Pixel size for player avatars, read from a dimension resource in onCreate and passed to
     * UserProfileStatisticsTask when a player's dialog is requested.
     */
    public int avatarSize;

    /**
     * Created in onCreate as a TcpConnection. Its listener drives the progress bar, the network
     * error dialog and the join or watch request sent after each connect.
     */
    public AbstractConnection connection;

    /**
     * The game surface and its container; the container is kept awake while in game, and the view
     * is the target of all render-thread messages.
     */
    public RouletteView rouletteView;
    public FrameLayout rouletteSurfaceLayout;
    /**
     * Container for the French bets wheel. It is sized once from AllPrecomputations.HEIGHT on its
     * first layout, then switched between VISIBLE and GONE by the wheel, its close button, the
     * toggle runnable and the start of a spin.
     */
    public FrameLayout frenchBetParent;

    /**
     * Last GAME_STATE_AND_CONFIGURATION payload from the server. It stays null until the first one
     * arrives, and the strategies dialog reads its small and big bet from it.
     */
    public GameStateAndConfiguration gameState;

    /**
     * Configured from a sit-down request through showBuyInDialog; its listener is buyInListener,
     * which sends the seat request.
     */
    public BuyIntoGameDialog_Roulette buyInDialog;

    public VirtualGiftsDialog virtualGiftsDialog;

    public ConfirmDialog removeFriendDialog;

    public GeneralMessageDialog notEnoughChipsDialog;

    public ReportUserDialog reportUserDialog;

    public ReportChatDialog reportChatDialog;

    public GeneralMessageDialog networkErrorDialog;
    public GeneralMessageDialog authFailedDialog;
    public GeneralMessageDialog alreadyInOtherTableDialog;
    /**
     * Asked from the back button and from request code 8202; confirming runs leaveTable.
     */
    public ConfirmDialog leaveTableDialog;
    public GeneralMessageDialog tableNotFoundDialog;
    public GeneralMessageDialog maintenanceDialog;

    /**
     * Built in initDialogs with messageHandler, so it can post chat text back as request code
     * 8207.
     */
    public ChatDialog chatDialog;
    /**
     * Table chat lines, newest first, shown in the chat dialog; fullChatText also takes lines
     * flagged as requested from the profile dialog.
     */
    public StringBuilder tableChatText;
    public StringBuilder fullChatText;
    /**
     * Raw queue of at most 40 strings of the form playerId: text, oldest at the head, used to fill
     * the chat report dialog.
     */
    public Queue recentChatMessages;

    /**
     * Created lazily by loadStrategiesRunnable on first use and reused afterwards.
     */
    public ExploreStrategiesInGameDialog strategiesDialog;

    public SendPrivateMessageDialog privateMessageDialog;

    /**
     * Sequence number for outgoing messages. Each send uses ++messageCounter, and the CONNECTED
     * status resets it to 0, so the first message after any connect carries 1.
     */
    public long messageCounter;

    /**
     * Table target from the launching intent. onCreate finishes the activity when address is
     * missing or when port, tableId or gameServerId still hold their -1 defaults.
     */
    public String address;
    public int port;
    public long tableId;
    public int gameServerId;
    /**
     * When true, the first CONNECTED status sends JOIN_TABLE instead of START_WATCHING_TABLE and
     * clears this flag, so any later reconnect only watches the table.
     */
    public boolean sitAutomatically;

    public GameRouletteType rouletteType;
    /**
     * One Gson instance serialises every outgoing payload and parses every incoming payload by its
     * class.
     */
    public Gson gson = new Gson();
    /**
     * Delay thread started by leaveTable. An ACK_LEAVE_TABLE from the server interrupts its sleep,
     * so the disconnect happens before the 3 second wait ends.
     */
    public Thread leaveTableThread;

    /**
     * Cleared by leaveTable so status changes during the deliberate disconnect are ignored and do
     * not raise the network error dialog. It is volatile so that write is visible to whichever
     * thread delivers the connection callbacks.
     */
    public volatile boolean active = true;

    /**
     * Counts of connection statuses seen: index 0 CONNECTED, 1 DISCONNECTED, 2
     * DISCONNECTED_MANUALLY, 3 INITIALISING, 4 RECONNECTING. onDestroy logs them with the session
     * length.
     */
    public int[] connectionStateCounts = new int[5];

    /**
     * Answers the buy-in dialog. A new sit sends JOIN_CURRENT_TABLE carrying the chosen seat and
     * the chips taken to the table, then logs a SIT analytics event. A refill only writes a log
     * line and sends nothing to the server.
     */
    public BuyIntoGameDialogListener buyInListener = new BuyIntoGameDialogListener() {

        @Override
        public void onBuyIn(final long totalChipsInTable, final int seat, final boolean refill) {
            if (!refill) {
                AppLog.info("buyinto", "refill: " + refill + " send ClientToServerMessageType.JOIN_CURRENT_TABLE");
                ClientToServerMessage message = new ClientToServerMessage(ClientToServerMessageType.JOIN_CURRENT_TABLE,
                        gson.toJson(new JoinCurrentTable(seat, totalChipsInTable), JoinCurrentTable.class), ++messageCounter);
                connection.send(message);

                AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SIT);
            } else {
                AppLog.info("buyinto", "refill: " + refill + " send ClientToServerMessageType.ACTION_REFILL");
            }
        }

        @Override
        public void onAutoSitChanged(boolean isPromptCancelledOrDismissed) {
            AppLog.info("buyIntoGameDialogRoulette", "buyIntoGameDialogListener.onCancelOrDismiss" + isPromptCancelledOrDismissed);
        }
    };
    /**
     * Queued on the executor because GetVirtualGiftsRequest.call() blocks. The progress bar is
     * shown first through runOnUiThread and the result is handled back on the UI thread. Only a
     * SUCCESS code opens the gifts dialog with the response; a null result or any other code just
     * hides the progress bar.
     */
    public Runnable loadGiftsRunnable = new Runnable() {

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair result = new GetVirtualGiftsRequest(CommonApplication.getInstance()
                    .getMainResponse().access_code).call();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result.first != null
                            && VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(((VirtualGiftsResponse) result.first).code)
                            == VirtualGiftsResponse.VirtualGiftsResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();
                        virtualGiftsDialog.showDialog((VirtualGiftsResponse) result.first);
                    } else {
                        hideProgressBarRunnable.run();
                        if (result.first != null) {
                            VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(((VirtualGiftsResponse) result.first).code);
                        }
                    }
                }
            });
        }
    };
    /**
     * Queued on the executor by the message handler, but does all its work through runOnUiThread
     * since view visibility may only be changed on the UI thread. Any state other than VISIBLE,
     * including the INVISIBLE set during setup, counts as hidden and turns the panel on.
     */
    public Runnable toggleFrenchBetsRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (frenchBetParent.getVisibility() != View.VISIBLE) {
                        frenchBetParent.setVisibility(View.VISIBLE);
                        // Invalidating each child and then the panel makes the wheel redraw as
                        // soon as it becomes visible again.
                        for (int i = 0; i < frenchBetParent.getChildCount(); i++) {
                            frenchBetParent.getChildAt(i).invalidate();
                        }
                        frenchBetParent.invalidate();
                    } else {
                        frenchBetParent.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    /**
     * Runs on the executor. A strategies response already held in
     * RouletteApplication.strategiesResponse is reused without a request; StrategyPurchaser
     * replaces it after a purchase. With no usable list a generic error toast is shown instead of
     * the dialog.
     */
    public Runnable loadStrategiesRunnable = new Runnable() {

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            runOnUiThread(RouletteActivity.this.showProgressBarRunnable);

            if (RouletteApplication.strategiesResponse == null) {
                Object first = new GetRouletteStrategiesRequest(CommonApplication.getInstance()
                        .getMainResponse().access_code, CommonApplication.getInstance().getGameServerResponse().id).call().first;
                if (first != null) {
                    RouletteApplication.strategiesResponse = (StrategiesResponse) first;
                }
            }

            // Both the response and its inner list must be present; a response without a list is
            // treated like a failed request.
            if (RouletteApplication.strategiesResponse != null && RouletteApplication.strategiesResponse.strategiesResponse != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RouletteActivity.this.hideProgressBarRunnable.run();
                        // The dialog is built once and kept; its listener holds the whole purchase
                        // path.
                        if (strategiesDialog == null) {
                            strategiesDialog = new ExploreStrategiesInGameDialog(RouletteActivity.this, rouletteView.getRouletteScene(), new ExploreStrategiesDialogListener() {

                                @Override
                                public void onStrategySelected(long strategyId, int diamondsCost) {
                                    // Diamonds are checked locally first. With 20 diamonds against
                                    // a cost of 50 the toast appears and the diamonds checkout
                                    // opens, and no purchase request is sent; with 50 or more the
                                    // purchase goes to StrategyPurchaser.
                                    if (CommonApplication.getInstance().getMainResponse().diamonds < diamondsCost) {
                                        CommonApplication.getInstance().showCenteredToast(getString(R.string.strategy_not_enough_diamonds),
                                                false);
                                        executor.submit(new CheckoutPricePointsTask(VirtualGoodType.DIAMONDS));
                                    } else {
                                        executor.submit(new StrategyPurchaser(strategyId, diamondsCost, strategiesDialog));
                                    }
                                }

                                @Override
                                public void onStrategyAction(int messageCode, Object payload) {
                                    // Strategy actions are forwarded unchanged to the render
                                    // thread's handler with the dialog's own code and payload.
                                    android.os.Message.obtain(rouletteView.getMessageReceiverHandler(), messageCode, payload).sendToTarget();
                                }
                            });
                        }
                        // Needs gameState to have been set by a GAME_STATE_AND_CONFIGURATION
                        // message first, since the bet limits come from its configuration.
                        strategiesDialog.updateStrategyStats(gameState.getConfiguration().getSmallBet(), gameState.getConfiguration().getBigBet());
                        strategiesDialog.showStrategies(RouletteApplication.strategiesResponse.strategiesResponse, rouletteView.getRouletteScene()
                                .getPlayerBalance());
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RouletteActivity.this.hideProgressBarRunnable.run();
                        CommonApplication.getInstance().showCenteredToast(
                                getString(R.string.an_error_has_occured_please_try_again_later), false);
                    }
                });
            }
        }
    };
    /**
     * These dialog runnables check for null because onDestroy nulls the dialogs while connection
     * callbacks can still queue work on the UI thread.
     */
    public Runnable showNetworkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkErrorDialog != null) {
                networkErrorDialog.show();
            }
        }
    };
    public Runnable hideNetworkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkErrorDialog != null) {
                networkErrorDialog.hide();
            }
        }
    };
    /**
     * Used for the SEAT_ALREADY_TAKEN reason of a SIT_IN_FAILED error from the server.
     */
    public Runnable seatTakenRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageDialog != null) {
                messageDialog.showDetailedMessage(R.string.seat_already_taken_dialog_title, R.string.seat_already_taken_dialog_content);
            }
        }
    };
    /**
     * Used for the NOT_ENOUGH_STAKES reason of a SIT_IN_FAILED error; the dialog's buy button
     * opens the chips checkout.
     */
    public Runnable notEnoughChipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (notEnoughChipsDialog != null) {
                notEnoughChipsDialog.show();
            }
        }
    };
    /**
     * No-op picked when a game state shows the player seated, so a single runOnUiThread call can
     * choose between it and hideChatRunnable.
     */
    public Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Picked when the game state reports seatOfPlayer as -1.
     */
    public Runnable hideChatRunnable = new Runnable() {
        @Override
        public void run() {
            if (chatDialog != null) {
                chatDialog.hide();
            }
        }
    };
    /**
     * Needs initDialogs to have created chatDialog before the first click.
     */
    public View.OnClickListener showChatOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chatDialog.show();
        }
    };
    /**
     * Expects maintenanceDialog, built in initDialogs, to still exist when it runs; its button
     * finishes the activity.
     */
    public Runnable showMaintenanceRunnable = new Runnable() {
        @Override
        public void run() {
            maintenanceDialog.show();
        }
    };
    /**
     * Queued on the executor for SERVER_IS_UNDER_MAINTENANCE. The connection is closed off the UI
     * thread, then the maintenance dialog is shown on the UI thread.
     */
    public Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connection.disconnect();
            runOnUiThread(showMaintenanceRunnable);
        }
    };
    /**
     * Wall-clock start of the session, set in onCreate; onDestroy subtracts it to log the stay in
     * whole seconds.
     */
    public long startTime;
    /**
     * Method reference so the executor can run loadProfile from onCreate and onStart whenever no
     * main response is held.
     */
    public Runnable profileLoader = this::loadProfile;

    // Reloads the player's profile when it is not available
    private void loadProfile() {
        runOnUiThread(showProgressBarRunnable);
        // Blocks on GetProfileRequest using the access code stored in preferences, so this must
        // run on the executor; the progress bar is posted to the UI thread around it.
        Pair result = new GetProfileRequest(CommonApplication.getInstance().getPreferences()
                .getString(getString(R.string.access_code_preference_key), null), false, null, false, false).call();
        Object first = result.first;
        runOnUiThread(hideProgressBarRunnable);
        // The result nests two Pairs: result.first is a Pair whose first is the MainResponse. The
        // application's main response is replaced only when both layers are non-null and the code
        // is SUCCESS; any failure leaves the previous value, possibly null, in place.
        if (first != null && ((Pair) first).first != null
                && MainResponse.MainResponseCode.valueOf(((MainResponse) ((Pair) first).first).code)
                == MainResponse.MainResponseCode.SUCCESS) {
            CommonApplication.getInstance().setMainResponse((MainResponse) ((Pair) first).first);
        }
    }

    @Override
    public void OnPurchaseSuccess(final CheckoutPricePointResponse checkoutPricePointResponse) {
        // The base purchase handling runs first, then getProfileInGameDetailsRunnable is queued on
        // the executor.
        super.OnPurchaseSuccess(checkoutPricePointResponse);
        AppLog.info("Purchases", "RouletteActivity - OnPurchaseSuccess() is called!");
        executor.submit(getProfileInGameDetailsRunnable);
    }

    /**
     * This blocks until Resources has finished, so it must not be called on the UI thread if
     * loading can take long. The connection address and port come from the launching intent.
     */
    public final void connectToServer() {
        // Wait for resources loading and then connect to the server
        ResourceLoader.waitForResourcesToLoad();
        // Reached from onHandlerReady, either directly or from an executor task after a time sync,
        // and from the network error dialog's retry.
        connection.connect(address, port);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request, result and intent before leaving the handling to the base class.
        AppLog.debug("RouletteActivity", "RouletteActivity.onActivityResult " + requestCode + ", " + resultCode + ", " + data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation, and confirming runs
        // leaveTable.
        leaveTableDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with the application through a WeakReference, which does not
        // keep it alive; onDestroy sets the link back to null.
        CommonApplication.getInstance().setSecondActivity(new WeakReference<>(this));
        // set screen to become always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Adjust ENTER_TABLE event is tracked only while the preference flag is unset, and the
        // flag is set right after tracking, so later table entries skip it.
        if (!CommonApplication.getInstance().getPreferences()
                .getBoolean(getString(R.string.apps_flyer_first_enter_in_table_preference_key), false)) {
            AdjustEvent acceptedEvent = new AdjustEvent(AdjustIOEvent.ENTER_TABLE.getValue());
            Adjust.trackEvent(acceptedEvent);
            CommonApplication.getInstance().putBooleanPreference(getString(R.string.apps_flyer_first_enter_in_table_preference_key), true);
        }

        // Redo the layout precomputation when the cached width exceeds the device width; values
        // computed for a 1920 wide screen on a 1280 wide device are recomputed for 1280.
        if (AllPrecomputations.WIDTH > Constants.DEVICE_SCREEN_WIDTH) {
            AllPrecomputations.precompute(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT);
            AppLog.warn("xxx", "Do the precompute again because of wrong deviceWidth");
        }

        startTime = System.currentTimeMillis();

        // Zero every connection status counter so this activity instance reports only its own
        // session.
        for (int i = 0; i < connectionStateCounts.length; i++) {
            connectionStateCounts[i] = 0;
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.main);

        // Everything below needs a cached main response and a ready connection; otherwise the
        // activity finishes at once. A missing live main response is fetched in the background
        // rather than blocking the screen.
        if (CommonApplication.isOnlineAndReady() && CommonApplication.getInstance().getCachedMainResponse() != null) {
            avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_in_in_game_player_dialog_dimension);
            if (CommonApplication.getInstance().getMainResponse() == null) {
                executor.submit(profileLoader);
            }

            rouletteSurfaceLayout = (FrameLayout) findViewById(R.id.rouletteSurfaceLayout);
            rouletteView = (RouletteView) findViewById(R.id.game_view);

            //Keep the screen on while in game
            rouletteSurfaceLayout.setKeepScreenOn(true);

            // Chat buffers exist before the connection is created, because the listener's
            // CHAT_MESSAGE case writes to them.
            tableChatText = new StringBuilder();
            fullChatText = new StringBuilder();
            recentChatMessages = new LinkedList();

            // Wheel type code: 0 is EUROPEAN, 1 is AMERICAN, and any other value, including the -1
            // default for a missing extra, falls back to EUROPEAN.
            int loadRouletteType = getIntent().getIntExtra("type", -1);

            switch (loadRouletteType) {
                case 0:
                    rouletteType = GameRouletteType.EUROPEAN;
                    break;
                case 1:
                    rouletteType = GameRouletteType.AMERICAN;
                    break;
                default:
                    rouletteType = GameRouletteType.EUROPEAN;
                    break;
            }
            address = getIntent().getStringExtra("address");
            port = getIntent().getIntExtra("port", -1);
            tableId = getIntent().getLongExtra("tableId", -1L);
            gameServerId = getIntent().getIntExtra("gameServerId", -1);
            sitAutomatically = getIntent().getBooleanExtra("sitAutomatically", false);

            // The -1 and null values are the defaults given to getIntExtra, getLongExtra and
            // getStringExtra, so they mark extras the launching intent did not supply.
            if (rouletteType == null || address == null || port == -1 || tableId == -1L || gameServerId == -1) {
                finish();
            }

            messageCounter = 0L;
            // The progress dialog stays up until a connection status change hides it.
            progressDialog.show();

            // Created on the UI thread in onCreate, so handleMessage runs there. Work that blocks
            // is passed to the executor, while dialogs can be shown directly.
            messageHandler = new Handler() {

                // Configures the buy-in dialog with the player's current chip balance and the seat
                // and buy-in range carried by the sit-down request.
                private void showBuyInDialog(final OpenDialogMessage sitDownRequest) {
                    buyInDialog.setConfiguration(false, CommonApplication.getInstance().getMainResponse().chips,
                            sitDownRequest.getMinBuyIn(), sitDownRequest.getMaxBuyIn(), sitDownRequest.getSeatNo());
                }

                // Hides the French bets panel and the strategies dialog only if they are showing;
                // both checks allow for views that were never created.
                private void hideOverlays() {
                    if (frenchBetParent != null && frenchBetParent.getVisibility() == View.VISIBLE) {
                        frenchBetParent.setVisibility(View.GONE);
                    }
                    if (strategiesDialog != null) {
                        if (strategiesDialog.isShowing()) {
                            strategiesDialog.hide();
                        }
                    }
                }

                // Wraps hideOverlays in runOnUiThread because request code 8237 calls it from an
                // executor task.
                private void hideOverlaysOnUiThread() {
                    runOnUiThread(() -> hideOverlays());
                }

                @Override
                public void handleMessage(android.os.Message msg) {
                    // Sends messages to the server
                    try {
                        ClientToServerMessage messageToServer = null;

                        switch (msg.what) {
                            case 8224: {
                                // Spin request; it carries no payload.
                                messageToServer = new ClientToServerMessage(ClientToServerMessageType.SPIN, null, ++messageCounter);
                                break;
                            }
                            case 8229:
                                // The cached main response is cast to MainResponse_2. A
                                // hand_meter_purchased value other than 1 opens the paid-feature
                                // prompt; a value of 1 does nothing here.
                                if (((MainResponse_2) CommonApplication.getInstance().getCachedMainResponse()).hand_meter_purchased != 1) {
                                    showBuyInGameFeature(
                                            getString(R.string.ingame_payinguser_dialog_title),
                                            getString(R.string.ingame_payinguser_dialog_content));
                                }
                                break;
                            case 8242:
                                executor.submit(handleShowOfflineOfferDialogChipsNoToast);
                                break;
                            case 8208:
                                chatDialog.show();
                                break;
                            case 8237:
                                executor.submit(() -> hideOverlaysOnUiThread());
                                break;
                            case 8207:
                                // msg.obj must be the chat text as a String; it is wrapped in the
                                // client-to-server ChatMessage and serialised.
                                messageToServer = new ClientToServerMessage(ClientToServerMessageType.CHAT_MESSAGE, gson.toJson(
                                        new com.brisaro.roulette.server.communication.client2server.ChatMessage((String) msg.obj)), ++messageCounter);
                                break;
                            case 8222:
                                // msg.obj must be the target user's id as a Long, anything else is
                                // ignored. The gift list is fetched from the server only until the
                                // dialog has been created; later requests just show it again.
                                if (msg.obj != null && msg.obj instanceof Long) {
                                    virtualGiftsDialog.setUserId((Long) msg.obj);
                                    if (virtualGiftsDialog.isCreated()) {
                                        virtualGiftsDialog.show();
                                    } else {
                                        executor.submit(loadGiftsRunnable);
                                    }
                                }
                                break;
                            case 8209: {
                                OpenDialogMessage sitDownRequest = (OpenDialogMessage) msg.obj;

                                // is player enough chips to call
                                if (CommonApplication.getInstance().getMainResponse().chips < sitDownRequest.getMinBuyIn()) {
                                    VirtualGoodType t = VirtualGoodType.CHIPS;

                                    if (showOfflineOfferDialog(t)) {
                                        CommonApplication.getInstance().showCenteredToast(
                                                getString(R.string.you_dont_have_enough_chips_to_play), true);
                                    } else {
                                        //not showing an Offline Offer dialog for buying chips
                                        CommonApplication.getInstance().showCenteredToast(
                                                getString(R.string.you_dont_have_enough_chips_to_play), true);
                                        if (CommonApplication.isOnlineAndReady()) {
                                            //there is a connection
                                            executor.submit(new CheckoutPricePointsTask(t));
                                        }
                                    }
                                } else if (CommonApplication.getInstance().getMainResponse().chips > 0
                                        && CommonApplication.getInstance().getMainResponse().chips >= buyInDialog.getMinBuyIn()) {
                                    runOnUiThread(() -> showBuyInDialog(sitDownRequest));
                                }

                                break;
                            }
                            case 8201:
                                // The progress bar is shown before the profile details refresh is
                                // queued on the executor.
                                runOnUiThread(showProgressBarRunnable);
                                executor.submit(getProfileInGameDetailsRunnable);
                                break;
                            case 8210: {
                                // msg.obj carries the tapped player's id; the statistics are
                                // fetched off the UI thread with the avatar size from onCreate.
                                OpenInGamePlayerDialog playerDialogRequest = (OpenInGamePlayerDialog) msg.obj;
                                executor.submit(new UserProfileStatisticsTask(playerDialogRequest.getPlayerId(), avatarSize));
                                break;
                            }
                            case 8232:
                                executor.submit(toggleFrenchBetsRunnable);
                                break;
                            case 8227:
                                executor.submit(loadStrategiesRunnable);
                                break;
                            case 8202:
                                leaveTableDialog.show();
                                break;
                            case 8223:
                                showBuyInGameFeature(
                                        getString(R.string.ingame_payinguser_dialog_title),
                                        getString(R.string.ingame_payinguser_dialog_content));
                                break;
                            case 8198:
                                // Both TABLE_UPDATE and ACTION_BET serialise msg.obj against
                                // UpdateMessage.class, so the view must post an UpdateMessage for
                                // these two codes.
                                messageToServer = new ClientToServerMessage(ClientToServerMessageType.TABLE_UPDATE, gson.toJson(
                                        msg.obj, UpdateMessage.class), ++messageCounter);
                                break;
                            case 8213:
                                messageToServer = new ClientToServerMessage(ClientToServerMessageType.ACTION_BET, gson.toJson(
                                        msg.obj, UpdateMessage.class), ++messageCounter);
                                break;
                            case 8218:
                                // msg.obj is a Pair of the gift id and the recipient ids. The
                                // price is passed as 0, so VirtualGiftSender logs no diamond
                                // spending on this path.
                                if (msg.obj != null) {
                                    @SuppressWarnings("unchecked")
                                    Pair<Integer, long[]> payload = (Pair<Integer, long[]>) msg.obj;
                                    executor.submit(
                                            new VirtualGiftSender(CommonApplication.getInstance().getMainResponse().access_code,
                                                    SendVirtualGiftRequest.GameMode.NORMAL, payload.first, 0L, tableId, payload.second));
                                }
                                break;
                            default:
                                break;
                        }

                        if (messageToServer != null) {
                            connection.send(messageToServer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonApplication.getInstance().logException(e);
                    }

                }

            };

            connection = new TcpConnection(3000, 4000L, 1000L, 4000, 333);
            // Status changes, signal changes and server messages all arrive here. Every UI change
            // is posted with runOnUiThread, so these callbacks need not run on the UI thread.
            connection.addListener(new AbstractConnection.Listener() {

                @Override
                public void onStatusChanged(AbstractConnection.Status newStatus) {
                    // After leaveTable clears active, every status is ignored, so the planned
                    // disconnect is neither counted nor shown as a network error.
                    if (active) {
                        switch (newStatus) {
                            case CONNECTED:
                                AppLog.info("TCPConnection", "RouletteActivity: case CONNECTED");
                                connectionStateCounts[0]++;
                                // Connected to the server
                                messageCounter = 0L;

                                runOnUiThread(hideProgressBarRunnable);
                                runOnUiThread(hideNetworkErrorRunnable);

                                // Without a main response there are no credentials to join with,
                                // so the activity finishes. Otherwise one request is sent per
                                // connect, JOIN_TABLE or START_WATCHING_TABLE, both carrying the
                                // user id, access code, table, server and game constants.
                                MainResponse mainResponse = CommonApplication.getInstance().getMainResponse();

                                if (mainResponse != null) {
                                    ClientToServerMessage message = null;

                                    if (sitAutomatically) {
                                        // Cleared before sending so a reconnect after this join
                                        // only watches the table.
                                        sitAutomatically = false;

                                        JoinTable join = new JoinTable(CommonApplication.getInstance().getMainResponse().general_uid,
                                                CommonApplication.getInstance().getMainResponse().access_code, tableId, gameServerId,
                                                Constants.PLATFORM.getId(), Constants.GAME_ID.getId(), Constants.GAME_SUB_ID
                                                .getId(), Constants.GAME_VERSION_NAME, Constants.GAME_VERSION_NUMBER,
                                                Constants.GAME_PACKAGE);
                                        message = new ClientToServerMessage(ClientToServerMessageType.JOIN_TABLE,
                                                gson.toJson(join), ++messageCounter);
                                    } else {
                                        StartWatchingTable watchRequest = new StartWatchingTable(
                                                CommonApplication.getInstance().getMainResponse().general_uid,
                                                CommonApplication.getInstance().getMainResponse().access_code,
                                                tableId, gameServerId, Constants.PLATFORM.getId(), Constants.GAME_ID.getId(),
                                                Constants.GAME_SUB_ID.getId(), Constants.GAME_VERSION_NAME,
                                                Constants.GAME_VERSION_NUMBER, Constants.GAME_PACKAGE);
                                        message = new ClientToServerMessage(ClientToServerMessageType.START_WATCHING_TABLE, gson.toJson(watchRequest),
                                                ++messageCounter);
                                    }

                                    connection.send(message);

                                } else {
                                    finish();
                                }
                                break;
                            case INITIALISING:
                                AppLog.info("TCPConnection", "RouletteActivity: case INITIALISING");
                                connectionStateCounts[3]++;

                                runOnUiThread(showProgressBarRunnable);
                                runOnUiThread(hideNetworkErrorRunnable);
                                break;
                            case RECONNECTING:
                                AppLog.info("TCPConnection", "RouletteActivity: case RECONNECTING");
                                connectionStateCounts[4]++;

                                runOnUiThread(showProgressBarRunnable);
                                runOnUiThread(hideNetworkErrorRunnable);
                                break;
                            case DISCONNECTED:
                                AppLog.info("TCPConnection", "RouletteActivity: case DISCONNECTED");
                                connectionStateCounts[1]++;

                                // Disconnected from the server
                                // Inform player about that
                                runOnUiThread(hideProgressBarRunnable);
                                runOnUiThread(showNetworkErrorRunnable);
                                break;
                            case DISCONNECTED_MANUALLY:
                                AppLog.info("TCPConnection", "RouletteActivity: case DISCONNECTED_MANUALLY");
                                connectionStateCounts[2]++;

                                // Manual disconnecting - don't inform the player
                                runOnUiThread(hideProgressBarRunnable);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onSignalChanged(AbstractConnection.Signal newSignal) {
                    AppLog.info("TCPConnection", "RouletteActivity: onSignalChanged: " + newSignal.toString());
                }

                @Override
                public void onMessage(ServerToClientMessage message) {
                    // Every server message is dropped while the view has no render handler.
                    Handler renderThreadMessageHandler = rouletteView.getMessageReceiverHandler();

                    if (renderThreadMessageHandler != null) {
                        switch (message.type) {
                            case GAME_STATE_AND_CONFIGURATION:
                                // The parsed state is kept for the strategies dialog and also
                                // forwarded to the render thread.
                                gameState = gson.fromJson(message.getPayload(), GameStateAndConfiguration.class);

                                Message.obtain(renderThreadMessageHandler, 8194, gameState).sendToTarget();

                                runOnUiThread(gameState.getState().seatOfPlayer == -1 ? hideChatRunnable
                                        : emptyRunnable);
                                break;
                            case GIFT:
                                // Gift images are fetched on the executor; GiftImageLoader posts
                                // the scaled bitmap to the render thread when it arrives.
                                executor.execute(new GiftImageLoader(gson.fromJson(message.getPayload(), Gift.class)));
                                break;
                            case PLAYER_ACTION:
                                GameAction action = gson.fromJson(
                                        message.getPayload(), GameAction.class);
                                Message.obtain(renderThreadMessageHandler, 8196, action).sendToTarget();

                                int seatOfPlayer = action.getState().seatOfPlayer;
                                // A ROULETTE_START action, already posted to the render thread
                                // above, also closes the strategies dialog and the French bets
                                // panel on the UI thread.
                                if (action.type == GameAction.Type.ROULETTE_START) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (strategiesDialog != null) {
                                                if (strategiesDialog.isShowing()) {
                                                    strategiesDialog.hide();
                                                }
                                            }

                                            if (frenchBetParent != null) {
                                                if (frenchBetParent.getVisibility() == View.VISIBLE) {
                                                    frenchBetParent.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                                }
                                break;
                            case CHAT_MESSAGE:
                                com.brisaro.roulette.server.communication.server2client.ChatMessage chatMessage = gson.fromJson(
                                        message.getPayload(), com.brisaro.roulette.server.communication.server2client.ChatMessage.class);
                                // Chat goes to the render thread and, through showChatMessage,
                                // into the chat buffers and the recent-message list.
                                Message.obtain(renderThreadMessageHandler, 8197, chatMessage)
                                        .sendToTarget();
                                showChatMessage(chatMessage);
                                break;
                            case ERROR_MESSAGE:
                                ErrorMessage errorMessage = gson.fromJson(message.getPayload(), ErrorMessage.class);

                                // Only SIT_IN_FAILED is handled, and only for the seat-taken and
                                // not-enough-stakes reasons; every other error is ignored.
                                switch (errorMessage.getErrorCode()) {
                                    case SIT_IN_FAILED:
                                        if (errorMessage.getErrorDescription() == ErrorMessage.ErrorDescription.SEAT_ALREADY_TAKEN) {
                                            runOnUiThread(seatTakenRunnable);
                                        } else if (errorMessage.getErrorDescription() == ErrorMessage.ErrorDescription.NOT_ENOUGH_STAKES) {
                                            runOnUiThread(notEnoughChipsRunnable);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            case AUTHENTICATION_FAILED:
                                // Authentication failure, a seat at another table and an unknown
                                // table each disconnect on the UI thread and show a dialog whose
                                // button finishes the activity.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        if (authFailedDialog != null) {
                                            authFailedDialog.show();
                                        }
                                    }
                                });
                                break;
                            case ALREADY_IN_OTHER_TABLE:
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        if (alreadyInOtherTableDialog != null) {
                                            alreadyInOtherTableDialog.show();
                                        }
                                    }
                                });
                                break;
                            case TABLE_NOT_FOUND:
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        tableNotFoundDialog.show();
                                    }
                                });
                                break;
                            case ACK_LEAVE_TABLE:
                                // Ends leaveTable's 3 second wait early; with no leave in progress
                                // the message does nothing.
                                if (leaveTableThread != null) {
                                    leaveTableThread.interrupt();
                                }

                                break;
                            case TABLE_UPDATE:
                                // Only the code 8198 is posted; the update carries no payload to
                                // the render thread.
                                Message.obtain(renderThreadMessageHandler, 8198, null).sendToTarget();

                                break;
                            case SERVER_IS_UNDER_MAINTENANCE:
                                // disconnect and show the maintenance dialog
                                executor.submit(disconnectRunnable);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

            // initDialogs must follow the handler's creation, because ChatDialog is built with
            // messageHandler.
            initDialogs();
            // The view posts its requests to messageHandler; the other direction uses the view's
            // getMessageReceiverHandler.
            rouletteView.sethandler(messageHandler);
            rouletteView.addListener(new RouletteView.RouletteSurfaceViewListener() {

                @Override
                public void onHandlerReady() {
                    // Check if server time is synced, and if it isn't, sync server time
                    if (!CommonApplication.isServerTimeSynced()) {
                        runOnUiThread(showProgressBarRunnable);
                        executor.submit(new Runnable() {

                            @Override
                            public void run() {
                                CommonApplication.syncServerTime();

                                if (CommonApplication.getInstance().getMainResponse() == null) {
                                    runOnUiThread(hideProgressBarRunnable);
                                    runOnUiThread(showNetworkErrorRunnable);
                                } else {
                                    runOnUiThread(showProgressBarRunnable);
                                    connectToServer();
                                }
                            }
                        });
                    } else {
                        connectToServer();
                    }
                }

                @Override
                public void onThreadExited() {
                    // When the view's thread exits, the connection is closed with it.
                    connection.disconnect();
                }

            });

            // Builds the French bets panel. Its final size depends on layout, so the sizing runs
            // in a global layout listener that removes itself after the first call.
            final FrenchBetsWheelView wheelView = new FrenchBetsWheelView(this);
            final ImageButton closeButton = (ImageButton) findViewById(R.id.frenchBetCloseImBtn);
            frenchBetParent = (FrameLayout) findViewById(R.id.frenchBetParent);
            frenchBetParent.addView(wheelView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frenchBetParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps this sizing from running again on later
                    // layout passes.
                    ImmersiveUtilities.removeLayoutListener(frenchBetParent, this);

                    // All sizes are fractions of the panel height, itself 39 percent of
                    // AllPrecomputations.HEIGHT. With a height of 1000: panel 390 high and 1306
                    // wide, padding 50 left and 27 top, close button 42 square with a top margin
                    // of 3 and a right margin of 70; each cast truncates.
                    int betWheelAreaHeight = (int) (0.39f * AllPrecomputations.HEIGHT);

                    frenchBetParent.getLayoutParams().height = betWheelAreaHeight;
                    frenchBetParent.getLayoutParams().width = (int) (AllPrecomputations.HEIGHT * 0.39f * 3.35f);
                    frenchBetParent.setPadding((int) (0.13f * betWheelAreaHeight), (int) (0.07f * betWheelAreaHeight), 0, 0);
                    // Hovering posts the bet positions with code 8234 and placing posts them with
                    // 8233 to the render thread; placing also closes the panel.
                    wheelView.setup(betWheelAreaHeight, new FrenchBetListener() {

                        @Override
                        public void onBetHovered(int[] betPositions) {
                            android.os.Message.obtain(rouletteView.getMessageReceiverHandler(), 8234,
                                    new FrenchBetsWheelView.BetPositions(betPositions)).sendToTarget();
                        }

                        @Override
                        public void onBetPlaced(int[] betPositions) {
                            android.os.Message.obtain(rouletteView.getMessageReceiverHandler(), 8233,
                                    new FrenchBetsWheelView.BetPositions(betPositions)).sendToTarget();

                            frenchBetParent.setVisibility(View.GONE);
                        }
                    });
                    wheelView.refresh();

                    closeButton.getLayoutParams().width = (int) (0.11f * betWheelAreaHeight);
                    closeButton.getLayoutParams().height = (int) (0.11f * betWheelAreaHeight);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
                    params.setMargins(0, (int) (0.009f * betWheelAreaHeight), (int) (0.18f * betWheelAreaHeight), 0);
                    closeButton.requestLayout();
                    // bringToFront keeps the close button above the wheel view added to the same
                    // parent.
                    closeButton.bringToFront();

                    // Hidden again once sized, so the panel stays closed until it is toggled.
                    frenchBetParent.setVisibility(View.GONE);
                }
            });

            // INVISIBLE rather than GONE so the panel still takes part in layout and the global
            // layout listener above gets real sizes; a GONE view is not laid out.
            frenchBetParent.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) frenchBetParent.getLayoutParams();
            // Raises the panel above the bottom controls by 60 percent of their background height,
            // for example 120 for a height of 200.
            params4.bottomMargin = (int) (AllPrecomputations.CONTROLS_BACKGROUND_DOWN.height() * 0.60f);
            frenchBetParent.setLayoutParams(params4);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frenchBetParent.setVisibility(View.GONE);
                }
            });
        } else {
            // No ready connection or cached main response, so the activity closes without building
            // the table.
            finish();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CommonApplication.getInstance().setSecondActivity(null);
        ScreenUtils.clearMemory(this);

        AppLog.info("RouletteActivity", "RouletteActivity.onDestroy()");
        if (frenchBetParent != null) {
            frenchBetParent = null;
        }

        if (leaveTableThread != null) {
            leaveTableThread = null;
        }

        if (messageHandler != null) {
            // Removing all callbacks and messages stops queued requests from running on a
            // destroyed activity.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (rouletteView != null) {
            rouletteView.onDestroy();
            rouletteView = null;
        }

        // Builds the connection summary and logs the status counts with the session length, where
        // 125400 ms gives 125 seconds by integer division. A NullPointerException, such as from a
        // missing main response or missing Wi-Fi info, is caught and skips the log.
        try {
            if (connectionStateCounts != null) {
                Map data = new HashMap();
                data.put("UDID", Constants.UDID);
                data.put("CONNECTED", String.valueOf(connectionStateCounts[0]));
                data.put("DISCONNECTED", String.valueOf(connectionStateCounts[1]));
                data.put("DISCONNECTED_MANUALLY", String.valueOf(connectionStateCounts[2]));
                data.put("INITIALISING", String.valueOf(connectionStateCounts[3]));
                data.put("RECONNECTING", String.valueOf(connectionStateCounts[4]));
                long durationInSec = (System.currentTimeMillis() - startTime) / 1000L;
                data.put("DURATION_IN_SEC", String.valueOf(durationInSec));
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // CON_TYPE is WIFI whenever a Wi-Fi network is reported available, otherwise DATA.
                String connTypeForAdobeAnalytics = mWifi.isAvailable() ? "WIFI" : "DATA";
                data.put("CON_TYPE", connTypeForAdobeAnalytics);
                AppLog.info("TCPConnection", "RouletteActivity.onDestroy() -- " + CommonApplication.getInstance().getMainResponse().general_uid + " . " + connectionStateCounts[0] + " . " + connectionStateCounts[1] + " . " + connectionStateCounts[2] + " . " + connectionStateCounts[3] + " . " + connectionStateCounts[4] + " ~  --> " + durationInSec);
            }
        } catch (NullPointerException e) {
        }

        // The sound manager is checked for null before every sound is stopped.
        SoundPoolManager soundPoolManager = RouletteResources.getSoundManager();

        if (soundPoolManager != null) {
            soundPoolManager.stopAll();
        }

        // Each dialog is hidden, cancelled and dropped.
        if (chatDialog != null) {
            chatDialog.hide();
            chatDialog.cancel();
            chatDialog = null;
        }

        if (networkErrorDialog != null) {
            networkErrorDialog.hide();
            networkErrorDialog.cancel();
            networkErrorDialog = null;
        }

        if (leaveTableDialog != null) {
            leaveTableDialog.hide();
            leaveTableDialog.cancel();
            leaveTableDialog = null;
        }

        if (buyInDialog != null) {
            buyInDialog.hide();
            buyInDialog.cancel();
            buyInDialog = null;
        }

        if (authFailedDialog != null) {
            authFailedDialog.hide();
            authFailedDialog.cancel();
            authFailedDialog = null;
        }

        if (tableNotFoundDialog != null) {
            tableNotFoundDialog.hide();
            tableNotFoundDialog.cancel();
            tableNotFoundDialog = null;
        }

        if (alreadyInOtherTableDialog != null) {
            alreadyInOtherTableDialog.hide();
            alreadyInOtherTableDialog.cancel();
            alreadyInOtherTableDialog = null;
        }

        if (maintenanceDialog != null) {
            maintenanceDialog.hide();
            maintenanceDialog.cancel();
            maintenanceDialog = null;
        }

        if (privateMessageDialog != null) {
            privateMessageDialog.hide();
            privateMessageDialog.cancel();
            privateMessageDialog = null;
        }

        if (virtualGiftsDialog != null) {
            virtualGiftsDialog.hide();
            virtualGiftsDialog.cancel();
            virtualGiftsDialog = null;
        }

        if (removeFriendDialog != null) {
            removeFriendDialog.hide();
            removeFriendDialog.cancel();
            removeFriendDialog = null;
        }

        if (notEnoughChipsDialog != null) {
            notEnoughChipsDialog.hide();
            notEnoughChipsDialog.cancel();
            notEnoughChipsDialog = null;
        }

        if (strategiesDialog != null) {
            strategiesDialog.hide();
            strategiesDialog.cancel();
            strategiesDialog = null;
        }

        if (reportUserDialog != null) {
            reportUserDialog.hide();
            reportUserDialog.cancel();
            reportUserDialog = null;
        }

        if (reportChatDialog != null) {
            reportChatDialog.hide();
            reportChatDialog.cancel();
            reportChatDialog = null;
        }
    }

    @Override
    public void onFinishGetProfileInGameDetailsRunnable() {
        // The progress bar is hidden in every case, but the base handling is skipped once the
        // activity is finishing.
        runOnUiThread(hideProgressBarRunnable);
        if (isFinishing()) {
            return;
        }

        super.onFinishGetProfileInGameDetailsRunnable();
    }

    @Override
    public void onPause() {
        super.onPause();

        // All sounds stop and the view pauses whenever the activity leaves the foreground.
        SoundPoolManager soundPoolManager = RouletteResources.getSoundManager();
        soundPoolManager.stopAll();

        if (rouletteView != null) {
            AppLog.verbose("RouletteActivity", "onPause() -- rouletteView.stopAnims");
            rouletteView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.info("RouletteActivity", "RouletteActivity.onStart()");
        // The handler is reattached on every start so the view posts to the current
        // messageHandler; a profile still missing is reloaded in the background.
        rouletteView.sethandler(messageHandler);
        rouletteView.onStart();

        if (CommonApplication.getInstance().getMainResponse() == null) {
            executor.submit(profileLoader);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.info("RouletteActivity", "RouletteActivity.onStop()");
        // rouletteView is null after onDestroy, hence the check.
        if (rouletteView != null) {
            rouletteView.onStop();
        }
    }

    @Override
    public boolean isPaymentActivity() {
        return true;
    }

    /**
     * Creates every dialog and wires its buttons. Must run after messageHandler is created, since
     * ChatDialog receives it.
     */
    public final void initDialogs() {
        leaveTableDialog = new ConfirmDialog(this, R.string.leave_table_dialog_title, true);
        buyInDialog = new BuyIntoGameDialog_Roulette(this);

        authFailedDialog = new GeneralMessageDialog(this, R.string.sorry, R.string.authentication_failed, new int[]{
                R.layout.general_dialog_green_button
        }, new int[]{
                R.string.close
        });

        tableNotFoundDialog = new GeneralMessageDialog(this, R.string.sorry, R.string.table_not_found, new int[]{
                R.layout.general_dialog_green_button
        }, new int[]{
                R.string.close
        });

        alreadyInOtherTableDialog = new GeneralMessageDialog(this, R.string.sorry, R.string.already_in_other_table, new int[]{
                R.layout.general_dialog_green_button
        }, new int[]{
                R.string.close
        });

        maintenanceDialog = new GeneralMessageDialog(this, R.string.oups, R.string.server_is_under_maintenance, new int[]{
                R.layout.general_dialog_green_button
        }, new int[]{
                R.string.close
        });

        privateMessageDialog = new SendPrivateMessageDialog(this);

        removeFriendDialog = new ConfirmDialog(this, R.string.are_you_sure_you_want_to_remove___from_your_friends);
        virtualGiftsDialog = new VirtualGiftsDialog(this);

        notEnoughChipsDialog = new GeneralMessageDialog(this, R.string.not_enough_chips_title, R.string.not_enough_chips_description_without_earn_chips, new int[]{
                R.layout.general_dialog_black_button, R.layout.general_dialog_green_button
        }, new int[]{
                R.string.cancel, R.string.buy_chips
        });
        // Button 0 is Cancel and only closes; button 1 is Buy chips and queues the chips checkout.
        notEnoughChipsDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                notEnoughChipsDialog.dismiss();
                switch (buttonClicked) {
                    case 0:
                        break;
                    case 1:
                        executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
                        break;
                }
            }
        });

        // Shown on the DISCONNECTED status and when time sync still leaves no main response.
        networkErrorDialog = new GeneralMessageDialog(this, getString(R.string.network_connection_problems_dialog_text), new int[]{
                R.layout.general_dialog_black_button, R.layout.general_dialog_black_button, R.layout.general_dialog_green_button
        }, new int[]{
                R.string.network_connection_problems_dialog_cancel, R.string.network_connection_problems_dialog_wireless_settings,
                R.string.network_connection_problems_dialog_retry
        });
        // Not closable, so the player has to leave, open settings or retry.
        networkErrorDialog.setClosable(false);
        networkErrorDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                networkErrorDialog.dismiss();

                // 0 leaves the table, 1 opens the system wireless settings, and 2 retries. On
                // retry the time sync is tried on the executor first. If it still fails, the sync
                // and connect are repeated on the executor.
                switch (buttonClicked) {
                    case 0:
                        leaveTable();
                        break;
                    case 1:
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        break;
                    case 2:
                        executor.submit(() -> {
                        CommonApplication.syncServerTime();
                        if (CommonApplication.isServerTimeSynced()) {
                            runOnUiThread(showProgressBarRunnable);
                            connectToServer();
                        } else {
                            runOnUiThread(showProgressBarRunnable);
                            executor.submit(new Runnable() {

                                @Override
                                public void run() {
                                    CommonApplication.syncServerTime();

                                    runOnUiThread(showProgressBarRunnable);
                                    try {
                                        // An IllegalStateException from this second connect
                                        // attempt is caught and dropped, so the executor task ends
                                        // without queuing another retry.
                                        connectToServer();
                                    } catch (IllegalStateException e) {

                                    }
                                }
                            });
                        }
                        });
                        break;
                }
            }
        });

        // Each of these error dialogs finishes the activity on any button.
        authFailedDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                authFailedDialog.hide();
                finish();
            }
        });

        tableNotFoundDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                tableNotFoundDialog.hide();
                finish();
            }
        });

        alreadyInOtherTableDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                alreadyInOtherTableDialog.hide();
                finish();
            }
        });

        maintenanceDialog.addListener(new GeneralMessageDialogListener() {

            @Override
            public void onButtonClick(int buttonClicked) {
                maintenanceDialog.dismiss();
                finish();
            }
        });

        // Confirming sends LEAVE_TABLE through leaveTable; cancelling keeps the player at the
        // table.
        leaveTableDialog.setListener(new Callback() {

            @Override
            public void onConfirm() {
                leaveTable();
            }

            @Override
            public void onCancel() {
            }
        });
        buyInDialog.addListener(buyInListener);

        userProfileDialog = new UserProfileDialog(this);
        userProfileDialog.setActionsDisabled(true);
        userProfileDialog.addListener(new UserProfileListener() {

            @Override
            public void onRemoveFriend(final GeneralUserLightResponse user) {
                // The confirm dialog is reset and given a fresh listener each time, so confirming
                // acts on the user from this call only. The $1 in the text is replaced by that
                // user's display name.
                removeFriendDialog.reset();
                removeFriendDialog.setListener(new Callback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        removeFriendDialog.dismiss();
                        executor.submit(new FriendshipStatusTask(CommonApplication.getInstance().getMainResponse().access_code, user.id,
                                GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, userProfileDialog));
                    }
                });
                userProfileDialog.dismiss();
                removeFriendDialog.show(getString(R.string.are_you_sure_you_want_to_remove___from_your_friends)
                        .replace("$1", UserName.getDisplayName(user)), "");
            }

            @Override
            public void onSendMessage(long userId, String userName) {
                userProfileDialog.dismiss();

                privateMessageDialog.showForRecipient(userId, userName);
            }

            @Override
            public void onProfileSubmitted(String userName, String email, Boolean emailOptIn) {
                // NOP
            }

            @Override
            public void onReportUser(long id) {
                reportUserDialog.showForUser(id);
            }

            @Override
            public void onTermsClicked() {
            }

            @Override
            public void onPrivacyClicked() {
            }

            @Override
            public void onChangeAvatar() {
            }

            @Override
            public void onRemoveFavorite(long targetId) {
                // Favourite and friend changes all go through FriendshipStatusTask with a request
                // type and the profile dialog.
                executor.submit(new FriendshipStatusTask(CommonApplication.getInstance().getMainResponse().access_code, targetId,
                        GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, userProfileDialog));
            }

            @Override
            public void onAddFavorite(long targetId) {
                executor.submit(new FriendshipStatusTask(CommonApplication.getInstance().getMainResponse().access_code, targetId,
                        GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, userProfileDialog));
            }

            @Override
            public void onAddFriend(long id) {
                executor.submit(new FriendshipStatusTask(CommonApplication.getInstance().getMainResponse().access_code, id,
                        GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, userProfileDialog));
            }

            @Override
            public void onBlockChanged(long userId, int blocked) {
                // Mute and unmute run on the executor with the blocked flag as given.
                executor.submit(new MuteUserTask(userProfileDialog, userId, blocked));
            }
        });

        privateMessageDialog.setListener(new SendPrivateMessageDialogListener() {

            @Override
            public void onSend(long userId, String message) {
                privateMessageDialog.dismiss();

                executor.submit(new PrivateMessageSender(userId, message, CommonApplication.getInstance().getMainResponse().access_code));
            }
        });

        virtualGiftsDialog.addDialogListener(new VirtualGiftsListener() {
            @Override
            public void onSendPressed(VirtualGiftResponse gift, boolean forAllPlayers) {
                // For all players only the gift id goes to the render thread with code 8217. For
                // one user the gift is sent straight away with its price and the dialog's current
                // user id.
                if (forAllPlayers) {
                    android.os.Message.obtain(rouletteView.getMessageReceiverHandler(), 8217, Integer.valueOf(gift.id)).sendToTarget();
                } else {
                    executor.submit(new VirtualGiftSender(CommonApplication.getInstance().getMainResponse().access_code,
                            SendVirtualGiftRequest.GameMode.NORMAL, gift.id, gift.price, tableId, virtualGiftsDialog.getUserId())
                    );
                }
            }
        });

        reportUserDialog = new ReportUserDialog(this);
        reportUserDialog.addListener(new ReportUserDialogListener() {
            @Override
            public void onReport(String text, long userId) {
                // Reports run on the executor with the text and user id from the dialog.
                executor.submit(new ReportUserTask(text, userId));
            }
        });

        reportChatDialog = new ReportChatDialog(this);
        reportChatDialog.addListener(new ReportChatDialogListener() {
            @Override
            public void onReport(String chatId, String reason) {
                executor.submit(new ReportChatTask(chatId, reason, tableId, 0L));
            }
        });

        chatDialog = new ChatDialog(this, messageHandler);
        chatDialog.addListener(new ChatDialogListener() {
            // Closing the chat opens the chat report dialog filled from getRecentChatText.
            @Override
            public void onChatClosed() {
                String recentChat = getRecentChatText();
                reportChatDialog.showForChat(recentChat);
            }
        });
    }

    /**
     * Left-justifies the name plus colon in a 15 character column, then adds a space and the
     * message; "Ann:" is followed by 11 padding spaces. Longer names are not cut, so they push the
     * message to the right.
     */
    public final String formatChatLine(String playerName, String message) {
        return new Formatter().format("%-15s %s", playerName + ":", message).toString();
    }

    /**
     * Called from the connection listener; the chat buffers are written on the UI thread through
     * appendChatLine, and the recent list through a posted runnable.
     */
    public final void showChatMessage(final com.brisaro.roulette.server.communication.server2client.ChatMessage chatMessage) {
        appendChatLine(formatChatLine(chatMessage.getPlayerName(), chatMessage.getMessage()), false);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                addRecentChatMessage(chatMessage.getPlayerId(), chatMessage.getMessage());
            }
        });
    }

    /**
     * Keeps at most 40 entries: at 40 the oldest is removed before the new one is added. Player 42
     * saying hi is stored as "42: hi". Its callers run on the UI thread, and the LinkedList is not
     * synchronised.
     */
    public final void addRecentChatMessage(long playerId, String chatMessage) {
        String message = String.valueOf(playerId) + ": " + chatMessage;

        if (recentChatMessages.size() == 40) {
            recentChatMessages.remove();
        }
        recentChatMessages.add(message);
    }

    /**
     * The table chat gets the line only when it did not come from the profile dialog, while the
     * full chat always gets it. Both insert at index 0 so the newest line comes first, and the
     * dialog shows the table chat.
     */
    public final void appendChatLine(final String chatLine, final boolean isRequestedFromProfileDialog) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isRequestedFromProfileDialog) {
                    tableChatText.insert(0, chatLine + "\n");
                }
                fullChatText.insert(0, chatLine + "\n");
                chatDialog.setMessage(tableChatText.toString());
            }
        });
    }

    /**
     * Joins the recent entries oldest first, one per line, with no newline after the last.
     */
    public final String getRecentChatText() {
        StringBuilder text = new StringBuilder();
        for (Iterator it = recentChatMessages.iterator(); it.hasNext(); ) {
            String message = (String) it.next();

            text.append(message + (it.hasNext() ? "\n" : ""));
        }

        return text.toString();
    }

    /**
     * Sends LEAVE_TABLE, stops reacting to connection status, shows progress and starts a thread
     * that waits up to 3 seconds before disconnecting and finishing on the UI thread. An
     * ACK_LEAVE_TABLE interrupts the sleep, and the caught InterruptedException just ends the wait
     * early.
     */
    public final void leaveTable() {
        ClientToServerMessage message = new ClientToServerMessage(ClientToServerMessageType.LEAVE_TABLE, null, ++messageCounter);
        connection.send(message);

        active = false;
        progressDialog.show();

        leaveTableThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                }

                connection.disconnect();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        leaveTableThread.start();
    }

    /**
     * Executor task that sends one private message with a blocking request and reports on the UI
     * thread. SUCCESS shows a sent toast and ACTION_IS_NOT_ALLOWED shows the banned toast; any
     * other code or a null result only hides the progress bar.
     */
    public class PrivateMessageSender implements Runnable {

        public final long userId;
        public final String message;
        public final String accessCode;

        public PrivateMessageSender(long userId, String message, String accessCode) {
            this.userId = userId;
            this.message = message;
            this.accessCode = accessCode;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showProgressBarRunnable.run();
                }
            });

            final Pair result = new SendPrivateMessageRequest(userId, message, accessCode)
                    .call();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result.first != null
                            && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse) result.first).code)
                            == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();
                        CommonApplication.getInstance().showCenteredToast(
                                getString(R.string.private_message_has_been_sent_successfully), false);
                    } else {
                        hideProgressBarRunnable.run();

                        if (result.first != null) {
                            switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse) result.first).code)) {
                                case ACTION_IS_NOT_ALLOWED:
                                    CommonApplication.getInstance().showCenteredToast(getString(R.string.user_is_banned), true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Executor task that sends one gift to one or more recipients. On SUCCESS with a positive
     * price, diamond spending is logged as price times recipient count, for example 5 × 3 = 15.
     * NOT_ENOUGH_DIAMONDS shows a toast and opens the diamonds checkout.
     */
    public class VirtualGiftSender implements Runnable {

        public final String accessCode;
        public final SendVirtualGiftRequest.GameMode gameMode;
        public final int giftId;
        public final long[] recipientIds;
        public final long price;
        public final long tableIdForGift;

        /**
         * recipientIds is varargs, so a single id from the gifts dialog and the long[] from the
         * render thread both fit.
         */
        public VirtualGiftSender(String accessCode, SendVirtualGiftRequest.GameMode gameMode, int giftId, long price, long tableIdForGift, long... recipientIds) {
            this.accessCode = accessCode;
            this.gameMode = gameMode;
            this.giftId = giftId;
            this.price = price;
            this.tableIdForGift = tableIdForGift;
            this.recipientIds = recipientIds;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair result = new SendVirtualGiftRequest(accessCode, gameMode, giftId, tableIdForGift,
                    recipientIds).call();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result.first != null && GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse) result.first).code)
                            == GeneralResponse.GeneralResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();

                        if (price > 0) {
                            AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.VIRTUAL_GIFT_SENT, price * recipientIds.length);
                            AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.VIRTUAL_GIFT_SENT, price * recipientIds.length);
                        }
                    } else {
                        hideProgressBarRunnable.run();

                        if (result.first != null) {
                            switch (GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse) result.first).code)) {
                                case NOT_ENOUGH_DIAMONDS:
                                    CommonApplication.getInstance().showCenteredToast(getString(R.string.you_dont_have_enough_diamonds), true);
                                    executor.submit(new CheckoutPricePointsTask(VirtualGoodType.DIAMONDS));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Executor task that buys one strategy. On SUCCESS it reloads the strategy list into the
     * application cache, then on the UI thread stores the new diamond balance from the response,
     * shows a toast and redraws the dialog, unless the activity is finishing. Analytics are logged
     * from the executor thread, and failures hide the progress bar and react to ALREADY_PURCHASED
     * and NOT_ENOUGH_DIAMONDS.
     */
    public class StrategyPurchaser implements Runnable {

        public final long strategyId;
        public final long diamondsCost;
        /**
         * Shadows the activity's strategiesDialog field; the instance passed in is the one
         * redrawn.
         */
        public final ExploreStrategiesInGameDialog strategiesDialog;

        public StrategyPurchaser(long strategyId, long diamondsCost, ExploreStrategiesInGameDialog strategiesDialog) {
            this.strategyId = strategyId;
            this.diamondsCost = diamondsCost;
            this.strategiesDialog = strategiesDialog;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair result = new StrategyPurchaseRequest(CommonApplication.getInstance()
                    .getMainResponse().access_code, strategyId).call();
            if (result.first != null && GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(((GeneralPurchaseResponse) result.first).code)
                    == GeneralPurchaseResponse.GeneralPurchaseResponseCode.SUCCESS) {
                Object strategies = new GetRouletteStrategiesRequest(CommonApplication.getInstance().getMainResponse().access_code, CommonApplication
                        .getInstance().getGameServerResponse().id).call().first;
                // A failed reload keeps the previously cached list, which the dialog is then
                // redrawn with.
                if (strategies != null) {
                    RouletteApplication.strategiesResponse = (StrategiesResponse) strategies;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        CommonApplication.getInstance().getMainResponse().diamonds = ((GeneralPurchaseResponse) result.first).diamonds;
                        CommonApplication.getInstance().showCenteredToast(getString(R.string.success), false);
                        strategiesDialog.showStrategies(RouletteApplication.strategiesResponse.strategiesResponse, rouletteView.getRouletteScene().getPlayerBalance());
                        hideProgressBarRunnable.run();
                    }
                });

                AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, diamondsCost);
                AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, diamondsCost);
            } else runOnUiThread(() -> {
                // The progress dialog's spin animation can only be cancelled on the UI thread.
                hideProgressBarRunnable.run();
                if (result.first != null) {
                    switch (GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(((GeneralPurchaseResponse) result.first).code)) {
                        case ALREADY_PURCHASED:
                            CommonApplication.getInstance().showCenteredToast("Already purchased", false);
                            break;
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication.getInstance().showCenteredToast(getString(R.string.strategy_not_enough_diamonds), false);
                            executor.submit(new CheckoutPricePointsTask(VirtualGoodType.DIAMONDS));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Executor task that downloads a gift's image by id, scales it against
     * AllPrecomputations.HEIGHT with the given factor and posts it with the gift to the render
     * thread as code 8195. A missing image or render handler drops the gift without notice.
     */
    public class GiftImageLoader implements Runnable {
        public final Gift gift;

        public GiftImageLoader(Gift gift) {
            this.gift = gift;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            Object first = new GetVirtualGiftImageRequest((int) gift.giftId).call().first;
            if (first != null) {
                Bitmap bmp = Utilities.scaleBitmapToHeight(AllPrecomputations.HEIGHT, RouletteActivity.this, (Bitmap) first,
                        0.09375f/*scale*/, true);
                AppLog.debug("Message.obtain.GIFT_MESSAGE", "Message.obtain.GIFT_MESSAGE");
                android.os.Handler renderThreadMessageHandler = rouletteView.getMessageReceiverHandler();

                if (renderThreadMessageHandler != null) {
                    Message.obtain(renderThreadMessageHandler, 8195,
                            new GiftWrapper(gift, bmp)).sendToTarget();
                }

            }
        }
    }

}
