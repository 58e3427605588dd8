/*
 * Renders a lucky-wheel text panel: a centred background, a two-frame overlay while spinning, and
 * two messages that first blink and then scroll past as a ticker, or a blinking result instead.
 * The owner calls update with each time step and draw with the centre point. showDefaultText or
 * showSuperSpinsText loads the ticker. startSpin, showLose or showBigWin, followed by showWin,
 * switch the panel to a result. Timers, indices and paints are mutable state shared by update,
 * draw and these setters.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.FormatMoney;

import java.util.ArrayList;

@SuppressWarnings({"SuspiciousNameCombination", "unused"})
public class Display {

    public SoundPoolManager soundManager;
    public Bitmap background;
    public Bitmap[] frames;
    // A float index into frames. update only ever sets it to 0 or 1, so frames needs at least two
    // bitmaps.
    public float frameIndex;
    // Horizontal offset of the current message's centre; the next message is drawn cycleWidth to
    // its right.
    public float scrollX;
    public int currentIndex;
    public int nextIndex;
    public float scrollSpeed;
    public float gap;
    public String maxAmountText;
    // Distance between the two message centres: half of each width plus gap. The sum is the same
    // in either order, so swapping the indices keeps the spacing.
    public float cycleWidth;
    public boolean spinning;
    public boolean resultShown;
    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint borderPaint;
    public Matrix matrix;
    public ArrayList<String> messages;
    public Rect[] textBounds;
    public Rect clipRect;
    // animTimer drives both the spin frame step and the blink before scrolling; cycleTimer drives
    // both the scroll delay and the result blink.
    public float animTimer = 0f;
    public float cycleTimer = 0f;
    public float textOffsetY;
    public float resultTimer;
    public boolean textVisible;

    public Display(Bitmap background, Bitmap[] frames, SoundPoolManager soundManager, boolean isFreeSpin) {

        this.soundManager = soundManager;
        this.messages = new ArrayList<>();
        this.textBounds = new Rect[2];
        this.background = background;
        this.frames = frames;
        frameIndex = 0;
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        matrix = new Matrix();
        // Offsets drawing by half the background size so the bitmap is centred on the point passed
        // to draw.
        matrix.setTranslate(-this.background.getWidth() / 2, -this.background.getHeight() / 2);
        scrollSpeed = 10.0f;
        textPaint = new Paint();
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(CommonApplication.getInstance().getDisplayDensity() * 15);
        textPaint.setAntiAlias(false);
        textPaint.setTypeface(CommonApplication.getInstance().getRegularFont());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setARGB(255, 255, 255, 0);
        borderPaint.setStyle(Paint.Style.STROKE);
        textBounds[0] = new Rect();
        textBounds[1] = new Rect();
        textOffsetY =  -3.0f * CommonApplication.getInstance().getDisplayDensity();
        // The clip area is 93% of the background and centred the same way, so scrolling text is
        // cut off inside the background's edge.
        clipRect = new Rect(
                (int)(-0.5f * background.getWidth() * 0.93f),
                (int)(-0.5f * background.getHeight() * 0.93f),
                (int)(0.5f * background.getWidth() * 0.93f),
                (int)(0.5f * background.getHeight() * 0.93f));

        if (isFreeSpin) {
            maxAmountText = FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxFreeSpinAmount);
        } else {
            maxAmountText = FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxAmount);
        }
        spinning = false;
        // maxAmountText must already be set here, because the ticker's second message is built
        // from it.
        showSuperSpinsText();
    }

    public void draw(Canvas canvas, float x, float y) {

        canvas.save();
        canvas.translate(x, y);
        canvas.drawBitmap(background, matrix, null);
        if (spinning) {
            canvas.drawBitmap(frames[(int) frameIndex], matrix, null);
        }
        if (textVisible) {
            // From API 28, Canvas accepts only INTERSECT and DIFFERENCE clip ops in apps targeting
            // that level, so INTERSECT is used there. The clip lasts until the outer restore.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                canvas.clipRect(clipRect, Region.Op.INTERSECT);
            } else {
                canvas.clipRect(clipRect, Region.Op.REPLACE);
            }
            canvas.save();
            canvas.translate(scrollX, textOffsetY);
            try{
                if (resultShown) {
                    // Shifting x left by half the width and putting the baseline half the height
                    // down centres each message on scrollX; textOffsetY lifts it by 3 dp.
                    canvas.drawText(messages.get(currentIndex), -0.5f * textBounds[currentIndex].width(), (float)(0.5 * textBounds[currentIndex].height()), textPaint);
                } else {
                    canvas.drawText(messages.get(currentIndex), -0.5f * textBounds[currentIndex].width(), (float)(0.5 * textBounds[currentIndex].height()), textPaint);
                    canvas.drawText(messages.get(nextIndex), -0.5f * textBounds[nextIndex].width() + cycleWidth, (float)(0.5 * textBounds[nextIndex].height()), textPaint);
                }
            } catch(Exception ex){

            }
            canvas.restore();
        }
        canvas.restore();
    }

    // Messages and scroll state are left unchanged; showDefaultText or showSuperSpinsText rebuilds
    // the ticker.
    public void reset() {
        spinning = false;
        resultShown = false;
        textPaint.setARGB(255, 255, 255, 255);
    }

    public boolean isSpinning() {
        return spinning;
    }

    // The wording depends on call order. Before showLose or showBigWin sets resultShown, only the
    // item's label is shown; after it, the full won or no-win sentence. Zeroing scrollSpeed and
    // scrollX stops the ticker in place.
    public void showWin(Item item) {
        scrollSpeed = 0.0f;
        scrollX = 0.0f;

        if (resultShown == false) {
            textVisible = true;
            messages.set(currentIndex, item.label);
        } else {
            // This compares contents, so any empty string counts as empty.
            if (!"".equals(item.text)) {
                messages.set(currentIndex, CommonApplication.getInstance().getString(R.string.lucky_wheel_won_prefix) + " " + item.label + " " + item.text + "!");
            } else {
                messages.set(currentIndex, CommonApplication.getInstance().getString(R.string.lucky_wheel_no_win));
            }
        }
        textPaint.setTextScaleX(1.2f);
        // Bounds are measured again after the 1.2 scale is set, so centring in draw matches the
        // wider text.
        textPaint.getTextBounds(messages.get(currentIndex), 0, messages.get(currentIndex).length(), textBounds[currentIndex]);
    }

    public void showSuperSpinsText() {
        scrollSpeed = 100.0f;
        scrollX = 0.0f;
        cycleTimer = 0.0f;

        textPaint.setTextScaleX(1.0f);

        messages.clear();
        messages.add("Win more chips with Super Spins");
        messages.add("Up to " + maxAmountText + " chips in a single spin");

        currentIndex = 0;
        nextIndex = 1;
        textPaint.getTextBounds(messages.get(0), 0, messages.get(currentIndex).length(), textBounds[currentIndex]);
        textPaint.getTextBounds(messages.get(1), 0, messages.get(nextIndex).length(), textBounds[nextIndex]);
        gap = 114f * CommonApplication.getInstance().getDisplayDensity();
        // Example: widths of 200 and 300 at density 1 give cycleWidth 100 + 150 + 114 = 364.
        cycleWidth = 0.5f * textBounds[currentIndex].width() + 0.5f * textBounds[nextIndex].width() + gap;
    }

    public void showDefaultText() {
        scrollSpeed = 100.0f;
        scrollX = 0.0f;
        cycleTimer = 0.0f;

        textPaint.setTextScaleX(1.0f);

        messages.clear();
        messages.add(CommonApplication.getInstance().getString(R.string.lucky_wheel_intro_text));
        messages.add(CommonApplication.getInstance().getString(R.string.lucky_wheel_max_amount_prefix) + " " + maxAmountText);

        currentIndex = 0;
        nextIndex = 1;
        textPaint.getTextBounds(messages.get(0), 0, messages.get(currentIndex).length(), textBounds[currentIndex]);
        textPaint.getTextBounds(messages.get(1), 0, messages.get(nextIndex).length(), textBounds[nextIndex]);

        gap = 114f * CommonApplication.getInstance().getDisplayDensity();
        cycleWidth = 0.5f * textBounds[currentIndex].width() + 0.5f * textBounds[nextIndex].width() + gap;
    }

    public void startSpin() {
        spinning = true;
    }

    public void showLose() {
        resultShown = true;
        textPaint.setARGB(255, 255, 0, 0);
    }

    public void showBigWin() {
        resultShown = true;
        soundManager.playSound(8);
        resultTimer = 0;
        textPaint.setARGB(255, 0, 255, 0);
    }

    public void update(float td) {

        // Frames alternate 0, 1, 0 each time animTimer passes 0.2. Because this resets animTimer,
        // the 0.5 blink below never fires while spinning.
        if (isSpinning() && (animTimer > 0.2)) {
            frameIndex += 1.0f;
            if (frameIndex > 1.0f) {
                frameIndex = 0.0f;
            }
            animTimer = 0.0f;
        }
        if (resultShown) {
            // blink the result text, then keep it shown
            if (cycleTimer > 0.1f) {
                if (textVisible == true) {
                    textVisible = false;
                } else {
                    textVisible = true;
                }
                cycleTimer = 0.0f;
            }
            // This runs after the toggle, so once resultTimer passes 2.5 every update ends with
            // the text visible.
            if (resultTimer > 2.5f) {
                textVisible = true;
            }
            resultTimer += td;
        } else {
            if (animTimer > 0.5f) {
                animTimer = 0.0f;
                if (textVisible == true) {
                    textVisible = false;
                } else {
                    textVisible = true;
                }
            }
            // after a while, scroll the two messages and swap them once a full cycle has passed
            if (cycleTimer > 6.0f) {
                textVisible = true;
                scrollX -= scrollSpeed * td;
                // With cycleWidth 364 and speed 100, the swap comes after 3.64 units of td.
                // scrollX returns to 0 while the former next message is centred, so the ticker
                // shows no jump.
                if (scrollX <= -cycleWidth) {
                    scrollX = 0.0f;
                    int previousIndex = currentIndex;
                    currentIndex = nextIndex;
                    nextIndex = previousIndex;
                }
            }
        }
        // Timers advance after the checks, so each check sees only the time accumulated up to the
        // previous call.
        animTimer += td;
        cycleTimer += td;
    }
}
