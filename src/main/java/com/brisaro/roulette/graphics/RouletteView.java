/*
 * Renders a RouletteScene inside an ordinary View and runs the game loop on a RouletteGameThread.
 * The calls must come in order: sethandler builds that thread before onStart starts it and before
 * onStop quits and joins it, and touch or handler lookups return false or null until sethandler
 * has run. onDraw paints the scene while holding the view's monitor and then invalidates, so
 * frames keep coming while the view is attached. Thread events reach registered
 * RouletteSurfaceViewListeners through one inner listener, and onDestroy tears down the scene, the
 * thread and the listener set.
 */
package com.brisaro.roulette.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.HashSet;
import java.util.Set;

import unnamed.RouletteGameThread;

/**
 * View that draws a RouletteScene every frame and forwards touches and lifecycle calls to a
 * RouletteGameThread created by sethandler.
 */
public class RouletteView extends View {
    private RouletteScene rouletteScene;
    private RouletteGameThread rouletteThread;

    private Set<RouletteSurfaceViewListener> listeners;
    private GameRouletteType gameRouletteType = GameRouletteType.EUROPEAN;

    /**
     * Relays the game thread's callbacks to this view's listeners; onPlayStrategy is accepted and
     * ignored.
     */
    RouletteGameThread.Listener rouletteSurfaceThreadListener = new RouletteGameThread.Listener() {
        public void onPlayStrategy() {}

        @Override
        public void onHandlerReady() {
            // HashSet iteration gives listeners no fixed order of notification.
            for (RouletteSurfaceViewListener listener : listeners) {
                listener.onHandlerReady();
            }
        }

        @Override
        public void onThreadExited() {
            // The game thread reports its exit after onDestroy has dropped the listeners.
            final Set<RouletteSurfaceViewListener> current = listeners;
            if (current == null) return;
            for (RouletteSurfaceViewListener listener : current) {
                listener.onThreadExited();
            }
        }
    };

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A HashSet stores one registration per listener no matter how often it is added, and
        // removing it once drops it.
        listeners = new HashSet<RouletteSurfaceViewListener>();
        setFocusable(true);
        // Keeps the framework from skipping onDraw for this view.
        setWillNotDraw(false);
    }

    public void addListener(RouletteSurfaceViewListener listener) {
        listeners.add(listener);
    }

    public Handler getMessageReceiverHandler() {
        // Null before sethandler and after onDestroy, so callers must check before posting
        // messages.
        return rouletteThread == null ? null : rouletteThread.getHandler();
    }

    public RouletteScene getRouletteScene() {
        return rouletteScene;
    }

    public void onDestroy() {
        if (null != rouletteScene) {
            rouletteScene.destroy();
        }

        if (null != rouletteThread) {
            rouletteThread.release();
            rouletteThread = null;
        }

        // After this, addListener, removeListener and onHandlerReady throw NullPointerException,
        // so no other call may follow onDestroy; the thread's exit report is skipped.
        listeners = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The scene is drawn under the view's own lock, so any code that also synchronizes on this
        // view is held off for the whole frame.
        synchronized (this) {
            if (rouletteScene != null) {
                rouletteScene.drawMyCanvas(canvas);
            }
        }
        // Requesting another draw from inside onDraw keeps the frame loop running, even while no
        // scene is set.
        invalidate();
    }

    public void onPause() {
        if (null != rouletteScene) {
            rouletteScene.stopAnims();
        }
    }

    public void onStart() {
        // Requires sethandler to have run first; when the thread is already alive, the call does
        // nothing.
        if (!rouletteThread.isAlive()) {
            rouletteThread.start();
        }
    }

    public void onStop() {
        if (null != rouletteScene) {
            rouletteScene.stopAnims();
        }

        // join is retried until it returns normally; after an interruption the quit request is
        // sent again before the next join.
        boolean retry = true;
        while (retry) {
            try {
                // Quitting the looper directly is preferred; the handler message is used only when
                // no looper is set, and if neither exists join simply waits.
                if (null != rouletteThread.looper) {
                    rouletteThread.looper.quit();
                } else if (null != rouletteThread.getHandler()) {
                    // 8193 asks the render thread to quit
                    Message.obtain(rouletteThread.getHandler(), 8193).sendToTarget();
                }

                rouletteThread.join();
                retry = false;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a thread the event is not consumed, so the framework keeps its default handling.
        return (rouletteThread == null) ? false : rouletteThread.dispatchTouch(event);
    }

    public void removeListener(RouletteSurfaceViewListener listener) {
        listeners.remove(listener);
    }

    public void setRouletteScene(RouletteScene rouletteScene) {
        this.rouletteScene = rouletteScene;
    }

    public void sethandler(Handler handler) {
        // Each call creates a new thread that uses the current gameRouletteType (EUROPEAN unless
        // changed) and this view.
        rouletteThread = new RouletteGameThread(handler, gameRouletteType, this);
        rouletteThread.addListener(rouletteSurfaceThreadListener);
    }

    public interface RouletteSurfaceViewListener {
        void onHandlerReady();
        void onThreadExited();
    }
}
