/*
 * Draws one bet chip on a roulette table and builds the property animations that move it between a
 * seat, a betting square and the rest of the table. getBetChip creates a chip, takes its bitmap
 * from its seat and centres it in one betting square. draw renders it according to state. Each
 * animator plays a state switch, x/y moves and a progress change together, then a zero-duration
 * step that leaves the chip in BET or HIDE. otherPlayerChipOperationsAnimator queues its sets in
 * animatorList, and setAmountAnimator uses pendingAmount for a value change that has not yet
 * started.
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
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.interpolation.Easing.Ease;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.EaseInterpolator;

public class Chip extends GraphicsNode implements Cloneable {

    /**
     * Chooses the drawing in draw: BET draws at rest, DROPCHIPTOTABLE adds a growing shadow,
     * ANIMATED fades with progress, and HIDE draws nothing.
     */
    public enum State {
        BET, DROPCHIPTOTABLE, HIDE, ANIMATED
    }

    private final long DELAY_BETWEEN_EACH_MESSAGE = 2000;
    /**
     * Times are in milliseconds, as Animator.setDuration expects; this one is used for flights
     * between a seat and a betting square.
     */
    private final long DURATION_TO_MOVE_CHIP = 500;
    private final long ALPHA_DELAY_TO_ADD_CHIP = 100;
    private final long ALPHA_DELAY_TO_REMOVE_CHIP = 400;

    /**
     * Text size passed to Utilities.drawClippedCenteredText for the abbreviated value label.
     */
    private float chipTextSize = 8.7f;

    /**
     * Durations in milliseconds for hideAnimator, clearAnimator and the drop or quiet-add steps.
     */
    private long hideDuration = 777;
    private long clearDuration = 288;
    private long dropDuration = 180;

    /**
     * Chip image for the seat; its width and height centre the chip in its square and size the
     * drop shadow.
     */
    private Bitmap bitmap;
    private int seat;

    /**
     * Top-left corner of the bitmap at rest, set by setChipPositions; it is the start or end point
     * of every flight.
     */
    private PointF chipPosition;
    /**
     * The betting square itself, used as the label box while the chip is at rest.
     */
    private RectF textPosition;
    private Paint paint;
    private Paint fadePaint;
    /**
     * Driven between 0 and 1 by animators; ANIMATED maps it to alpha and DROPCHIPTOTABLE uses it
     * to size the shadow.
     */
    private float progress;
    /**
     * Animated draw position, used only in DROPCHIPTOTABLE and ANIMATED; BET ignores it and draws
     * at chipPosition.
     */
    private float positionX;
    private float positionY;
    /**
     * Index into AllPrecomputations.BETTING_SQUARES.
     */
    private int positionIndex;
    /**
     * Must not be null, because draw unboxes it; any value of zero or less draws nothing.
     */
    private Long chipValue = 0L;
    public State state;
    /**
     * Temporary second chip for a value change, created by addVirtualChip and set back to null
     * when its animation ends.
     */
    private Chip virt;
    private Chip selfChip = this;
    private ChipClearListener chipClearListener;
    /**
     * Queue of sets from otherPlayerChipOperationsAnimator; only the head is started, so queued
     * operations play in order.
     */
    private List<AnimatorSet> animatorList;
    /**
     * Target of an amount animation that has been built but not yet started; setAmountAnimator
     * measures the next change from it.
     */
    private Long pendingAmount;

    /**
     * Appends the set and starts the head of the queue when it is not running; each set removes
     * itself on end and starts the next head.
     */
    private void addAnimToList(final AnimatorSet animator) {
        animatorList.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorList.remove(animator);
                // With A running and B added, B waits; when A ends it is removed, B becomes the
                // head and, not running, is started.
                if (!animatorList.isEmpty() && animatorList.get(0) != null
                        && !animatorList.get(0).isRunning()) {
                    animatorList.get(0).start();
                }
            }
        });
        // Starts the new set at once when the queue was empty before.
        if (!animatorList.isEmpty() && animatorList.get(0) != null
                && !animatorList.get(0).isRunning()) {
            animatorList.get(0).start();
        }
    }

    /**
     * With animate, the chip flies from the seat to its rest point while fading in, then becomes
     * BET. Without it, it jumps there and fades over dropDuration without switching to ANIMATED,
     * so a chip left in HIDE stays hidden until BET.
     */
    private AnimatorSet addChipAnimator(int seat, boolean animate) {
        if (animate) {
            // Zero-duration ObjectAnimator steps with the chip state evaluator switch state at a
            // point in the sequence.
            ObjectAnimator zero = ObjectAnimator.ofObject(selfChip, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);

            ObjectAnimator toX = ObjectAnimator.ofFloat(selfChip, "positionX", AllPrecomputations.SEAT_CHIP_POSITION[seat].x,
                    selfChip.chipPosition.x).setDuration(DURATION_TO_MOVE_CHIP);
            ObjectAnimator toY = ObjectAnimator.ofFloat(selfChip, "positionY", AllPrecomputations.SEAT_CHIP_POSITION[seat].y,
                    selfChip.chipPosition.y).setDuration(DURATION_TO_MOVE_CHIP);
            ObjectAnimator first = ObjectAnimator.ofObject(selfChip, "state", TypeEvaluators.chipStateEvaluator, State.BET).setDuration(0);
            AnimatorSet mainAnimator = new AnimatorSet();
            // The fade starts at 0.1, so the first ANIMATED frame already draws at alpha 24 (0.1 *
            // 240).
            mainAnimator.playTogether(fade(true, DURATION_TO_MOVE_CHIP), zero, toX, toY);
            // The interpolator on the set applies to all its child animators.
            mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            AnimatorSet totalAnim = new AnimatorSet();
            totalAnim.playSequentially(mainAnimator, first);
            return totalAnim;
        } else {
            ObjectAnimator toX = ObjectAnimator.ofFloat(selfChip, "positionX", selfChip.chipPosition.x)
                    .setDuration(0);
            ObjectAnimator toY = ObjectAnimator.ofFloat(selfChip, "positionY", selfChip.chipPosition.y)
                    .setDuration(0);
            ObjectAnimator first = ObjectAnimator.ofObject(selfChip, "state", TypeEvaluators.chipStateEvaluator, State.BET).setDuration(0);
            AnimatorSet mainAnimator = new AnimatorSet();
            AnimatorSet totalAnim = new AnimatorSet();
            mainAnimator.playTogether(fade(true, dropDuration), toX, toY);
            totalAnim.playSequentially(mainAnimator, first);
            return totalAnim;
        }
    }

    /**
     * Fade in runs progress 0.1 to 1 and fade out 1 to 0, over the given duration.
     */
    private ObjectAnimator fade(boolean fadeIn, long duration) {
        if (fadeIn)
            return ObjectAnimator.ofFloat(this, "progress", 0.1f, 1f).setDuration(duration);
        else
            return ObjectAnimator.ofFloat(this, "progress", 1f, 0f).setDuration(duration);
    }

    /**
     * Leaves chipPosition and textPosition unset, so setChipPositions must run before draw or any
     * animator; getBetChip does this.
     */
    private Chip(int seat, int position, int alpha) {
        this.positionIndex = position;
        this.seat = seat;
        state = State.HIDE;
        animatorList = new ArrayList<AnimatorSet>();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // This alpha applies to BET drawing and to the chip during the drop; ANIMATED uses
        // fadePaint, whose alpha draw sets each frame.
        paint.setAlpha(alpha);
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        fadePaint.setColor(Color.BLACK);
        fadePaint.setFilterBitmap(true);
        bitmap = RouletteResources.chips[seat];

    }

    /**
     * seat indexes RouletteResources.chips and SEAT_CHIP_POSITION; position indexes
     * BETTING_SQUARES.
     */
    public static Chip getBetChip(int seat, long value, int position, int alpha) {
        Chip chip = new Chip(seat, position, alpha);
        chip.setChipPositions(AllPrecomputations.BETTING_SQUARES[position]);
        chip.setChipValue(value);
        return chip;
    }

    /**
     * Volume is at least 0.4 and below 1; an even nextInt picks the first sound, while an odd one,
     * including a negative that gives -1, picks the second.
     */
    private void playRandomAddChipSound() {
        Random rand = new Random(System.currentTimeMillis());
        float vol = (float) Math.max(0.4f, Math.random());
        if (rand.nextInt() % 2 == 0)
            RouletteResources.getSoundManager().playWithVolume(65593, vol);
        else
            RouletteResources.getSoundManager().playWithVolume(65594, vol);
    }

    /**
     * Builds an alpha-200 copy carrying only the difference: with add it flies from the seat to
     * the square while fading in, otherwise back to the seat while fading out, and then hides. The
     * set is returned unstarted.
     */
    public AnimatorSet addVirtualChip(Long addValue, boolean add) {
        virt = Chip.getBetChip(seat, addValue, positionIndex, 200);
        virt.setChipValue(addValue);
        ObjectAnimator zero = ObjectAnimator.ofObject(virt, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator toX = ObjectAnimator.ofFloat(virt, "positionX", AllPrecomputations.SEAT_CHIP_POSITION[seat].x, virt.chipPosition.x)
                .setDuration(DURATION_TO_MOVE_CHIP);
        ObjectAnimator toY = ObjectAnimator.ofFloat(virt, "positionY", AllPrecomputations.SEAT_CHIP_POSITION[seat].y, virt.chipPosition.y)
                .setDuration(DURATION_TO_MOVE_CHIP);
        ObjectAnimator last = ObjectAnimator.ofObject(virt, "state", TypeEvaluators.chipStateEvaluator, State.HIDE).setDuration(0);
        ObjectAnimator first = ObjectAnimator.ofFloat(virt, "progress", 0.1f, 1f)
                .setDuration(DURATION_TO_MOVE_CHIP);
        // Removal reverses both flights and fades from 1 to 0 instead.
        if (!add) {
            toX = ObjectAnimator.ofFloat(virt, "positionX", virt.chipPosition.x, AllPrecomputations.SEAT_CHIP_POSITION[seat].x)
                    .setDuration(DURATION_TO_MOVE_CHIP);
            toY = ObjectAnimator.ofFloat(virt, "positionY", virt.chipPosition.y, AllPrecomputations.SEAT_CHIP_POSITION[seat].y)
                    .setDuration(DURATION_TO_MOVE_CHIP);
            first = ObjectAnimator.ofFloat(virt, "progress", 1f, 0f)
                    .setDuration(DURATION_TO_MOVE_CHIP);
        }
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.playTogether(first, zero, toX, toY);
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.playSequentially(mainAnimator, last);
        // Drops the reference once the flight is done so the temporary chip is no longer reachable
        // through getVirt.
        totalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                virt = null;
            }
        });
        return totalAnim;
    }

    // Point a fixed distance from the chip in the direction of the table centre.
    public PointF calcHideXY() {
        PointF endPointF = new PointF();
        double x = AllPrecomputations.CENTER_OF_TABLE.x - chipPosition.x;
        // The aim point is at 0.7 of the table centre's y; with the chip at (100,100) and that
        // point at (300,280), x=200, y=180, r≈269, so the result lies dr along that unit vector.
        // If r is 0, the division gives NaN.
        double y = AllPrecomputations.CENTER_OF_TABLE.y * 0.7f - chipPosition.y;
        double r = Math.sqrt(x * x + y * y);
        double dr = AllPrecomputations.get720(32);
        endPointF.x = (float) (chipPosition.x + x * dr / r);
        endPointF.y = (float) (chipPosition.y + y * dr / r);
        return endPointF;
    }

    /**
     * Flies the chip from rest toward the control chips while fading out, then hides it.
     */
    public AnimatorSet clearAnimator() {
        // Target x lies a third of the way from control chip 1's left edge to control chip 2's
        // right edge; for 100 and 400 it is 200.
        float x = AllPrecomputations.CONTROL_CHIPS_POSITIONS[1].left
                + (AllPrecomputations.CONTROL_CHIPS_POSITIONS[2].right
                - AllPrecomputations.CONTROL_CHIPS_POSITIONS[1].left) / 3;
        float y = AllPrecomputations.CONTROL_CHIPS_POSITIONS[2].top;
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", getChipPosition().x, x).setDuration(clearDuration);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY", getChipPosition().y, y).setDuration(clearDuration);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.HIDE).setDuration(0);
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        mainAnimator.playTogether(zero, toX, toY, fade(false, clearDuration));
        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;
    }

    @Override
    public Object clone() {
        return Chip.getBetChip(seat, chipValue, positionIndex, paint.getAlpha());
    }

    @Override
    public void draw(Canvas canvas) {
        // A non-positive value draws nothing in any state, and HIDE falls through every branch.
        if (chipValue > 0) {
            if (state == State.BET) {
                canvas.drawBitmap(bitmap, chipPosition.x, chipPosition.y, paint);
                Utilities.drawClippedCenteredText(AllPrecomputations.HEIGHT, canvas, paint, FormatMoney.formatAbbreviated(chipValue),
                        textPosition, chipTextSize, true
                );
            } else if (state == State.DROPCHIPTOTABLE) {
                // This local paint hides the field of the same name for the shadow only; it copies
                // the field's alpha.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setAlpha(this.paint.getAlpha());
                RectF arcRectF = new RectF(0, 0, 0, 0);
                // The shadow oval grows from recFirst to recLast as progress goes up. For a 90x90
                // bitmap at (0,0), integer division gives recFirst (22,30,68,45) and recLast
                // (10,22,80,90).
                RectF recFirst = new RectF(
                        chipPosition.x + bitmap.getWidth() / 4,
                        chipPosition.y + bitmap.getHeight() / 3,
                        chipPosition.x + bitmap.getWidth() - bitmap.getWidth() / 4,
                        chipPosition.y + bitmap.getHeight() / 2
                );
                RectF recLast = new RectF(
                        chipPosition.x + bitmap.getWidth() / 9,
                        chipPosition.y + bitmap.getHeight() / 4,
                        chipPosition.x + bitmap.getWidth() - bitmap.getWidth() / 9,
                        chipPosition.y + bitmap.getHeight()
                );

                Utilities.lerpRect(arcRectF, recFirst, recLast, progress);
                canvas.drawOval(arcRectF, paint);
                // The chip image uses the animated position with the field paint, drawn over the
                // shadow.
                canvas.drawBitmap(bitmap, positionX, positionY, this.paint);
                Utilities.drawClippedCenteredText(AllPrecomputations.HEIGHT, canvas, this.paint, FormatMoney.formatAbbreviated(chipValue),
                        new RectF(
                                positionX,
                                positionY,
                                positionX + bitmap.getWidth(),
                                positionY + bitmap.getHeight()
                        ), chipTextSize, true
                );
            } else if (state == State.ANIMATED) {
                // Full progress gives alpha 240, not 255, so a fading chip never draws fully
                // opaque.
                int alfa = (int) (progress * 240F);
                fadePaint.setAlpha(alfa);
                canvas.drawBitmap(bitmap, positionX, positionY, fadePaint);
                Utilities.drawClippedCenteredText(AllPrecomputations.HEIGHT, canvas, fadePaint, FormatMoney.formatAbbreviated(chipValue),
                        new RectF(
                                positionX,
                                positionY,
                                positionX + bitmap.getWidth(),
                                positionY + bitmap.getHeight()
                        ), chipTextSize, true);
            }
        }
    }

    /**
     * The chip falls from 70*RATIO above its rest point to rest, while progress grows the shadow
     * from 0.2 to 1. It then becomes BET, and the sound plays after the whole sequence.
     */
    public AnimatorSet dropToTableAnimator() {
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.DROPCHIPTOTABLE).setDuration(0);
        // X stays fixed; the animator still writes positionX, which DROPCHIPTOTABLE draws at.
        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", getChipPosition().x, getChipPosition().x).setDuration(dropDuration);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY",
                getChipPosition().y - 70 * AllPrecomputations.RATIO, getChipPosition().y).setDuration(dropDuration);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "progress", 0.2f, 1f).setDuration(dropDuration);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.BET).setDuration(0);
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        mainAnimator.playTogether(zero, toX, toY, alpha);

        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RouletteResources.getSoundManager().playSound(65591);
            }
        });
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;
    }

    public PointF getChipPosition() {
        return chipPosition;
    }

    public Long getChipValue() {
        return chipValue;
    }

    /**
     * Centre of any betting square, computed from the index alone and not from this chip.
     */
    public PointF getEndPosition(int index) {
        return new PointF(AllPrecomputations.BETTING_SQUARES[index].centerX(),
                AllPrecomputations.BETTING_SQUARES[index].centerY());
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    public RectF getTextPosition() {
        return textPosition;
    }

    public Chip getVirt() {
        return virt;
    }

    public AnimatorSet hideAnimator() {
        // Moves the chip toward calcHideXY while fading out over hideDuration, then hides it.
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);
        PointF point = calcHideXY();
        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", getChipPosition().x, point.x).setDuration(hideDuration);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY", getChipPosition().y, point.y).setDuration(hideDuration);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "progress", 1f, 0f).setDuration(hideDuration);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.HIDE).setDuration(0);
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // fade(false, hideDuration) and the alpha animator both run progress from 1 to 0 over the
        // same time.
        mainAnimator.playTogether(fade(false, hideDuration), zero, toX, toY, alpha);
        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;
    }

    /**
     * Builds the set for one of another player's bet changes, applies a start delay and queues it
     * instead of returning it.
     */
    public void otherPlayerChipOperationsAnimator(final int seat, final RouletteScene.BetDifference betDifference, final RouletteScene.BetDifferenceGroup intBetDifferenceGroup, int size) {
        AnimatorSet totalAnim = null;
        long delay = 0;
        // Only batches of more than three get a staggered delay; a batch of exactly three still
        // animates, but with delay 0.
        if (size > 3 && intBetDifferenceGroup != null) {
            // Stagger step: 1500 divided by the group sum, capped at 80. A sum of 30 gives 50; a
            // sum of 10 gives 150, capped to 80.
            float max = Math.min(1500L / intBetDifferenceGroup.getSum(), 80f);
            // The first member of a group is pushed back by 80 per group index, and up to 249 ms
            // of random jitter is added.
            max += intBetDifferenceGroup.getCounter() == 1 ? intBetDifferenceGroup.getGroupIndex() * 80 : 0;
            max += new Random().nextInt(250);
            intBetDifferenceGroup.addDelay((long) max);
            // The delay is read back from the group after this step is added to it.
            delay = (long) intBetDifferenceGroup.getDelay();
        }
        switch (betDifference.getType()) {
            case ADD:
                // Hidden first so the chip does not draw at rest before its queued flight starts.
                this.state = State.HIDE;
                totalAnim = addChipAnimator(seat, size < 3 ? false : true);
                // The add sound and a final BET only come with a delayed, staggered add.
                if (delay > 0)
                    totalAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playRandomAddChipSound();
                            state = State.BET;
                        }
                    });
                break;
            case DECREASE:
                // A decrease and an increase both use setAmountAnimator with the end amount; only
                // an increase gets the sound.
                totalAnim = setAmountAnimator(betDifference.getEndAmount(), size < 3 ? false : true);
                break;
            case INCREASE:
                totalAnim = setAmountAnimator(betDifference.getEndAmount(), size < 3 ? false : true);
                if (delay > 0)
                    totalAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playRandomAddChipSound();
                        }
                    });
                break;
            case REMOVE:
                // The chip flies back to its seat; the listener is told only after the animation
                // ends.
                totalAnim = removeChip();
                totalAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (chipClearListener != null)
                            chipClearListener.removeChip();
                    }
                });
                break;
        }
        if (totalAnim != null) {
            // The start delay is set before queueing, so each queued set waits its delay once it
            // is started as the head.
            totalAnim.setStartDelay(delay);
            addAnimToList(totalAnim);
        }
    }

    /**
     * Same drop as dropToTableAnimator, but with a caller-chosen duration.
     */
    public AnimatorSet rebetAnimator(long duration) {
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.DROPCHIPTOTABLE).setDuration(0);
        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", getChipPosition().x, getChipPosition().x).setDuration(duration);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY", getChipPosition().y - 70 * AllPrecomputations.RATIO,
                getChipPosition().y).setDuration(duration);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "progress", 0.2f, 1f).setDuration(duration);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.BET).setDuration(0);

        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        mainAnimator.playTogether(zero, toX, toY, alpha);

        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RouletteResources.getSoundManager().playSound(65591);
            }
        });
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;

    }

    /**
     * Flies the chip from rest back to its seat while fading out, then hides it.
     */
    public AnimatorSet removeChip() {
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);

        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", chipPosition.x, AllPrecomputations.SEAT_CHIP_POSITION[seat].x)
                .setDuration(DURATION_TO_MOVE_CHIP);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY", chipPosition.y, AllPrecomputations.SEAT_CHIP_POSITION[seat].y)
                .setDuration(DURATION_TO_MOVE_CHIP);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.HIDE).setDuration(0);
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.playTogether(zero, fade(false, DURATION_TO_MOVE_CHIP), toX, toY);
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        AnimatorSet totalAnim = new AnimatorSet();
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;
    }

    public AnimatorSet setAmountAnimator(final Long target, boolean animate) {
        // Uses a pending target if an earlier amount animation has not started, so changes chain
        // from the newest target.
        long current = pendingAmount != null ? pendingAmount : selfChip.chipValue;
        AnimatorSet totalAnim = new AnimatorSet();
        // Without animation the value is set at once. With equal amounts it is set only when
        // nothing is pending, otherwise the pending set will apply it. Either way an empty set is
        // returned.
        if (!animate || current == target) {
            if (!animate || pendingAmount == null)
                selfChip.chipValue = target;
            return totalAnim;
        } else if (current <= target) {
            // Value 100 to 150 gives a 50 virtual chip flying in; a later call for 120, before
            // that starts, measures from 150 and sends a 30 chip out.
            totalAnim.playTogether(addVirtualChip(target - current, true));
        } else if (current > target) {
            totalAnim.playTogether(addVirtualChip(current - target, false));
        }
        pendingAmount = target;
        totalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // The value is set on start and on cancel, so the total changes when the flight
                // begins or is dropped.
                selfChip.chipValue = target;
                // Clears pendingAmount only when it still holds this target, so a newer pending
                // target survives.
                if (target.equals(pendingAmount))
                    pendingAmount = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                selfChip.chipValue = target;
                if (target.equals(pendingAmount))
                    pendingAmount = null;
            }
        });
        return totalAnim;
    }

    public void setAmountInstant(Long value) {
        // Sets the value with no animation and leaves pendingAmount unchanged.
        selfChip.chipValue = value;
    }

    public void setChipClearListener(ChipClearListener listener) {
        chipClearListener = listener;
    }

    public void setChipPositions(RectF rect) {
        // Centres the bitmap in the square; for centre (200,300) and a 60x60 bitmap the corner is
        // (170,270).
        chipPosition = new PointF(rect.centerX() - bitmap.getWidth() / 2F,
                rect.centerY() - bitmap.getHeight() / 2F);
        textPosition = rect;
    }

    public void setChipValue(Long value) {
        chipValue = value;
    }

    public void setPositionIndex(int position) {
        positionIndex = position;
    }

    public void setPositionX(float x) {
        positionX = x;
    }

    public void setPositionY(float y) {
        positionY = y;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTextPosition(RectF textPosition) {
        this.textPosition = textPosition;
    }

    /**
     * Flies the chip from rest to the given seat while fading out over the given duration, then
     * hides it.
     */
    public Animator winAnimator(int seat, long duration) {
        ObjectAnimator zero = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator toX = ObjectAnimator.ofFloat(this, "positionX", getChipPosition().x, AllPrecomputations.SEAT_CHIP_POSITION[seat].x)
                .setDuration(duration);
        ObjectAnimator toY = ObjectAnimator.ofFloat(this, "positionY", getChipPosition().y, AllPrecomputations.SEAT_CHIP_POSITION[seat].y)
                .setDuration(duration);
        ObjectAnimator last = ObjectAnimator.ofObject(this, "state", TypeEvaluators.chipStateEvaluator, State.HIDE).setDuration(0);
        AnimatorSet mainAnimator = new AnimatorSet();
        AnimatorSet totalAnim = new AnimatorSet();

        mainAnimator.playTogether(zero, toX, toY, fade(false, duration));
        mainAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        totalAnim.playSequentially(mainAnimator, last);
        return totalAnim;
    }

    /**
     * Called after a REMOVE animation from otherPlayerChipOperationsAnimator has ended.
     */
    public interface ChipClearListener {
        void removeChip();
    }

}
