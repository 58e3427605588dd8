/*
 * A dedicated looper thread that owns a roulette scene: other threads post messages to its
 * handler, which builds the scene from game state on SETUP_GAME, forwards server actions, gifts,
 * chat, strategy and French-bet input to that scene, and reports back through callbackHandler
 * using separate CALLBACK codes. Listeners are told once the handler exists and again after the
 * loop ends. Touch events reach the scene's touch nodes through dispatchTouch, and the click
 * listeners installed at setup turn those touches into callback messages. A KILL message or
 * release stops the loop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.R;
import com.brisaro.roulette.messages.OpenDialogMessage;
import com.brisaro.roulette.messages.OpenInGamePlayerDialog;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;
import com.brisaro.roulette.graphics.ClickListener;
import com.brisaro.roulette.graphics.GiftWrapper;
import com.brisaro.roulette.graphics.PlayStrategyDetails;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.RouletteView;
import com.brisaro.roulette.graphics.Seat;
import com.brisaro.roulette.graphics.SendGiftButton;
import com.brisaro.roulette.graphics.TouchNode;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ChatMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.views.FrenchBetsWheelView;

import java.util.HashSet;
import java.util.Set;

public class RouletteGameThread extends Thread {
    // message codes handled by this thread
    private static final int KILL = 8193;
    private static final int SETUP_GAME = 8194;
    private static final int RECEIVED_GIFT_FROM_SERVER = 8195;
    private static final int RECEIVED_USER_ACTION = 8196;
    private static final int RECEIVED_CHAT_FROM_SERVER = 8197;
    /**
     * Used in both directions: it arrives as a request, and the reply carrying the scene's update
     * message goes to callbackHandler under this same code.
     */
    private static final int SEND_UPDATE_TO_MAIN_THREAD = 8198;
    private static final int GIFT_TO_ALL_SEATS = 8217;
    private static final int PLAY_STRATEGY = 8228;
    private static final int PLAY_FRENCH_BETS = 8233;
    private static final int DRAG_FRENCH_BETS = 8234;

    // message codes sent to the callback handler
    private static final int REQUEST_SERVER_SIT_OUT = 8202;
    private static final int CALLBACK_CHAT_CLICK = 8208;
    private static final int CALLBACK_SITDOWN = 8209;
    private static final int CALLBACK_VIEW_SEAT = 8210;
    private static final int CALLBACK_SEND_GIFT_TO_ALL = 8218;
    private static final int CALLBACK_SEND_GIFT = 8222;
    private static final int CALLBACK_HISTORY_CLICK = 8223;
    private static final int CALLBACK_SPIN_CLICK = 8224;
    private static final int CALLBACK_PLAYSTRAT_CLICK = 8227;
    private static final int CALLBACK_FRENCHBETS_CLICK = 8232;
    private static final int CALLBACK_BUYIN_CLICK = 8242;

    /**
     * Volatile so that the value written in run is visible to a release call made from another
     * thread; null before run starts and after release.
     */
    public volatile Looper looper;
    /**
     * Created inside run, so it stays null until listeners receive onHandlerReady, and no message
     * can be posted before then.
     */
    public Handler handler;

    /**
     * Replaced on each SETUP_GAME; every handler case tolerates a null scene, either doing nothing
     * or sending null seats.
     */
    public RouletteScene scene;
    public Handler callbackHandler;
    /**
     * run reads this set once, after creating the handler, and uses the same set again for
     * onThreadExited; listeners added later miss onHandlerReady, and addListener after release
     * fails on the null field.
     */
    public Set<Listener> listeners;

    public GameRouletteType gameType;
    public RouletteView view;

    /**
     * Both callbacks run on the game thread: onHandlerReady after the handler is created and
     * before the loop starts, onThreadExited after the loop returns.
     */
    public interface Listener {
        void onHandlerReady();

        void onThreadExited();
    }


    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Only stores its arguments; the looper and handler are created later by run, once start is
     * called.
     */
    public RouletteGameThread(Handler callbackHandler, GameRouletteType gameType, RouletteView view) {
        this.callbackHandler = callbackHandler;
        this.listeners = new HashSet<>();
        this.gameType = gameType;
        this.view = view;
    }

    /**
     * Offers the event to each non-null, touchable node in the scene's order and stops at the
     * first whose onTouch returns true; returns false when there is no scene, no node list or no
     * node that handles the event.
     */
    public boolean dispatchTouch(MotionEvent e) {
        if (scene != null && scene.getTouchNodes() != null) {
            for (TouchNode t : scene.getTouchNodes()) {
                if (t != null && t.isTouchable() && t.onTouch(e)) {
                    return true;
                }
            }
        }
        return false;
    }


    public Handler getHandler() {
        return handler;
    }


    /**
     * Drops the references and quits the looper if run has already created it, which lets
     * Looper.loop return so run can notify its listeners.
     */
    public void release() {
        handler = null;
        callbackHandler = null;
        scene = null;
        view = null;
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        listeners = null;
    }

    @Override
    public void run() {
        // Looper.prepare binds a message queue to this thread and must come first, because the
        // Handler created next attaches to this thread's looper.
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Cleans up the scene before quitting; quit makes Looper.loop in run return
                    // and discards the messages still pending.
                    case KILL:
                        if (scene != null) {
                            scene.cleanUpSceneToBecomeReadyForGC();
                        }
                        Looper.myLooper().quit();
                        break;
                    case RECEIVED_USER_ACTION:
                        if (scene != null && msg.obj != null) {
                            scene.handleGameAction((GameAction) msg.obj);
                        }
                        break;
                    case RECEIVED_GIFT_FROM_SERVER:
                        if (scene != null && msg.obj != null) {
                            scene.handleGift((GiftWrapper) msg.obj);
                        }
                        break;
                    case RECEIVED_CHAT_FROM_SERVER:
                        if (scene != null && msg.obj != null) {
                            scene.handleChatMessage((ChatMessage) msg.obj);
                        }
                        break;
                    // The previous scene is cleaned up first and is then still handed to the new
                    // RouletteScene, together with callbackHandler, the game type and the view.
                    case SETUP_GAME:

                        if (scene != null) {
                            scene.cleanUpSceneToBecomeReadyForGC();
                        }

                        scene = new RouletteScene((GameStateAndConfiguration) msg.obj, callbackHandler,
                                scene, gameType, view );

                        //empty seats request a sit down, occupied seats are viewed
                        for (final Seat s : scene.getSeats()) {
                            s.setOnClickListener(new ClickListener(){
                                @Override
                                public void onClick(MotionEvent event) {
                                    switch (s.getState()) {
                                        case EMPTY: {
                                            // The sit-down dialog gets the seat number and ten
                                            // times the configuration's small and big bets, e.g. a
                                            // small bet of 5 and a big bet of 10 give 50 and 100.
                                            Message.obtain(callbackHandler, CALLBACK_SITDOWN,
                                                    new OpenDialogMessage(s.seatNo, scene.getGameConfiguration().smallBet * 10L
                                                            , 10L * scene.getGameConfiguration().bigBet)).sendToTarget();
                                        }
                                        break;
                                        case INVISIBLE: {
                                            //dont do anything
                                        }
                                        break;
                                        default: {
                                            Message.obtain(callbackHandler, CALLBACK_VIEW_SEAT,
                                                    new OpenInGamePlayerDialog(scene.lastGameState.seats[s.seatNo])).sendToTarget();
                                        }
                                        break;
                                    }
                                }
                            });
                        }

                        //handle send gift buttons
                        for (final SendGiftButton sb : scene.getSendGiftButtons()) {
                            sb.setOnClickListener(new ClickListener(){
                                @Override
                                public void onClick(MotionEvent event) {

                                    // The seat's id is boxed into the message, and an id of 0
                                    // sends nothing.
                                    long id = scene.lastGameState.seats[sb.which];
                                    if (id != 0) {
                                        Message.obtain(callbackHandler, CALLBACK_SEND_GIFT, (Long) id).sendToTarget();
                                    }
                                }
                            });
                        }

                        //handle strategy button
                         scene.getStrategiesButton().setOnClickListener(new ClickListener(){
                             @Override
                             public void onClick(MotionEvent event) {
                                 callbackHandler.sendEmptyMessage(CALLBACK_PLAYSTRAT_CLICK);
                             }
                         });

                        //handle french bets button
                         scene.getFrenchBetsButton().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                // French bets open only while the last known state is in the
                                // BETTING round, so clicks at other times are ignored.
                                if (scene.lastGameState.getBettingRound() == BettingRound.BETTING) {
                                    callbackHandler.sendEmptyMessage(CALLBACK_FRENCHBETS_CLICK);
                                }
                            }
                        });

                        //handle sitout button
                         scene.getSitOutButton().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                callbackHandler.sendEmptyMessage(REQUEST_SERVER_SIT_OUT);
                            }
                        });

                        //handle chat button
                         scene.getChatBubble().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                // A player who is not seated gets a centered toast from the
                                // application instead of a chat callback.
                                if (scene.getIsPlayerSeated()) {
                                    callbackHandler.sendEmptyMessage(CALLBACK_CHAT_CLICK);
                                }
                                else {
                                    final CommonApplication instance = CommonApplication.getInstance();
                                    instance.showCenteredToast(
                                            instance.getString(R.string.you_need_to_be_seated_to_chat),
                                            false
                                    );
                                }
                            }
                        });

                        //handle buyin button
                         scene.getBuyButton().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                callbackHandler.sendEmptyMessage(CALLBACK_BUYIN_CLICK);
                            }
                        });


                         scene.getHistoryPanel().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                // The history callback is sent only when the main response's
                                // gold_member is 0; in every other case the click does nothing.
                                if (CommonApplication.getInstance().getMainResponse().gold_member == 0) {
                                    callbackHandler.sendEmptyMessage(CALLBACK_HISTORY_CLICK);
                                }
                            }
                        });

                        //spin button handler
                         scene.getSpinButton().setOnClickListener(new ClickListener(){
                            @Override
                            public void onClick(MotionEvent event) {
                                // Each null test short-circuits before the array is indexed, and
                                // the click counts only during BETTING while the player's seat has
                                // not yet spun; the flag is set even when callbackHandler is null,
                                // so the click is still used up.
                                if (scene != null &&
                                        scene.getBettingRound() != null
                                        && scene.getSpin() != null
                                        && scene.getBettingRound() == BettingRound.BETTING
                                        && !scene.getSpin()[scene.getPlayerSeat()])
                                {
                                    if (callbackHandler != null) {
                                        callbackHandler.sendEmptyMessage(CALLBACK_SPIN_CLICK);
                                    }
                                    //disable another such requests
                                    scene.getSpin()[scene.getPlayerSeat()] = true;
                                }
                            }
                        });

                        break;
                    case PLAY_STRATEGY:
                        // Strategy and French-bet messages carry their payload in obj and are
                        // dropped when either the scene or the payload is missing.
                        if (scene != null && msg.obj != null) {
                            scene.handlePlayStrategy((PlayStrategyDetails) msg.obj);
                        }
                        break;
                    case DRAG_FRENCH_BETS:
                        if (scene != null && msg.obj != null) {
                            scene.handleDragFrenchBets((FrenchBetsWheelView.BetPositions) msg.obj);
                        }
                        break;
                    case PLAY_FRENCH_BETS:
                        if (scene != null && msg.obj != null) {
                            scene.handlePlayFrenchBets((FrenchBetsWheelView.BetPositions) msg.obj);
                        }
                        break;
                    // Seats are read defensively, so with no scene or state the callback still
                    // goes out, carrying a null seats array beside the integer from obj.
                    case GIFT_TO_ALL_SEATS: {
                        RouletteScene current = scene;
                        GameStateKnownByPlayer lastGameState = current != null ? current.lastGameState : null;
                        long[] seats = lastGameState != null ? lastGameState.seats : null;
                        Message.obtain(callbackHandler, CALLBACK_SEND_GIFT_TO_ALL,
                                new Pair((Integer) msg.obj, seats)).sendToTarget();
                        break;
                    }
                    case SEND_UPDATE_TO_MAIN_THREAD:
                        if (scene != null) {
                            UpdateMessage updateMsg = scene.getUpdateMessage();
                            if (updateMsg != null) {
                                Message.obtain(callbackHandler, SEND_UPDATE_TO_MAIN_THREAD, updateMsg).sendToTarget();
                            }
                        }
                        break;
                }
            }
        };

        // Held in a local so that the exit notification below still reaches the same set after
        // release has nulled the field.
        final Set<Listener> registered = listeners;
        for (final Listener listener : registered) {
            listener.onHandlerReady();
        }

        // Looper.loop blocks until KILL or release quits it; an Exception escaping a message
        // handler is logged and ends the loop, and listeners are still notified, but throwables
        // that are not Exceptions skip the exit notification.
        try {
            Looper.loop();
        } catch (final Exception ex) {
            CommonApplication.getInstance().logException(ex);
        }
        for (final Listener listener : registered) {
            listener.onThreadExited();
        }
    }

}
