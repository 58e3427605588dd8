/*
 * A scratch-card view, with its engine, that reveals a grid of prize cells under a scratchable
 * cover, one queued response at a time. Touches are copied into a queue by handleTouch and drained
 * by update on every onDraw frame; handleMotion then clears strokes on both the full-size cover
 * bitmap and a low-resolution mask. checkRevealed samples the mask to mark cells revealed and ends
 * the round when its win or full-reveal condition is met. The listener must be set before reset or
 * addResponses run, because setState calls it. Particle objects are pooled in two lists and
 * animated per frame.
 */
package com.brisaro.common.views;

import com.brisaro.common.util.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.platform.responses.ScratchWinningPointResponse;
import com.brisaro.common.sounds.SoundPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AppLog;
import unnamed.DrawableIds;

@SuppressLint("ViewConstructor")
public class ScratchView extends View {

    /**
     * Text colour for cells not yet revealed while the round is still running.
     */
    private static final int NOT_SHOWN_YET_COLOR = Color.argb(255, 72, 72, 72);
    private static final int SHOWN_COLOR = Color.argb(255, 0, 0, 0);

    /**
     * End-of-round colour for cells whose amount equals amount_won.
     */
    private static final int MATCHED_COLOR_WON = Color.argb(255, 0, 255, 0);
    /**
     * End-of-round colour for cells whose amount equals amount_almost_won when nothing was won.
     */
    private static final int MATCHED_COLOR_ALMOST_WON = Color.argb(255, 239, 24, 123);

    private ScratchEngine engine;
    private Paint textPaint;
    /**
     * Written through setScaleEnd and read in onDraw, where a nonzero value multiplies the 40 text
     * size of highlighted end cells.
     */
    private volatile float scaleEnd;
    private volatile int alphaEnd;

    public static class ScratchEngine {

        public final int rows, columns;
        /**
         * coverBitmap is drawn at view pixel size; maskBitmap is far smaller, with about one pixel
         * per brush width, and is only read for reveal sampling.
         */
        public Bitmap backgroundImage, coverBitmap, maskBitmap, frameImage;
        public Canvas coverCanvas, maskCanvas;
        public int width, height;
        /**
         * Holds MotionEvent copies from handleTouch until update drains and recycles them.
         */
        public Queue pendingEvents;
        public float lastX, lastY;
        public Paint strokePaint;
        /**
         * cellRects are text areas in cover pixels; cellBounds are inset sampling areas in mask
         * pixels, with inclusive right and bottom edges.
         */
        public RectF[][] cellRects;
        public Rect[][] cellBounds;
        /**
         * Together these form the particle pool: reset fills idlePieces with 100, handleMotion
         * moves them to activePieces, and update returns expired ones.
         */
        public List activePieces, idlePieces;
        public final float maskScaleX;
        public final float maskScaleY;
        public int maskWidth;
        public int maskHeight;
        public boolean[][] revealed;
        public final int brushSize;
        public boolean touching;
        public long lastMoveTime;
        public float revealThreshold;
        public boolean moved;
        public int count;
        public SoundPoolManager sounds;
        /**
         * Responses waiting to be played; the head is the current round and is removed when
         * checkRevealed ends it.
         */
        public List responseQueue;
        public float scale;
        public ScratchThreadEngineState state;
        public EngineListener listener;
        public ScratchResponse currentResponse;

        public ScratchEngine(float scale, int rows, int columns, int brush, float percentage, SoundPoolManager sounds) {
            this.rows = rows;
            this.columns = columns;
            // brush is given in unscaled units, so the stroke width and the mask grid follow the
            // view scale.
            this.brushSize = (int) (brush * scale);
            this.revealThreshold = percentage;
            this.sounds = sounds;
            this.scale = scale;

            backgroundImage = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), DrawableIds.scratchCover);
            frameImage = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), DrawableIds.scratchFrame);

            width = (int) (backgroundImage.getWidth() * scale);
            height = (int) (backgroundImage.getHeight() * scale);

            strokePaint = new Paint();
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setAntiAlias(false);
            strokePaint.setStrokeWidth(brushSize);

            cellRects = new RectF[rows][columns];
            cellBounds = new Rect[rows][columns];
            float MIN_BOUNCE_SIZE = 15;

            // With the mask canvas scaled by maskWidth/width, a stroke brushSize wide covers
            // roughly one mask pixel.
            maskWidth = width / brushSize;

            // Mask size must split evenly into an odd number of pixels per cell
            while (!(maskWidth % columns == 0 && maskWidth / columns % 2 == 1 && maskWidth >= MIN_BOUNCE_SIZE * scale)) {
                maskWidth++;
            }

            maskHeight = height / brushSize;

            // Same search for rows, so each row spans an odd, whole number of mask pixels.
            while (!(maskHeight % rows == 0 && maskHeight / rows % 2 == 1 && maskHeight >= MIN_BOUNCE_SIZE * scale)) {
                maskHeight++;
            }

            // These factors map cover coordinates onto the mask, so handleMotion can draw the same
            // line on both canvases.
            maskScaleX = (float) maskWidth / width;
            maskScaleY = (float) maskHeight / height;

            for (int r = 0; r < cellRects.length; r++) {
                for (int c = 0; c < cellRects[r].length; c++) {
                    // Integer division gives equal cell widths; any remainder of width leaves a
                    // strip past the last column.
                    cellRects[r][c] = new RectF(width / columns * c, height / rows * r, width / columns
                            * (c + 1), height / rows * (r + 1));

                    // Right and bottom are set one pixel short, so the loops in checkRevealed,
                    // which include both edges, cover exactly the cell.
                    cellBounds[r][c] = new Rect(maskWidth / columns * c, maskHeight / rows * r, maskWidth / columns * (c + 1) - 1,
                            maskHeight / rows * (r + 1) - 1);

                    // Rect.width() is right minus left, so adding 1 gives the pixel count. For a
                    // 7-pixel column, 7 / 4 = 1 insets each side to 1..5.
                    int cellWidth = cellBounds[r][c].width() + 1;
                    int cellHeight = cellBounds[r][c].height() + 1;

                    cellBounds[r][c].left += cellWidth / 4;
                    cellBounds[r][c].right -= cellWidth / 4;
                    // The vertical inset is larger. A 5-pixel row gives 5 * 2 / 5 = 2, which
                    // leaves only row 2, a band through the cell's middle.
                    cellBounds[r][c].top += cellHeight * 2 / 5;
                    cellBounds[r][c].bottom -= cellHeight * 2 / 5;
                }
            }

            revealed = new boolean[rows][columns];

            // A blocking queue, so offers and polls on the event queue need no extra locking.
            pendingEvents = new LinkedBlockingQueue();

            idlePieces = new LinkedList();
            activePieces = new LinkedList();

            responseQueue = new ArrayList();
        }

        public ScratchResponse getResponse() {
            return currentResponse;
        }

        /**
         * Static accessors that read the fields of the engine they are given.
         */
        public static float getScale(ScratchEngine engine) {
            return engine.scale;
        }

        public List getActivePieces() {
            return activePieces;
        }

        public static ScratchThreadEngineState getState(ScratchEngine engine) {
            return engine.state;
        }

        public RectF[][] getCellRects() {
            return cellRects;
        }

        /**
         * Returns null until reset has loaded a response, which onDraw uses to skip cell text.
         */
        public List getWinningPoints() {
            if (currentResponse == null) {
                return null;
            }
            return currentResponse.scratchWinningPointsResponse;
        }

        public boolean[][] getRevealed() {
            return revealed;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Bitmap getCoverBitmap() {
            return coverBitmap;
        }

        public Bitmap getFrameImage() {
            return frameImage;
        }

        /**
         * Requires currentResponse to be set. Revealed cells stay revealed, so only cells still
         * hidden are sampled.
         */
        public final void checkRevealed() {

            int shownAmount = 0;
            int numShownWins = 0;

            for (int r = 0; r < revealed.length; r++) {
                for (int c = 0; c < revealed[r].length; c++) {
                    if (!revealed[r][c]) {

                        Rect rect = cellBounds[r][c];
                        float total = 0;
                        float transparentAmount = 0;

                        for (int x = rect.left; x <= rect.right; x++) {
                            for (int y = rect.top; y <= rect.bottom; y++) {
                                total++;
                                // The mask starts opaque white and CLEAR strokes make pixels fully
                                // transparent, so alpha 0 means scratched.
                                if (Color.alpha(maskBitmap.getPixel(x, y)) == 0) {
                                    transparentAmount++;
                                }
                            }
                        }
                        // Example: a 5 by 1 sample area with 3 cleared pixels gives 0.6, which
                        // reveals the cell if revealThreshold is at most 0.6.
                        revealed[r][c] = (transparentAmount / total >= revealThreshold);
                    }

                    if (revealed[r][c]) {

                        // Winning points are stored row-major, one per cell.
                        int index = r * columns + c;
                        ScratchWinningPointResponse scratchWinningPointResponse =
                                currentResponse.scratchWinningPointsResponse.get(index);
                        // A winning round counts revealed cells that match amount_won. A losing
                        // round counts every revealed cell.
                        if (currentResponse.amount_won > 0) {
                            if (scratchWinningPointResponse.amount == currentResponse.amount_won) {
                                ++numShownWins;
                            }
                        } else {
                            ++shownAmount;
                        }
                    }
                }
            }
            if (currentResponse.amount_won > 0) {
                // Exactly three matching revealed cells end a winning round.
                if (numShownWins == 3) {
                    // Ending drops the played response and reports the remaining count before
                    // switching to END.
                    responseQueue.remove(0);
                    notifyCount(responseQueue.size(), false);
                    setState(ScratchThreadEngineState.END, true);
                    listener.onScratchStopped();
                }
            } else {
                // A losing round ends only when every cell is revealed.
                if (shownAmount == rows * columns) {
                    responseQueue.remove(0);
                    notifyCount(responseQueue.size(), false);
                    setState(ScratchThreadEngineState.END, true);
                    listener.onScratchStopped();
                }
            }
        }

        public boolean handleTouch(MotionEvent event) {

            switch (event.getAction()) {
                // Events are copied with obtain because the framework reuses the original after
                // dispatch; update recycles each copy.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    if (state != ScratchThreadEngineState.READY) {
                        pendingEvents.offer(MotionEvent.obtain(event));
                        return true;
                    } else {
                        // In READY with nothing queued, more responses are requested and false is
                        // returned, so the gesture is not consumed.
                        if (responseQueue.size() == 0) {
                            listener.onScratchRequested();
                            return false;
                        } else {
                            pendingEvents.offer(MotionEvent.obtain(event));
                            return true;
                        }
                    }
            }

            return false;
        }

        /**
         * Rebuilds both bitmaps for the next round and sets READY first. Because state starts
         * null, the first call always notifies the listener.
         */
        public void reset() {
            setState(ScratchThreadEngineState.READY, true);
            coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            // The scale applies only to the background draw and is restored, so later strokes on
            // coverCanvas use pixel coordinates.
            coverCanvas.save();
            coverCanvas.scale(scale, scale);
            coverCanvas.drawBitmap(backgroundImage, 0, 0, null);
            coverCanvas.restore();

            maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            // The mask canvas keeps this scale, so its strokes are given in cover coordinates.
            maskCanvas.scale(maskScaleX, maskScaleY);
            maskCanvas.drawColor(Color.WHITE);

            for (int r = 0; r < revealed.length; r++) {
                for (int c = 0; c < revealed[r].length; c++) {
                    revealed[r][c] = false;
                }
            }

            idlePieces.clear();
            activePieces.clear();

            // Refills the pool with 100 particles, which caps how many can fly at once.
            for (int i = 0; i < 100; i++) {
                idlePieces.add(new Particle());
            }

            // The head response becomes current but stays queued until checkRevealed removes it.
            if (responseQueue.size() > 0) {
                currentResponse = (ScratchResponse) responseQueue.get(0);
            }
        }

        /**
         * Copies the incoming list and reports the queued total including the new entries.
         */
        public void addResponses(List scratchResponseList) {

            List newList = new ArrayList();

            for (ScratchResponse scratchReponse : (List<ScratchResponse>) scratchResponseList) {
                newList.add(scratchReponse);
            }
            notifyCount(newList.size() + responseQueue.size(), true);

            // The first batch to arrive while idle starts a round at once. Otherwise the responses
            // wait for a later reset.
            if (state == ScratchThreadEngineState.READY && responseQueue.size() == 0) {
                responseQueue.addAll(newList);
                reset();
            } else {
                responseQueue.addAll(newList);
            }
        }

        /**
         * Clears random strokes from the cover, then clears the whole mask, so every cell samples
         * as scratched. checkRevealed then applies the normal end conditions.
         */
        public void drawRandomLines() {
            if (state == ScratchThreadEngineState.END) {
                return;
            }
            if (responseQueue.size() > 0) {
                int height = coverCanvas.getHeight();
                int width = coverCanvas.getWidth();

                float[] r1 = new float[56];
                float[] r2 = new float[108];

                // Fills 13 and 26 segments, each with four values: start x, start y, end x, end y.
                for (int i = 0; i < 13; i++) {
                    r1[i * 4] = (float) Math.random() * width;
                    r1[i * 4 + 1] = (float) Math.random() * height;
                    r1[i * 4 + 2] = (float) Math.random() * width;
                    r1[i * 4 + 3] = (float) Math.random() * height;
                }
                for (int i = 0; i < 26; i++) {
                    r2[i * 4] = (float) Math.random() * width;
                    r2[i * 4 + 1] = (float) Math.random() * height;
                    r2[i * 4 + 2] = (float) Math.random() * width;
                    r2[i * 4 + 3] = (float) Math.random() * height;
                }

                coverCanvas.drawLines(r1, strokePaint);
                coverCanvas.drawLines(r2, strokePaint);

                // Clearing the whole mask makes every sampled pixel transparent, so every cell
                // passes revealThreshold.
                maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                checkRevealed();
            } else {
                listener.onScratchRequested();
            }
        }

        public void setListener(EngineListener listener) {
            this.listener = listener;
        }

        public void setState(ScratchThreadEngineState newState, boolean notify) {
            if (notify && state != newState) {
                listener.onStateChanged(newState);
            }
            this.state = newState;
        }

        public void notifyCount(int c, boolean stayOverview) {
            this.count = c;
            listener.onCountChanged(c, stayOverview);
        }

        /**
         * Applies one queued event. Only ACTION_MOVE scratches; DOWN and UP set the anchor and the
         * touching flag.
         */
        public final void handleMotion(long time, int action, float x, float y) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = x;
                    lastY = y;
                    lastMoveTime = time;
                    touching = true;
                    listener.onScratchStarted();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touching = false;
                    listener.onScratchStopped();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move without a preceding DOWN still starts a scratch, so listener start
                    // and stop calls stay paired.
                    if (!touching) {
                        touching = true;
                        listener.onScratchStarted();
                    }

                    moved = true;

                    float distance = (float) Math.sqrt(Math.pow(x - lastX, 2f) + Math.pow(y - lastY, 2f));

                    // Only moves longer than 3 pixels refresh lastMoveTime, so jitter does not
                    // hold off the 200 ms idle stop in update.
                    if (distance > 3) {
                        lastMoveTime = time;
                    }

                    // Spawns floor(distance) + 1 particles, limited by the pool, at random points
                    // in the box between the old and new points. A 4.5-pixel move takes up to 5.
                    for (int i = 0; i <= distance && idlePieces.size() > 0; i++) {
                        Particle piece = (Particle) idlePieces.remove(0);
                        activePieces.add(piece);
                        float tempX = (float) (lastX + (x - lastX) * Math.random());
                        float tempY = (float) (lastY + (y - lastY) * Math.random());

                        int _x = (int) tempX;
                        int _y = (int) tempY;

                        if (_x >= 0 && _x < coverBitmap.getWidth() && _y >= 0 && _y < coverBitmap.getHeight()) {
                            int currentColor = coverBitmap.getPixel(_x, _y);
                            // Cleared pixels read as colour 0, so particles launch only where all
                            // three channels are nonzero. A piece not launched counts as expired
                            // and returns to the pool on the next update.
                            if (Color.red(currentColor) != 0 && Color.green(currentColor) != 0 && Color.blue(currentColor) != 0) {
                                piece.launch(time, tempX, tempY, coverBitmap.getPixel(_x, _y));
                            }
                        }
                    }

                    // The same CLEAR line goes on both canvases; the mask's scale shrinks it to
                    // mask pixels.
                    coverCanvas.drawLine(lastX, lastY, x, y, strokePaint);
                    maskCanvas.drawLine(lastX, lastY, x, y, strokePaint);

                    lastX = x;
                    lastY = y;
                    break;
                }
            }
        }

        /**
         * Called once per frame from onDraw. Resets the moved flag, so checkRevealed runs only for
         * frames that actually scratched.
         */
        public void update(long currentTimeMillis) {

            moved = false;

            MotionEvent event;

            while ((event = (MotionEvent) pendingEvents.poll()) != null) {
                handleMotion(currentTimeMillis, event.getAction(), event.getX(), event.getY());
                event.recycle();
            }

            if (state != ScratchThreadEngineState.END) {
                // Reports a stop when no significant move has come for over 200 ms while touching.
                if (touching && currentTimeMillis - lastMoveTime > 200) {
                    touching = false;
                    listener.onScratchStopped();
                }
            }
            Iterator<Particle> pieceIterator = activePieces.iterator();

            while (pieceIterator.hasNext()) {
                Particle piece = pieceIterator.next();
                piece.advance(currentTimeMillis);

                // Expired pieces go back to the idle pool, so the set of Particle objects is
                // reused across strokes.
                if (piece.isExpired()) {
                    idlePieces.add(piece);
                    pieceIterator.remove();
                }
            }

            if (moved && state != ScratchThreadEngineState.END) {
                checkRevealed();
            }
        }

    }

    public enum ScratchThreadEngineState {
        READY,
        SCRATCHING,
        END
    }

    public interface EngineListener {

        void onStateChanged(ScratchThreadEngineState state);

        void onCountChanged(int count, boolean stayOverview);

        void onScratchStarted();

        void onScratchStopped();

        void onScratchRequested();
    }

    private Paint paperPiecePaint;

    /**
     * The engine is shared, not copied; onDraw drives its update loop.
     */
    public ScratchView(Context context, ScratchEngine engine) {
        super(context);
        this.engine = engine;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(CommonApplication.getInstance().getBoldFont());

        setFocusable(true);
        paperPiecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getAlphaEnd() {
        return alphaEnd;
    }

    public float getScaleEnd() {
        return scaleEnd;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame first applies queued touches and particle motion, so drawing reflects this
        // frame's state.
        engine.update(SystemClock.elapsedRealtime());

        try {
            if (canvas != null) {
                canvas.save();
                canvas.save();
                // The frame image is drawn unscaled bitmap-size times the engine scale, matching
                // the cover's pixel size.
                canvas.scale(ScratchEngine.getScale(engine), ScratchEngine.getScale(engine));
                canvas.drawBitmap(engine.getFrameImage(), 0, 0, null);
                canvas.restore();

                boolean showingEnd;
                String text;
                int textColor;

                if (engine.getWinningPoints() != null) {

                    for (int r = 0; r < engine.getCellRects().length; r++) {
                        for (int c = 0; c < engine.getCellRects()[r].length; c++) {
                            // Row-major index; the row length equals the column count.
                            int index = r * engine.getCellRects()[r].length + c;
                            ScratchWinningPointResponse winningPointResponse = (ScratchWinningPointResponse) engine.getWinningPoints
                                    ().get(index);

                            showingEnd = false;

                            // Once the round ends, only cells matching the won amount, or the
                            // almost-won amount when nothing was won, are highlighted and allowed
                            // to grow with scaleEnd.
                            if (ScratchEngine.getState(engine) == ScratchThreadEngineState.END) {
                                if (!(engine.getResponse().amount_won > 0)) {
                                    if (winningPointResponse.amount == engine.getResponse().amount_almost_won) {
                                        textColor = MATCHED_COLOR_ALMOST_WON;
                                        showingEnd = true;
                                    } else {
                                        textColor = SHOWN_COLOR;
                                    }
                                } else {
                                    if (winningPointResponse.amount == engine.getResponse().amount_won) {
                                        textColor = MATCHED_COLOR_WON;
                                        showingEnd = true;
                                    } else {
                                        textColor = SHOWN_COLOR;
                                    }
                                }
                            } else {
                                // During play, text darkens once checkRevealed has marked the
                                // cell.
                                textColor = engine.getRevealed()[r][c] ? SHOWN_COLOR : NOT_SHOWN_YET_COLOR;
                            }

                            text = winningPointResponse.description;
                            if (showingEnd && scaleEnd != 0) {
                                Utilities.drawCenteredTextColorStyled(engine.getHeight(), canvas, textPaint, text, engine.getCellRects()[r][c], textColor,
                                        40f * scaleEnd, false);
                            } else {
                                Utilities.drawCenteredTextColorStyled(engine.getHeight(), canvas, textPaint, text, engine.getCellRects()[r][c], textColor, 40f,
                                        false);
                            }
                        }
                    }
                }

                // Cell text lies under the cover, so it shows only where strokes have cleared the
                // cover to transparent.
                canvas.drawBitmap(engine.getCoverBitmap(), 0, 0, null);

                canvas.save();
                canvas.scale(ScratchEngine.getScale(engine), ScratchEngine.getScale(engine));

                for (Particle piece : ((List<Particle>) engine.getActivePieces())) {
                    // setColor also sets alpha, so the particle's own colour alpha ends up on the
                    // paint.
                    paperPiecePaint.setAlpha((int) (piece.alpha * 255));
                    paperPiecePaint.setColor(piece.color);
                    paperPiecePaint.setStrokeWidth(piece.strokeWidth);
                    canvas.drawPoint(piece.x, piece.y, paperPiecePaint);
                }
                canvas.restore();
                canvas.restore();
            }
            // Requesting another frame from inside onDraw keeps update running as a continuous
            // loop.
            invalidate();
        } catch (Exception e) {
            AppLog.d("ScratchView", "onDraw: ", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return engine.handleTouch(event);
    }

    public static class Particle {
        /**
         * Each launch picks a lifetime between 100 and 250 ms.
         */
        public final long minLifetime = 100L;
        public final long maxLifetime = 250L;

        public long startTime;
        public long lastTime;
        public long lifetime;

        public float velocityX;
        public float velocityY;

        public float x;
        public float y;

        public float alpha;

        public int color;

        public float strokeWidth;

        /**
         * lastTime advances only in advance, so expiry is checked against the last frame time.
         */
        public boolean isExpired() {
            return lastTime - startTime >= lifetime;
        }

        public void launch(long time, float startX, float startY, int color) {
            this.startTime = time;
            this.lastTime = time;
            this.x = startX;
            this.y = startY;
            this.color = color;
            // The horizontal speed is between -15 and 15 pixels per second. The vertical speed
            // starts at 20 to 40 downward and grows by 1000 per second in advance.
            this.lifetime = (long) (minLifetime + Math.random() * (maxLifetime - minLifetime));
            this.velocityX = (float) (Math.random() * 30 - 15);
            this.velocityY = (float) (20 + Math.random() * 20);
            this.alpha = 1f;
            this.strokeWidth = (float) (1 + Math.random() * 3);
        }

        public void advance(long time) {
            // Converts elapsed milliseconds to seconds; for example, 16 ms gives 0.016.
            float timeDelta = (time - lastTime) / 1000f;

            x += velocityX * timeDelta;
            velocityY += 1000 * timeDelta;
            y += velocityY * timeDelta;

            // Fades linearly to 0 over the lifetime; for example, 125 ms into 250 gives alpha 0.5.
            alpha = 1 - Math.min((float) (time - startTime) / lifetime, 1);

            lastTime = time;
        }
    }

    public void setScaleEnd(float scaleEnd) {
        this.scaleEnd = scaleEnd;
    }

    public void setAlphaEnd(int alphaEnd) {
        this.alphaEnd = alphaEnd;
    }
}
