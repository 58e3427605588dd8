/*
 * Draws one player seat of the roulette table on a Canvas and tracks taps on it. The constructor
 * derives every sub-rectangle and paint from per-seat geometry in AllPrecomputations. draw chooses
 * a look from the current State, and most states go through drawSeat, which paints the avatar, top
 * label and balance strip, plus the animated win amount and sparkle particles for
 * PLAYED_TO_WINNER. setState starts a looping bob of the empty-seat arrow when entering EMPTY and
 * cancels it on leaving; stopAnim also cancels it. setAvatarBitmap rounds an avatar into the
 * shared avatar cache, which drawSeat reads by playerId.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;

import java.util.Random;

import unnamed.EaseInterpolator;
import com.brisaro.common.util.FormatMoney;
import unnamed.AppLog;

/**
 * seatNo indexes every per-seat array in AllPrecomputations, so it must lie within their bounds or
 * the constructor throws.
 */
public class Seat extends TouchNode {

    public final int seatNo;
    private Bitmap avatarBitmap;
    /**
     * Used only to pick random sparkle positions in drawSeat.
     */
    private Random random;

    private RectF rectangle;
    private Path emptyTrianglePath;
    private RouletteScene rouletteScene;
    private float animY;
    /**
     * Non-null while the EMPTY arrow animation is running; setState uses this to avoid starting a
     * second loop.
     */
    private AnimatorSet triangleAnim;
    private Paint paint, emptyFillPaint, roundFillPaint, winningPaint, bezelPaint, emptyStrokePaint, thinGradientPaint;
    private Paint emptyTriangleStrokePaint;
    private int bezelColor;
    private static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);
    private static final int EMPTY_COLOR = Color.argb(200, 99, 99, 99);
    private static final int EMPTY_PRESSED_COLOR = Color.argb(230, 40, 40, 40);
    private static final int TEXT_BACKGROUND_COLOR = Color.argb(180, 0, 0, 0);

    private static final int OVERALL_COLOR = Color.argb(200, 50, 50, 50);
    private static final int WAITING_COLOR = Color.argb(127, 50, 50, 50);
    private static final int WINNER_COLOR = Color.argb(255, 50, 50, 50);

    private static final int PLAYER_COLOR_BLACK = Color.argb(200, 0, 0, 0);
    private static final int PLAYER_COLOR_BLUE = Color.argb(220, 0, 136, 204);
    private static final int PLAYER_COLOR_RED = Color.argb(220, 214, 40, 40);
    private static final int PLAYER_COLOR_GREEN = Color.argb(220, 78, 196, 20);
    private static final int PLAYER_COLOR_YELLOW = Color.argb(220, 255, 255, 38);
    private static final int WINNER_TEXT_COLOR = Color.argb(255, 93, 255, 77);
    private static final int OVERALL_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int WAITING_TEXT_COLOR = Color.argb(127, 255, 255, 255);

    /**
     * upText is the top label; money is the already formatted balance shown in the bottom strip.
     */
    private String upText;
    private String money;
    private String previousMoney;
    private String ranking;
    /**
     * previousMoneyLong is the base balance that drawSeat counts up from by winningAmount during
     * the third win phase.
     */
    private Long previousMoneyLong;
    private Long winningAmount;
    private float seatWinYLength;
    private State state;
    private Matrix matrix;
    /**
     * Three win-animation phases: phase 1 fades the win text in, phase 2 moves it, phase 3 counts
     * the balance up. draw passes -1 for all three outside PLAYED_TO_WINNER to mean no animation.
     */
    private float winnerProgress1;
    private float winnerProgress2;
    private float winnerProgress3;


    private Paint winAmountPaint;
    private Paint winAmountStrokePaint;
    /**
     * Text size handed to drawCenteredTextColorStyled for the win amount, against 13.5f for the
     * seat labels.
     */
    private float winTextSize = 28.349998f;
    private RectF seatWinTextRect;


    public float getAnimY() {
        return animY;
    }

    public Long getPlayerId() {
        return playerId;
    }

    public float getWinnerProgress1() {
        return winnerProgress1;
    }

    public float getWinnerProgress2() {
        return winnerProgress2;
    }

    public float getWinnerProgress3() {
        return winnerProgress3;
    }

    public void setWinnerProgress1(float winnerProgress1) {
        this.winnerProgress1 = winnerProgress1;
    }

    public void setWinnerProgress2(float winnerProgress2) {
        this.winnerProgress2 = winnerProgress2;
    }

    public void setWinnerProgress3(float winnerProgress3) {
        this.winnerProgress3 = winnerProgress3;
    }

    /**
     * The ObjectAnimators in setState drive this through the property name "animY", so this
     * setter's name must stay matched to that string.
     */
    public void setAnimY(float animY) {
        this.animY = animY;
    }

    /**
     * Lifetime in milliseconds given to each sparkle Particle.
     */
    private static final int PARTICLE_MILLISECS = 888;

    /**
     * Counts drawSeat calls while win text is visible; a particle is added on every second call.
     */
    private int sparkleCounter = 0;
    /**
     * In PLAYED_TO_WINNER, draw turns this into winTextAlpha as (int)(progress*255), so 0.5 gives
     * 127, and 0 suppresses both the win text and the sparkles.
     */
    public float progress;

    /**
     * winY1Anim is an absolute y for the win text box's final bottom edge; winY2Anim is the extra
     * height added at the start of the animation.
     */
    float winY1Anim;
    float winY2Anim;

    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }

    /**
     * Key into RouletteApplication.avatarCache for this seat's avatar.
     */
    public Long playerId;
    private PointF seatCenter, currentPoint, bottomChips;

    private RectF seatRect, seatUpTextRect, seatAvatarRect, seatTopRect, seatTopRectInner, seatBottomRect, seatDownTextRect;

    private Bitmap sparkleBitmap, balanceChipsBitmap;
    private float avatarRadius;




    /**
     * draw handles INVISIBLE (draws nothing), EMPTY, PLAYING, WAITING, PLAYED_TO_WINNER and
     * WINNER; WINNER_TO_WINNER falls to the default branch and also draws nothing.
     */
    public enum State {
        INVISIBLE, EMPTY, WAITING, PLAYING, PLAYED_TO_WINNER, WINNER, WINNER_TO_WINNER
    }

    public Seat(int seatNo, RouletteScene rouletteScene) {
        this.rouletteScene = rouletteScene;
        this.seatNo = seatNo;
        random = new Random();
        state = State.EMPTY;
        // This holds the same RectF object as the shared array entry, not a copy.
        seatRect = AllPrecomputations.SEAT_RECT[seatNo];

        // The arrow starts at the upper end of its bob range, 6% of the seat height above rest,
        // matching the first animator's start value.
        animY = -seatRect.height()*0.06f;

        float gl = seatRect.height() * .05f;
        // The top label strip is widened by 5% of the seat height on each side. Its bottom is 22%
        // of the height below seatRect.top.
        seatTopRect = new RectF(seatRect.left - gl, seatRect.top, seatRect.right + gl, seatRect.top + seatRect.height() * .22f);

        // The inner text area is inset by 6*gl, 30% of the height, from each side. With height
        // 100: gl=5, the strip spans left-5 to right+5, the inner area spans left+30 to right-30,
        // and both end 22 below top.
        float seatTopMARGIN = gl * 6;
        seatTopRectInner = new RectF(seatRect.left + seatTopMARGIN, seatRect.top, seatRect.right - seatTopMARGIN, seatRect.top + seatRect.height() * .22f);

        // Bottom strip is the lowest 18% of the seat; the chips bitmap sits 2% of the strip width
        // in and 2.5% of it down, and the balance text starts 20% across so it clears the chips.
        seatBottomRect = new RectF(seatRect.left, seatRect.bottom - seatRect.height() * .18f, seatRect.right, seatRect.bottom);
        bottomChips = new PointF(seatBottomRect.left + seatBottomRect.width() * .02f, seatBottomRect.top + seatBottomRect.width() * 0.025f);
        seatDownTextRect = new RectF(seatBottomRect.left + seatBottomRect.width()*.2f, seatBottomRect.top , seatBottomRect.right, seatBottomRect.bottom);

        // Hit area used by onTouch, which is the same object as seatRect.
        this.rectangle = seatRect;
        seatCenter = AllPrecomputations.SEAT_CENTER[seatNo];
        seatUpTextRect = AllPrecomputations.SEAT_UP_TEXT_RECT[seatNo];
        seatAvatarRect = AllPrecomputations.SEAT_AVATAR_RECT[seatNo];
        seatWinYLength = AllPrecomputations.SEAT_AVATAR_HEIGHT;
        currentPoint = new PointF();
        emptyTrianglePath = AllPrecomputations.SEAT_EMPTY_ARROW[seatNo];
        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorSeatSet(seatNo));

        bezelPaint = new Paint();
        // The bezel uses the same per-seat color as paint.
        bezelColor = colorSeatSet(seatNo);


        // Chip color follows colorSeatSet: 0 blue, 1 green, 2 red, 3 black, 4 yellow, any other
        // seat black; all use the same scale fraction.
        switch (seatNo) {
            case 0:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_blue, .03125f);
                break;
            case 1:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_green, .03125f);
                break;
            case 2:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_red, .03125f);
                break;
            case 3:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_black, .03125f);
                break;
            case 4:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_yellow, .03125f);
                break;
            default:
                balanceChipsBitmap = Utilities.loadScaledBitmapResource(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), R.drawable.balance_chips_black, .03125f);
                break;
        }

        bezelPaint.setColor(bezelColor);
        bezelPaint.setAntiAlias(true);
        bezelPaint.setStyle(Paint.Style.STROKE);
        bezelPaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL);

        emptyStrokePaint = new Paint();
        emptyStrokePaint.setAntiAlias(true);
        emptyStrokePaint.setStyle(Paint.Style.STROKE);
        emptyStrokePaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL);
        emptyStrokePaint.setColor(Color.argb(255, 118, 118, 118));

        winningPaint = new Paint();
        winningPaint.setColor(Color.WHITE);
        winningPaint.setAntiAlias(true);

        emptyFillPaint = new Paint();
        emptyFillPaint.setAntiAlias(true);
        emptyFillPaint.setStyle(Paint.Style.FILL);

        roundFillPaint = new Paint();
        roundFillPaint.setAntiAlias(true);
        roundFillPaint.setStyle(Paint.Style.FILL);
        roundFillPaint.setColor(TEXT_BACKGROUND_COLOR);


        thinGradientPaint = new Paint();
        thinGradientPaint.setAntiAlias(true);
        thinGradientPaint.setStyle(Paint.Style.STROKE);
        thinGradientPaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL * .5f);

        int topGradientColor = Color.argb(220,155,141,158);
        int bottomGradientColor = Color.argb(220,38,34,40);

        // The gradient spans y=0 to seatRect.height() in canvas coordinates, not from the seat's
        // top, and MIRROR repeats it reflected outside that band.
        Shader thinStroge = new LinearGradient(0, 0, 0, seatRect.height(), topGradientColor, bottomGradientColor, Shader.TileMode.MIRROR);


        thinGradientPaint.setShader(thinStroge);





        emptyTriangleStrokePaint = new Paint();
        emptyTriangleStrokePaint.setAntiAlias(true);
        emptyTriangleStrokePaint.setColor(Color.WHITE);
        emptyTriangleStrokePaint.setStrokeWidth(AllPrecomputations.GENERAL_STROKE);
        emptyTriangleStrokePaint.setDither(true);
        emptyTriangleStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        emptyTriangleStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        emptyTriangleStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the corners of the arrow path with a radius scaled by get720.
        emptyTriangleStrokePaint.setPathEffect(new CornerPathEffect(AllPrecomputations.get720(10f)));

        winAmountPaint = new Paint();
        winAmountPaint.setAntiAlias(true);
        winAmountPaint.setColor(WINNER_TEXT_COLOR);
        // Win text paints start fully transparent; drawSeat raises their alpha only during phase
        // 1.
        winAmountPaint.setAlpha(0);

        winAmountStrokePaint = new Paint();
        winAmountStrokePaint.setAntiAlias(true);
        winAmountStrokePaint.setColor(Color.BLACK);
        winAmountStrokePaint.setStrokeWidth(AllPrecomputations.GENERAL_STROKE * 1.2f);
        winAmountStrokePaint.setDither(true);
        winAmountStrokePaint.setStyle(Paint.Style.STROKE);
        winAmountStrokePaint.setAlpha(0);

        // With strip bottom 500 and strip height 20: winY1Anim = 537 and winY2Anim = 50, so the
        // win text box first ends at 587 and later shrinks to end at 537.
        winY1Anim = seatBottomRect.bottom + seatBottomRect.height() * 1.85f;
        winY2Anim = seatBottomRect.height() * 2.5f;

        // Radius of the avatar disc and the gradient ring; the bezel is drawn slightly wider at
        // 52% of the width.
        avatarRadius = seatRect.width() * .5f;
    }

    /**
     * Public and static so other code can get the same color per seat: 0 blue, 1 green, 2 red, 3
     * black, 4 yellow, anything else black.
     */
    public static int colorSeatSet(int seatNo) {
        switch (seatNo) {
            case 0:
                return PLAYER_COLOR_BLUE;
            case 1:
                return PLAYER_COLOR_GREEN; // green
            case 2:
                return PLAYER_COLOR_RED; // red
            case 3:
                return PLAYER_COLOR_BLACK; // black
            case 4:
                return PLAYER_COLOR_YELLOW; // yellow
            default:
                return PLAYER_COLOR_BLACK;  // black default
        }
    }

    /**
     * Shared renderer for the occupied-seat states. Progress values of -1 mean no win animation;
     * downTextLong selects the numeric count-up path when not null.
     */
    private void drawSeat(Canvas canvas, Paint p, int color, int upTextColor, String upText,
                          String winningMoney, int bgAlpha, int downTextColor,
                          Long downTextLong, String downTextString, boolean drawDownTextRect,
                          int winTextAlpha, float progress1, float progress2, float progress3) {

        // Sparkles appear only while win text is visible. x and y use separate random angles, so
        // each particle lands anywhere within ±22% of the seat size around the center rather than
        // on a circle.
        if (winTextAlpha != 0) {
            sparkleCounter++;

            if (sparkleCounter % 2 == 0) {
                int x = (int) (seatCenter.x + AllPrecomputations.SEAT_WIDTH * 0.22f * Math.cos(random.nextFloat() * Math.PI * 2));
                int y = (int) (seatCenter.y + AllPrecomputations.SEAT_HEIGHT * 0.22f * Math.sin(random.nextFloat() * Math.PI * 2));
                rouletteScene.getmParticleList().add(new Particle(x, y, PARTICLE_MILLISECS, 2, Particle.Type.NORMAL));
            }
            // Resets the counter once all three phases have reached 1.
            if (progress1 == 1f && progress2 == 1f && progress3 == 1f) {
                sparkleCounter = 0;
            }
        }

        // The same paint p then draws the avatar bitmap, both labels and the chips, so bgAlpha
        // also fades the avatar and chips.
        p.setColor(color);
        p.setAlpha(bgAlpha);

        // Layer order: dark disc, avatar if cached, gradient ring, then the colored bezel just
        // outside it.
        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), avatarRadius, roundFillPaint);
        // With no cached avatar for playerId, only the empty dark disc is shown.
        Bitmap b = RouletteApplication.avatarCache.get(playerId);
        if(b!= null){
            canvas.drawBitmap(b, null, seatAvatarRect, p);
        }
        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), avatarRadius, thinGradientPaint);

        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * .52f, bezelPaint);

        canvas.drawRoundRect(seatTopRect,AllPrecomputations.SEAT_CORNER_RADIUS,AllPrecomputations.SEAT_CORNER_RADIUS, roundFillPaint);
        Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, p, upText, seatTopRectInner, upTextColor, 13.5f, false);


        canvas.drawRoundRect(seatBottomRect, AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, roundFillPaint);
        try {
            canvas.drawBitmap(balanceChipsBitmap, bottomChips.x, bottomChips.y, p);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // With all progress values at -1 or no numeric base, the preformatted string is shown.
        // Otherwise, during phase 3 the balance counts up; for example base 1000, win 500 and
        // progress3 0.4 give 1200. In any other case downTextLong is shown unchanged.
        if ((progress1 == -1f && progress2 == -1f && progress3 == -1f) || downTextLong == null) {
            Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, p, downTextString, seatDownTextRect, downTextColor, 13.5f, true);
        } else if (progress3 > 0f && progress3 < 1f) {

            // The cast truncates the partial win toward zero before it is added.
            long progressLong = (downTextLong + (long) (winningAmount * progress3));

            Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, p, FormatMoney.formatAbbreviated(progressLong), seatDownTextRect, downTextColor, 13.5f, true);
        } else {
            Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, p, FormatMoney.formatAbbreviated(downTextLong), seatDownTextRect, downTextColor, 13.5f, true);
        }

        // Each phase draws the fill pass and then a black stroke pass on top. Phase 1 fades in
        // with the box ending at winY1Anim+winY2Anim. Phase 2 shrinks the box's bottom toward
        // winY1Anim, so the centered text rises. Phase 3 holds it there. Alpha keeps its last
        // phase-1 value, and once every phase reaches 1 nothing is drawn.
        if (winningMoney != null & winTextAlpha != 0) {

            if (progress1 >= 0f && progress1 < 1f) {
                winAmountPaint.setAlpha((int) (255 * progress1));
                winAmountStrokePaint.setAlpha((int) (255 * progress1));
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim + winY2Anim);
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountPaint, winningMoney, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, winningMoney, seatWinTextRect, Color.BLACK, winTextSize, true);

            } else if (progress2 >= 0f && progress2 < 1f) {
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim + winY2Anim * (1 - progress2));
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountPaint, winningMoney, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, winningMoney, seatWinTextRect, Color.BLACK, winTextSize, true);
            } else if (progress3 >= 0f && progress3 < 1f) {
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim);
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountPaint, winningMoney, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColorStyled(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, winningMoney, seatWinTextRect, Color.BLACK, winTextSize, true);
            }
        }
    }

    /**
     * Builds a pixels-by-height ARGB bitmap and draws an opaque circle of radius pixels/2 at
     * (pixels/2, pixels/2). SRC_IN then keeps the scaled input only where that circle is. For
     * example, a 200x300 input with pixels=100 and height=100 is scaled by 0.5 and 1/3. The circle
     * depends only on pixels, so the caller passes the width for both sizes.
     */
    public static  Bitmap scaledRoundedBitmap(Bitmap input, int pixels, int height) {

        Bitmap output = Bitmap.createBitmap(pixels, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Matrix matrix = new Matrix();

        matrix.setScale((float) pixels / input.getWidth(), (float) height / input.getHeight());

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final float roundPx = ((float) pixels) * .5f;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, matrix, paint);
        return output;
    }

    @Override
    public void draw(Canvas c) {
        // save and restore bracket every branch, so no state change here reaches later drawing.
        c.save();

        // Only a positive win is shown, prefixed with "+"; null or zero gives no win text.
        String winningAmountString = (winningAmount != null && winningAmount > 0) ? "+" + FormatMoney.formatAbbreviated(winningAmount) : null;

        switch (state) {
            case INVISIBLE:
                break;
            case EMPTY:
                matrix.reset();
                emptyFillPaint.setColor(!pressed ? EMPTY_PRESSED_COLOR : EMPTY_COLOR);
                c.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * .55f, emptyFillPaint);
                c.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * .52f, thinGradientPaint);
                c.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * .55f, emptyStrokePaint);

                // The arrow alone is offset by the bobbing animY, inside its own save and restore.
                c.save();
                c.translate(0, animY);
                c.drawPath(emptyTrianglePath, emptyTriangleStrokePaint);
                c.restore();

                break;
            case PLAYING:
                // PLAYING passes no numeric base and -1 progress, so the preformatted money string
                // is shown, with winTextAlpha 0 and no sparkles.
                drawSeat(c, paint, OVERALL_COLOR, OVERALL_TEXT_COLOR, upText, null, Color.alpha(OVERALL_COLOR), OVERALL_TEXT_COLOR,
                        null, money, true, 0,-1,-1,-1);
                break;
            case WAITING:
                // WAITING replaces the top label with RouletteResources.WAITING and uses the
                // half-transparent waiting colors.
                drawSeat(c, paint, WAITING_COLOR, WAITING_TEXT_COLOR, RouletteResources.WAITING, null, Color.alpha(WAITING_COLOR), WAITING_TEXT_COLOR,
                        null, money, true, 0, -1,-1,-1);
                break;
            case PLAYED_TO_WINNER:
                // The only state with a live win animation: previousMoneyLong is the count-up
                // base, and the fade value and three phase values come from the fields.
                drawSeat(c, paint, WINNER_COLOR, OVERALL_TEXT_COLOR, upText, winningAmountString, Color.alpha(WINNER_COLOR), OVERALL_TEXT_COLOR,
                        previousMoneyLong, money, false, (int) (progress * 255), winnerProgress1,winnerProgress2,winnerProgress3);
                break;
            case WINNER:
                // WINNER passes the win string but winTextAlpha 0, so the amount itself is not
                // drawn.
                drawSeat(c, paint, OVERALL_COLOR, OVERALL_TEXT_COLOR, upText, winningAmountString, Color.alpha(OVERALL_COLOR), OVERALL_TEXT_COLOR,
                        null, money,false, 0,-1,-1,-1);
                break;
            default:
                break;
        }
        c.restore();
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPreviousMoney() {
        return previousMoney;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setUpText(String upText) {
        this.upText = upText;
    }

    public Long getWinningAmount() {
        return winningAmount;
    }

    public void setWinningAmount(Long winningAmount) {
        this.winningAmount = winningAmount;
    }

    public String getRanking() {
        return ranking;
    }

    public void setPreviousMoney(String previousMoney) {
        this.previousMoney = previousMoney;
    }

    public Long getPreviousMoneyLong() {
        return previousMoneyLong;
    }

    public void setPreviousMoneyLong(Long previousMoneyLong) {
        this.previousMoneyLong = previousMoneyLong;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    /**
     * The int value is stored in a float field.
     */
    public void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    public float getSecondsLeft() {
        return secondsLeft;
    }

    private float secondsLeft;

    public int getSeatNo() {
        return seatNo;
    }

    public String getUpText() {
        return upText;
    }


    public State getState() {
        return state;
    }

    public ClickListener listener;

    public Bitmap getSparkleBitmap() {
        return sparkleBitmap;
    }

    public void setSparkleBitmap(Bitmap sparkleBitmap) {
        this.sparkleBitmap = sparkleBitmap;
    }

    public void setOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        // An invisible seat ignores touches unless a press already began, so a seat hidden
        // mid-press still receives the up event that clears pressed.
        if (state == State.INVISIBLE && !pressed) {
            return false; // not active for invisible seats
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down inside the seat starts a press and claims the gesture.
                if (rectangle.contains(ev.getX(), ev.getY())) {
                    pressed = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    // The up always ends the press and is consumed; the click fires only if the
                    // finger lifts inside the seat and a listener is set, so dragging off cancels
                    // the click.
                    if (rectangle.contains(ev.getX(), ev.getY()) && listener != null) {
                        listener.onClick(ev);
                    }
                    return true;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                // Moves are consumed while pressed, with no position check.
                if (pressed) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Also read by draw to pick the EMPTY fill color.
     */
    private boolean pressed = false;

    /**
     * The new state is stored before the early return, so re-entering EMPTY keeps the already
     * running loop.
     */
    public void setState(State newState) {
        state = newState;

        if (newState == State.EMPTY) {
            if (triangleAnim != null) {
                return;
            }

            // Only the field is cleared; the cache entry for playerId stays.
            if(avatarBitmap != null){
                avatarBitmap = null;
            }

            animY = -seatRect.height()*0.06f;
            triangleAnim = new AnimatorSet();
            // Each half lasts 1980 ms with sine easing: down from -6% to +6% of the seat height,
            // then back, so a full cycle takes 3960 ms.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "animY", -seatRect.height() * 0.06f, seatRect.height() * 0.06f);
            anim1.setDuration(1980L);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "animY", seatRect.height() * 0.06f, -seatRect.height() * 0.06f);
            anim2.setDuration(1980L);
            anim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
            anim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
            triangleAnim.playSequentially(anim1, anim2);
            // Restarting on end makes the set loop until its listener is removed.
            triangleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.start();
                }
            });
            // delay the start so all seats' arrows move in step with the clock
            final long timeNow = System.currentTimeMillis();
            // For example, if now%2000 is 500, the delay is 1480 ms, so the start falls where the
            // clock reads 1980 within its 2000 ms cycle; seats set EMPTY at different moments thus
            // share the same phase.
            long firstFrame = 1980L - timeNow % 2000L;
            triangleAnim.setStartDelay(firstFrame);
            triangleAnim.start();

            AppLog.log("seat","setState new triangleAnim: " + seatNo);
        } else {
            if (triangleAnim != null) {
                // The listener is removed first because cancel also reports the end, which would
                // otherwise restart the set.
                triangleAnim.removeAllListeners();
                triangleAnim.cancel();
                triangleAnim = null;
                AppLog.log("seat","setState null triangleAnim: " + seatNo);
            }
        }
    }

    /**
     * This removes the listener before cancelling, so onAnimationEnd cannot start the set again.
     */
    public void stopAnim() {
        // The state is not changed, and the field is nulled so a later setState(EMPTY) builds a
        // new loop.
        if (triangleAnim != null) {
            triangleAnim.removeAllListeners();
            triangleAnim.cancel();
            triangleAnim = null;
        }
    }

    public void setAvatarBitmap(long playerId, Bitmap bitmap){
        // The avatar is rounded into a square as wide as the avatar rect and cached under the
        // playerId argument, not the field.
        avatarBitmap = scaledRoundedBitmap(bitmap, (int) seatAvatarRect.width(), (int) seatAvatarRect.width());
        RouletteApplication.avatarCache.put(playerId, avatarBitmap);
    }

    public void updateMoney(long money) {
        // Takes a raw amount and stores it abbreviated; setMoney takes a string that is already
        // formatted.
        this.money = FormatMoney.formatAbbreviated(money);
    }
}
