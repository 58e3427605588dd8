/*
 * A ticker posted every 16 ms while the view is attached advances a state machine on the wheel and
 * redraws all pieces. Callers and the ticker share spinEnabled and targetId: spin locks the button
 * and starts acceleration, stopAt or stopSpinning decide how the turn ends, and onStopped unlocks
 * it after a win. setListener, setSoundManager and setFreeSpinMode must come before init, because
 * init hands the sound manager and mode to the display and fireworks and spin calls both without a
 * null check. init must come before setSpinType and spin. The listener hears onSpinRequested,
 * onSelectSpinType and onClose.
 */
package com.brisaro.common.luckywheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.FormatMoney;

import java.util.ArrayList;

import unnamed.WheelListener;
import unnamed.WheelSection;

/**
 * The lucky wheel: the marquee display, the wheel with its arrow, a close button and the win
 * fireworks. A spin speeds the wheel up and keeps it turning until the server's result comes
 * (stopAt), then slows it down onto that section; a failed spin winds it down with no result.
 */
public class LuckyWheelView extends View {

    /** Size of the view in pixels; the particle systems map their 0..1 positions onto it. */
    public static int viewWidth = 1, viewHeight = 1;

    /** Chips of each section, in the order of the ids the spin result stops at. */
    public static final long[] SECTION_AMOUNTS = {500, 1000, 250, 5000, 750, 2500, 100, 10000};

    /**
     * REWIND slows the wheel at twice SPEED_UP, so a wheel with no result winds down faster than
     * it sped up.
     */
    private static final float MAX_SPEED = 12f, SPEED_UP = 8f;

    private WheelListener listener;
    private SoundPoolManager soundManager;
    private MediaPlayer mediaPlayer;
    /**
     * Read only by init, which passes it to the Display; a change after init does not reach the
     * display.
     */
    private boolean freeSpinMode;
    /**
     * 0 for a free spin, any other value for a super spin paid in diamonds.
     */
    private int spinType;
    /**
     * Taken from the main response by init and replaced by setNextSpin; spin checks it for a free
     * spin.
     */
    private int freeSpins;
    private long spinCost;

    private Wheel wheel;
    private Arrow arrow;
    private Display display;
    private FlashEffect flash;
    /**
     * Seconds since the last win; onDraw stops drawing the amount and fireworks once it reaches
     * 4.5.
     */
    private float flashTime;
    private final Paint closePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF closeBox = new RectF();

    /**
     * Volatile because the spin result and the button state are written through the public methods
     * and read by the ticker; false from spin until a win or enableSpin.
     */
    private volatile boolean spinEnabled = true;
    /**
     * The section to stop on, or -1 while no result has come.
     */
    private volatile int targetId = -1;
    private long lastFrame;
    /**
     * The last frame's time step, kept so onDraw can step the fireworks by the same amount.
     */
    private float lastTd;
    /** Advances the wheel, arrow, display and fireworks by the time since the last frame, and redraws. */
    private final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The first tick after init or resume has no previous frame and gets a step of 0;
            // later steps are capped at 0.05 s, so a 200 ms stall advances the wheel by only 0.05
            // s.
            lastTd = lastFrame == 0 ? 0 : Math.min(0.05f, (now - lastFrame) / 1000f);
            lastFrame = now;
            if (wheel != null) {
                update(lastTd);
                invalidate();
            }
            // Reposts itself; onDetachedFromWindow removes it, which ends the loop.
            postDelayed(this, 16);
        }
    };
    private final float density;
    private final float radius;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // The wheel is 240 px across at density 1; every size in the view scales with density.
        radius = 120 * density;
        closePaint.setARGB(255, 255, 255, 255);
        closePaint.setStrokeWidth(3 * density);
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    public void setSoundManager(SoundPoolManager soundManager, MediaPlayer mediaPlayer) {
        this.soundManager = soundManager;
        this.mediaPlayer = mediaPlayer;
    }

    public void setFreeSpinMode(boolean freeSpinMode) {
        this.freeSpinMode = freeSpinMode;
    }

    /** Builds the wheel's pieces for the current spins and starts the wheel music. */
    public void init() {
        MainResponse mainResponse = CommonApplication.getInstance().getMainResponse();
        freeSpins = mainResponse.lucky_wheel_balance;
        spinCost = mainResponse.lucky_wheel_cost_for_spinning;

        int size = (int) (2 * radius);
        // One section per entry of SECTION_AMOUNTS, in that order, so a section's index is the id
        // stopAt uses and the key onStopped looks up. All sections share one chip bitmap.
        ArrayList<WheelSection> sections = new ArrayList<>();
        Bitmap chip = circle((int) (18 * density), 0xFFFFC107);
        for (long amount : SECTION_AMOUNTS) {
            sections.add(new WheelSection(chip, FormatMoney.formatAbbreviated(amount)));
        }
        wheel = new Wheel(wheelBitmap(size, sections.size()), sections);
        arrow = new Arrow(arrowBitmap((int) (24 * density), (int) (30 * density)), 0.35f);
        display = new Display(rect(size, (int) (36 * density), 0xFF102027), new Bitmap[]{
                frame(size, (int) (36 * density), 0xFFFFEB3B), frame(size, (int) (36 * density), 0xFFFF9800)},
                soundManager, freeSpinMode);
        flash = new FlashEffect(size, size, new Bitmap[]{circle((int) (12 * density), 0xFFFFEB3B),
                circle((int) (12 * density), 0xFFFFFFFF)}, soundManager);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // Makes the next tick use a step of 0 rather than the time since the view last ran.
        lastFrame = 0;
        invalidate();
    }

    /** 0: free spin, 1: super spin; the marquee shows that spin's largest prize. */
    public void setSpinType(int spinType) {
        this.spinType = spinType;
        LuckyWheelWinningPointsResponse points = CommonApplication.getInstance().getLuckyWheelWinningPoints();
        // Needs the display made by init. A free spin shows maxFreeSpinAmount; any other type
        // shows maxAmount.
        display.maxAmountText = FormatMoney.formatAbbreviated(spinType == 0 ? points.maxFreeSpinAmount : points.maxAmount);
        if (spinType == 0) {
            display.showDefaultText();
        } else {
            display.showSuperSpinsText();
        }
    }

    /** Free spins left and the diamonds a super spin costs, as the last spin's answer gave them. */
    public void setNextSpin(int freeSpins, long spinCost) {
        this.freeSpins = freeSpins;
        this.spinCost = spinCost;
    }

    /**
     * The spin button: while the wheel rests, a free spin with spins left or a super spin the
     * diamonds pay for starts the wheel and asks for the result; any other asks for more diamonds.
     */
    public void spin() {
        // A tap while locked or while the wheel turns does nothing and does not reach the
        // listener.
        if (!spinEnabled || isTurning()) {
            return;
        }
        boolean valid = spinType == 0 ? freeSpins > 0
                : CommonApplication.getInstance().getMainResponse().diamonds >= spinCost;
        if (valid) {
            spinEnabled = false;
            targetId = -1;
            flash.amountText = null;
            display.reset();
            display.startSpin();
            wheel.state = Wheel.State.ACCELERATE;
            soundManager.playSound(2);
        }
        // The listener is told of every accepted tap, valid or not, and only a valid one starts
        // the wheel.
        listener.onSpinRequested(valid);
    }

    /** The server's result: the wheel slows down onto section id. */
    public void stopAt(int id) {
        // Takes effect on a later tick: a result that comes during acceleration waits until the
        // wheel reaches MAX_SPEED. The id must index SECTION_AMOUNTS, 0 to 7, because onStopped
        // looks the prize up there.
        targetId = id;
    }

    /** The spin gave no result: the wheel winds down. */
    public void stopSpinning() {
        targetId = -1;
        if (isTurning()) {
            // A wheel already decelerating onto a result is switched too, and then stops without a
            // win.
            wheel.state = Wheel.State.REWIND;
        }
    }

    /** The spin button works again; a wheel still turning with no result winds down. */
    public void enableSpin() {
        // The next tick sends a wheel in ACCELERATE or CONSTANT with no result to REWIND.
        spinEnabled = true;
    }

    public void reset() {
        display.reset();
        // Clearing the text stops onDraw from drawing the last win.
        flash.amountText = null;
    }

    public void resume() {
        lastFrame = 0;
        invalidate();
    }

    /**
     * Any other state, such as START or STOP, counts as resting.
     */
    private boolean isTurning() {
        Wheel.State state = wheel.state;
        return state == Wheel.State.ACCELERATE || state == Wheel.State.CONSTANT
                || state == Wheel.State.DECELERATE || state == Wheel.State.REWIND;
    }

    private void update(float td) {
        switch (wheel.state) {
            case ACCELERATE:
                // A button unlocked while the wheel speeds up with no result means the spin was
                // given up.
                if (spinEnabled && targetId < 0) {
                    wheel.state = Wheel.State.REWIND;
                } else {
                    wheel.acceleration = SPEED_UP;
                    if (wheel.velocity >= MAX_SPEED) {
                        wheel.state = Wheel.State.CONSTANT;
                    }
                }
                break;
            case CONSTANT:
                wheel.acceleration = 0;
                if (targetId >= 0) {
                    // The deceleration that lands on the section is left to the wheel; this view
                    // only waits for its velocity to reach 0.
                    wheel.setTargetOffset(targetId, 0);
                    wheel.state = Wheel.State.DECELERATE;
                } else if (spinEnabled) {
                    wheel.state = Wheel.State.REWIND;
                }
                break;
            case REWIND:
                wheel.acceleration = -2 * SPEED_UP;
                break;
            default:
                break;
        }
        if (isTurning()) {
            wheel.update(td);
            arrow.speed = wheel.velocity;
            // Only the two slowing states can end a turn, so a wheel in ACCELERATE or CONSTANT
            // keeps turning whatever its velocity.
            if ((wheel.state == Wheel.State.DECELERATE || wheel.state == Wheel.State.REWIND) && wheel.velocity <= 0) {
                onStopped();
            }
        } else {
            // A resting wheel sets the arrow straight.
            arrow.speed = 0;
            arrow.angle = 0;
        }
        arrow.update(td);
        display.update(td);
        flashTime += td;
    }

    private void onStopped() {
        // Only a turn that ended in DECELERATE had a result; a REWIND ends with no prize and
        // leaves the button as it was.
        boolean won = wheel.state == Wheel.State.DECELERATE;
        wheel.velocity = 0;
        wheel.acceleration = 0;
        soundManager.stop(2);
        display.reset();
        if (!won) {
            wheel.state = Wheel.State.START;
            return;
        }
        wheel.state = Wheel.State.STOP;
        // Snaps the wheel exactly onto the result; id 3 gives 3 times angleStep and a prize of
        // SECTION_AMOUNTS[3] = 5000 chips.
        wheel.angle = targetId * wheel.angleStep;
        long amount = SECTION_AMOUNTS[targetId];
        Item item = new Item(FormatMoney.formatAbbreviated(amount), null, "chips");
        display.showWin(item);
        display.showBigWin();
        display.showWin(item);
        soundManager.playSound(1);
        flash.setAmountText(amount, "chips");
        flash.startFireWorks();
        // Restarts the 4.5 s window in which onDraw shows the amount.
        flashTime = 0;
        targetId = -1;
        spinEnabled = true;
        listener.onSelectSpinType();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the wheel plus 48 dp in width and 76 dp in height; at density 2 that is 528 by
        // 632 px before resolveSize applies the parent's limits.
        setMeasuredDimension(resolveSize((int) (2 * radius + 48 * density), widthMeasureSpec),
                resolveSize((int) (2 * radius + 76 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // A 32 dp close box, 4 dp in from the top right corner.
        closeBox.set(w - 36 * density, 4 * density, w - 4 * density, 36 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until init builds the pieces.
        if (wheel == null) {
            return;
        }
        float cx = getWidth() / 2f;
        display.draw(canvas, cx, 24 * density);
        // The wheel's centre sits 64 dp below the top, below the display at 24 dp, and the arrow
        // sits 10 dp inside its top edge.
        float wheelY = 64 * density + radius;
        wheel.draw(canvas, cx, wheelY);
        arrow.draw(canvas, cx, wheelY - radius + 10 * density);
        canvas.drawLine(closeBox.left, closeBox.top, closeBox.right, closeBox.bottom, closePaint);
        canvas.drawLine(closeBox.left, closeBox.bottom, closeBox.right, closeBox.top, closePaint);
        if (flash.amountText != null && flashTime < 4.5f) {
            flash.drawFrame(lastTd, canvas);
            float x = cx - flash.amountBounds.width() / 2f;
            // The fill is drawn first and the stroke over it, so the outline stays visible; the
            // text is centred across the view at the wheel's centre line.
            canvas.drawText(flash.amountText, x, wheelY, flash.amountFillPaint);
            canvas.drawText(flash.amountText, x, wheelY, flash.amountStrokePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(frameTicker);
        post(frameTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && closeBox.contains(event.getX(), event.getY())) {
            listener.onClose();
        }
        // Takes every touch, so the whole gesture arrives; only a finger lifted inside the close
        // box does anything.
        return true;
    }

    private static Bitmap circle(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }

    private static Bitmap rect(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Bitmap frame(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        // The rectangle is inset by half the 4 dp stroke, so the whole frame lies inside the
        // bitmap.
        new Canvas(bitmap).drawRect(2 * density, 2 * density, width - 2 * density, height - 2 * density, paint);
        return bitmap;
    }

    /** Sections centred on multiples of the step from the top, in two alternating colours. */
    private static Bitmap wheelBitmap(int size, int count) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF oval = new RectF(0, 0, size, size);
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i % 2 == 0 ? 0xFFC62828 : 0xFF1565C0);
            // drawArc counts degrees clockwise from three o'clock, so -90 is the top. Section i is
            // centred at -90 + i × step; with 8 sections of 45° section 0 spans -112.5 to -67.5,
            // centred at the top under the arrow.
            canvas.drawArc(oval, -90 - step / 2 + i * step, step, true, paint);
        }
        return bitmap;
    }

    /** A triangle pointing down, its tip at the bottom centre. */
    private static Bitmap arrowBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2f, height);
        path.close();
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
