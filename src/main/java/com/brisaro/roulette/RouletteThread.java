/*
 * Runs a dedicated looper thread that owns the roulette scene and turns incoming messages into
 * scene updates. run() prepares a looper, creates the handler bound to it, tells the listeners
 * registered by then that getHandler() is usable, then loops until a quit message or release()
 * stops it, and finally reports the exit to the same listener set. A message either rebuilds the
 * scene from a full state, forwards its payload to the current scene, or asks for data that is
 * sent back to targetHandler. Click handlers wired onto the scene's buttons also send their
 * requests to targetHandler, and handleTouch passes touch events to the scene's touch nodes.
 */
package com.brisaro.roulette;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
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
import com.brisaro.roulette.messages.OpenDialogMessage;
import com.brisaro.roulette.messages.OpenInGamePlayerDialog;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ChatMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.views.FrenchBetsWheelView;

import java.util.HashSet;
import java.util.Set;

public class RouletteThread extends Thread {

    /**
     * Receives every message this class sends: dialog and action requests from clicks and replies
     * to data queries. It is also handed to each new RouletteScene, and release() clears it.
     */
    public Handler targetHandler;

    /**
     * Both notification loops in run() iterate this same set object, so a listener added after
     * run() has passed its first loop gets onThreadExited but never onHandlerReady.
     */
    public Set<RouletteSurfaceThreadListener> listeners;

    /**
     * Stored by run() on this thread and quit by release(); volatile so that a release() call from
     * another thread sees the value run() stored.
     */
    public volatile Looper looper;

    /**
     * Bound to this thread's looper, so handleMessage always runs here; null until run() creates
     * it and again after release().
     */
    public Handler handler;

    /**
     * Null until the first full-state message arrives; every case that uses it checks for null, so
     * messages that come earlier are dropped.
     */
    public RouletteScene scene;

    /**
     * Passed unchanged into each RouletteScene built by the full-state case, together with view.
     */
    public GameRouletteType gameType;

    public RouletteView view;


    /**
     * Both callbacks run on this thread: onHandlerReady right after the handler is built and
     * before any message is handled, onThreadExited after Looper.loop() returns or throws.
     */
    public interface RouletteSurfaceThreadListener {

        void onHandlerReady();

        void onThreadExited();

    }

    /**
     * Only stores its arguments; the looper, handler and scene are created later by run(), so
     * getHandler() returns null until onHandlerReady has fired.
     */
    public RouletteThread(final Handler handler, final GameRouletteType gameType, final RouletteView view) {
        this.targetHandler = handler;
        this.listeners = new HashSet<>();
        this.gameType = gameType;
        this.view = view;
    }

    public void addListener(final RouletteSurfaceThreadListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Offers the event to the scene's touch nodes in list order and stops at the first touchable
     * node whose onTouch returns true, so earlier nodes take precedence where nodes overlap.
     * Returns false when there is no scene, no node list, or no node consumes the event.
     */
    public boolean handleTouch(final MotionEvent motionEvent) {
        if (this.scene != null && this.scene.getTouchNodes() != null) {
            for (final TouchNode touchNode : this.scene.getTouchNodes()) {
                if (touchNode != null && touchNode.isTouchable()) {
                    if (touchNode.onTouch(motionEvent)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Drops every reference and quits the looper. Listeners are set to null afterwards; a run()
     * that is still looping keeps its own reference and still notifies them after the looper quits.
     */
    public void release() {
        this.handler = null;
        this.targetHandler = null;
        this.scene = null;
        this.view = null;

        // The null check covers a release() that comes before run() has stored its looper; nothing
        // is quit then.
        if (this.looper != null) {
            this.looper.quit();
            this.looper = null;
        }

        this.listeners = null;
    }

    @Override
    public void run() {
        // Must come before the Handler below, because the no-argument Handler constructor binds to
        // the calling thread's looper.
        Looper.prepare();

        looper = Looper.myLooper();
        handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {

                // Codes not listed here fall through the switch and are ignored.
                switch (message.what) {

                    // builds a new scene from the received state and wires its buttons
                    case 8194: {
                        // The previous scene is cleaned up first and is still passed into the new
                        // scene's constructor.
                        if (scene != null) {
                            scene.cleanUpSceneToBecomeReadyForGC();
                        }
                        // message.obj must be a GameStateAndConfiguration; any other type throws
                        // ClassCastException, which ends the loop through the catch around
                        // Looper.loop().
                        scene = new RouletteScene((GameStateAndConfiguration) message.obj, targetHandler, scene, gameType, view);
                        // Listeners are attached to the new scene's objects on each rebuild.
                        // Inside them, scene and targetHandler are read from the fields at click
                        // time rather than captured, so they act on whatever scene is current when
                        // the click happens.
                        for (final Seat seat : scene.getSeats()) {
                            seat.setOnClickListener(new ClickListener() {
                                @Override
                                public void onClick(final MotionEvent motionEvent) {
                                    // Example: with smallBet 5 and bigBet 20, a click on an empty
                                    // seat sends its seat number with 50 and 200. Invisible seats
                                    // ignore clicks, and any other state opens the player dialog
                                    // with that seat's entry from the last known state.
                                    switch (seat.getState()) {
                                        case EMPTY:
                                            Message.obtain(targetHandler, 8209, new OpenDialogMessage(seat.seatNo,
                                                    scene.getGameConfiguration().smallBet * 10L, 10L * scene.getGameConfiguration().bigBet)).sendToTarget();
                                            break;

                                        case INVISIBLE:
                                            break;

                                        default:
                                            Message.obtain(targetHandler, 8210,
                                                    new OpenInGamePlayerDialog(scene.lastGameState.seats[seat.seatNo])).sendToTarget();
                                            break;

                                    }
                                }
                            });
                        }
                        for (final SendGiftButton sendGiftButton : scene.getSendGiftButtons()) {

                            sendGiftButton.setOnClickListener(new ClickListener() {
                                @Override
                                public void onClick(final MotionEvent motionEvent) {
                                    // Reads the seat entry at the button's own index; a zero entry
                                    // sends nothing.
                                    final long userIdFromSeat = scene.lastGameState.seats[sendGiftButton.which];
                                    if (userIdFromSeat != 0)
                                        Message.obtain(targetHandler, 8222, userIdFromSeat).sendToTarget();
                                }
                            });
                        }

                        scene.getStrategiesButton().setOnClickListener(new ClickListener() {
                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                targetHandler.sendEmptyMessage(8227);
                            }
                        });

                        scene.getFrenchBetsButton().setOnClickListener(new ClickListener() {
                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                // The French bets request is sent only while the round is BETTING;
                                // in any other round the click does nothing.
                                if (scene.lastGameState.getBettingRound() == BettingRound.BETTING) {
                                    targetHandler.sendEmptyMessage(8232);
                                }
                            }
                        });

                        scene.getSitOutButton().setOnClickListener(new ClickListener() {

                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                targetHandler.sendEmptyMessage(8202);
                            }

                        });

                        scene.getChatBubble().setOnClickListener(new ClickListener() {
                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                // A player who is not seated gets a message shown by the
                                // application instead of the chat request.
                                if (scene.getIsPlayerSeated()) {
                                    targetHandler.sendEmptyMessage(8208);
                                } else {
                                    CommonApplication.getInstance().showMessage(CommonApplication.getInstance().getString(R.string.you_need_to_be_seated_to_chat), false);
                                }
                            }
                        });

                        scene.getBuyButton().setOnClickListener(new ClickListener() {
                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                targetHandler.sendEmptyMessage(8242);
                            }
                        });

                        scene.getHistoryPanel().setOnClickListener(new ClickListener() {
                            @Override
                            public void onClick(final MotionEvent motionEvent) {
                                // Sends only when gold_member is 0; any other value makes the
                                // click do nothing.
                                if (CommonApplication.getInstance().getMainResponse().gold_member == 0)
                                    targetHandler.sendEmptyMessage(8223);
                            }
                        });

                        scene.getSpinButton().setOnClickListener(new ClickListener() {

                            @Override
                            public void onClick(final MotionEvent motionEvent) {

                                // The null checks come before the round and spin array are read.
                                // The request then also requires the BETTING round and that the
                                // player's seat has not spun yet.
                                if (scene != null && scene.getBettingRound() != null && scene.getSpin() != null &&
                                        scene.getBettingRound() == BettingRound.BETTING && !scene.getSpin()[scene.getPlayerSeat()]) {
                                    if (targetHandler != null) targetHandler.sendEmptyMessage(8224);
                                    // Setting the flag makes later clicks send nothing until that
                                    // entry is set back to false. It is set even when
                                    // targetHandler is null.
                                    scene.getSpin()[scene.getPlayerSeat()] = true;
                                }
                            }
                        });
                    }
                    break;

                    // cleans up the scene and stops the loop
                    case 8193: {
                        if (scene != null) {
                            scene.cleanUpSceneToBecomeReadyForGC();
                        }
                        // The scene field stays set after this cleanup; only release() clears it.
                        // Once the loop ends, run() goes on to onThreadExited.
                        Looper.myLooper().quit();
                    }
                    break;

                    case 8195: {
                        // This and the other forwarding cases need both a scene and a non-null
                        // payload, otherwise the message is dropped.
                        if (scene != null && message.obj != null)
                            scene.handleGift((GiftWrapper) message.obj);
                    }
                    break;

                    case 8196: {
                        if (scene != null && message.obj != null)
                            scene.handleGameAction((GameAction) message.obj);
                    }
                    break;

                    case 8197: {
                        if (scene != null && message.obj != null) {
                            scene.handleChatMessage(((ChatMessage) message.obj));
                        }
                    }
                    break;

                    // replies with the received value and the current seats
                    case 8217:
                        // seats stays null when there is no scene or no last state, and the reply
                        // is still sent. message.obj must be an Integer, or null, which is passed
                        // on unchanged.
                        long seats[] = null;
                        if (scene != null) {
                            final GameStateKnownByPlayer gameStateKnownByPlayer = scene.lastGameState;
                            if (gameStateKnownByPlayer != null) {
                                seats = gameStateKnownByPlayer.seats;
                            }
                        }
                        Message.obtain(targetHandler, 8218,
                                new Pair<>((Integer) message.obj, seats)).sendToTarget();
                        break;

                    case 8198:
                        if (scene != null) {
                            // The reply reuses the request's code. No reply is sent when there is
                            // no scene or the scene returns no update.
                            final UpdateMessage updateMessage = scene.getUpdateMessage();
                            if(updateMessage != null)

                                Message.obtain(targetHandler, 8198,
                                        updateMessage).sendToTarget();
                        }
                        break;

                    // Drag and play payloads share the FrenchBetMessage type and differ only in
                    // which scene method receives them.
                    case 8234:
                        if (scene != null && message.obj != null)
                            scene.handleDragFrenchBets((FrenchBetsWheelView.FrenchBetMessage) message.obj);
                        break;

                    case 8233:
                       if (scene != null && message.obj != null)
                            scene.handlePlayFrenchBets((FrenchBetsWheelView.FrenchBetMessage) message.obj);
                        break;

                    case 8228:
                        if (scene != null && message.obj != null)
                            scene.handlePlayStrategy((PlayStrategyDetails) message.obj);
                        break;

                }
            }
        };

        final Set<RouletteSurfaceThreadListener> runListeners = this.listeners;
        // Because this runs before Looper.loop(), a listener can fetch getHandler() and post to
        // it, and those messages wait in the queue until the loop starts.
        for (final RouletteSurfaceThreadListener listener : runListeners) {
            listener.onHandlerReady();
        }

        try {
            // Blocks here dispatching messages until the looper quits, through the quit case or
            // release().
            Looper.loop();
        } catch (final Exception e) {
            CommonApplication.getInstance().logException(e);
        }

        // Reached whichever way the loop ended.
        for (final RouletteSurfaceThreadListener listener : runListeners) {
            listener.onThreadExited();
        }

    }
}
