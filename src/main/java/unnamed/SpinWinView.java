/*
 * Draws a lamp-ringed sign centred on a point and animates its text. The constructor loads the
 * intro pair of messages. showIntro, showPrize and showWinText replace what is shown, and
 * showWinState and showLoseState switch to a tinted result mode. update(timeDelta) advances the
 * timers whose flags draw reads. Two texts with matching bounds sit at activeIndex and otherIndex.
 * Outside result mode the active text scrolls left with the other following it, and the indices
 * swap once a full scrollRange has passed.
 */
package unnamed;

import com.brisaro.common.util.FormatMoney;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.sounds.SoundPoolManager;

import java.util.ArrayList;

public class SpinWinView {
public ArrayList<String> texts;
public Rect[] textBounds;
public Bitmap image;
public Bitmap[] frames;
public boolean visible;
public boolean hasResult;
public float frameIndex;
public Paint framePaint;
public Paint textPaint;
public Paint outlinePaint;
public Matrix matrix;
public SoundPoolManager sound;

public float blinkTimer;
public float resultTimer;
public float stateTimer;
public String maxAmountText;
public boolean flashing;

public Rect clipRect;
public float offsetX;
public float offsetY;
public float scrollSpeed;
public float scrollRange;
public float textGap;
public int activeIndex;
public int otherIndex;
public SpinWinView(Bitmap image, Bitmap[] frames, SoundPoolManager sound, boolean isFreeSpin) {
    this.blinkTimer = 0;
    this.stateTimer = 0;
    this.sound = sound;
    this.texts = new ArrayList<String>();
    this.textBounds = new Rect[2];

    this.image = image;
    this.frames = frames;
    this.frameIndex = 0;
    this.framePaint = new Paint();
    this.framePaint.setFilterBitmap(true);
    this.matrix = new Matrix();
    // Shifting by minus half the size makes draw(x, y) centre the bitmap on x, y; integer division
    // truncates on odd sizes.
    this.matrix.setTranslate(-image.getWidth() / 2, -image.getHeight() / 2);

    this.scrollSpeed = 10.f;
    this.textPaint = new Paint();
    this.textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
    this.textPaint.setTextSize(15 * CommonApplication.getInstance().getDisplayDensity());
    this.textPaint.setAntiAlias(false);
    this.textPaint.setTypeface(CommonApplication.getInstance().getDigitFont());
    this.outlinePaint = new Paint();
    this.outlinePaint.setAntiAlias(true);
    this.outlinePaint.setARGB(0xFF, 0xFF, 0xFF, 0x0);
    this.outlinePaint.setStyle(Paint.Style.STROKE);
    this.textBounds[0] = new Rect();
    this.textBounds[1] = new Rect();
    this.offsetY = -3 * CommonApplication.getInstance().getDisplayDensity();

    // Clips to 93% of the half extents around the same centre, e.g. a 200 x 100 image gives
    // -93,-46 to 93,46.
    this.clipRect = new Rect(
            (int)(-image.getWidth() * .5f * .93f),
            (int)(-image.getHeight() * .5f * .93f),
            (int)(image.getWidth() * .5f * .93f),
            (int)(image.getHeight() * .5f * .93f)
            );

    // The maximum in the second intro line depends on whether this is a free-spin wheel.
    if (isFreeSpin)
        this.maxAmountText = FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxFreeSpinAmount);
    else
        this.maxAmountText = FormatMoney.formatAbbreviated(CommonApplication.getInstance().getLuckyWheelWinningPoints().maxAmount);

    this.visible = false;
    // Fills texts and both bounds so draw has two entries to index before any other show call.
    this.showIntro();
}
public void draw(Canvas canvas, float x, float y) {
    canvas.save();
    canvas.translate(x, y);
    canvas.drawBitmap(this.image, this.matrix, null);
    // draw all flashing lamps..
    if (this.visible)
        canvas.drawBitmap(this.frames[(int)this.frameIndex], this.matrix, null);

    // Text is drawn only while flashing is set, so toggling it in update makes the text blink.
    if (this.flashing) {
        // From Android P, clipRect accepts only intersect or difference ops, so REPLACE is used
        // only on older versions; the outer restore undoes the clip either way.
        canvas.clipRect(this.clipRect, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) ? Region.Op.INTERSECT : Region.Op.REPLACE);
        canvas.save();
        canvas.translate(this.offsetX, this.offsetY);
        // draw texts on the bulbs
        try {
            if (this.hasResult) {
                // An x of -width/2 centres the string on the origin, and a baseline of height/2
                // roughly centres it vertically.
                canvas.drawText(this.texts.get(this.activeIndex), -(this.textBounds[this.activeIndex]).width() * .5f, (float) ((this.textBounds[this.activeIndex]).height() * .5),  this.textPaint);
            }
            else {
                canvas.drawText(this.texts.get(this.activeIndex), -(this.textBounds[this.activeIndex]).width() * .5f, (float) ((this.textBounds[this.activeIndex]).height() * .5),  this.textPaint);
                // The other text sits scrollRange further right, so it scrolls in as the active
                // one leaves.
                canvas.drawText(this.texts.get(this.otherIndex), -(this.textBounds[this.otherIndex]).width() * .5f + this.scrollRange, (float) ((this.textBounds[this.otherIndex]).height() * .5),  this.textPaint);
            }
        }
        catch (Exception ex) {

        }
        canvas.restore();
    }

    canvas.restore();
}

public void reset() {
    this.visible = false;
    this.hasResult = false;
    this.textPaint.setARGB(255, 0xFF, 0xFF, 0xFF);
}

public boolean isVisible() {
    return this.visible;
}
/**
 * Stops scrolling. Before result mode only the amount is shown and flashing is forced on. Once
 * hasResult is set, a message with the suffix replaces the active text, or a fixed message does
 * when the suffix is empty.
 */
public void showWinText(SpinResult result) {
    this.scrollSpeed = 0;
    this.offsetX = 0;
    if (!this.hasResult) {
        this.flashing = true;
        this.texts.set(this.activeIndex, result.amount);
    }
    else {
        if (!"".equals(result.suffix))
            this.texts.set(this.activeIndex, CommonApplication.getInstance().getString(StringIds.winPrefix) + " " + result.amount + " " + result.suffix + "!");
        else
            this.texts.set(this.activeIndex, CommonApplication.getInstance().getString(StringIds.resultMessage));
    }

    // Bounds are measured after the 1.2 scale is applied because draw centres the text with them.
    this.textPaint.setTextScaleX(1.2f);
    this.textPaint.getTextBounds(this.texts.get(this.activeIndex), 0, this.texts.get(this.activeIndex).length(), this.textBounds[this.activeIndex]);
}
public void showIntro() {
    this.scrollSpeed = 100.f;
    this.offsetX = 0;

    // Resetting stateTimer restarts the 6 s pause before scrolling begins.
    this.stateTimer = 0;
    this.textPaint.setTextScaleX(1);
    this.texts.clear();
    this.texts.add("Win more chips with Super Spins");
    this.texts.add("Up to " + this.maxAmountText + " chips in a single spin");

    this.activeIndex = 0;
    this.otherIndex = 1;
    this.textPaint.getTextBounds((String)this.texts.get(0), 0, this.texts.get(this.activeIndex).length(), this.textBounds[this.activeIndex]);
    this.textPaint.getTextBounds(this.texts.get(this.otherIndex), 0, this.texts.get(this.otherIndex).length(), this.textBounds[this.otherIndex]);
    this.textGap = 114 * CommonApplication.getInstance().getDisplayDensity();
    // scrollRange is the distance between the two text centres, e.g. widths 300 and 200 at density
    // 1 give 150 + 100 + 114 = 364, reached after 3.64 s at speed 100.
    this.scrollRange = this.textBounds[this.activeIndex].width() * .5f + this.textBounds[this.otherIndex].width() * .5f + this.textGap;
}

/**
 * Same layout and timing as showIntro, with the prize strings.
 */
public void showPrize() {
    this.scrollSpeed = 100.f;
    this.offsetX = 0;

    this.stateTimer = 0;
    this.textPaint.setTextScaleX(1);
    this.texts.clear();
    this.texts.add(CommonApplication.getInstance().getString(StringIds.prizeTitle));
    this.texts.add(CommonApplication.getInstance().getString(StringIds.prizeAmountPrefix) + " " + this.maxAmountText);
    this.activeIndex = 0;
    this.otherIndex = 1;
    this.textPaint.getTextBounds((String)this.texts.get(0), 0, this.texts.get(this.activeIndex).length(), this.textBounds[this.activeIndex]);
    this.textPaint.getTextBounds(this.texts.get(this.otherIndex), 0, this.texts.get(this.otherIndex).length(), this.textBounds[this.otherIndex]);
    this.textGap = 114 * CommonApplication.getInstance().getDisplayDensity();
    this.scrollRange = this.textBounds[this.activeIndex].width() * .5f + this.textBounds[this.otherIndex].width() * .5f + this.textGap;
}
public void show() {
    this.visible = true;
}
public void showLoseState() {
    this.hasResult = true;
    this.textPaint.setARGB(255, 255, 0, 0);
}
public void showWinState() {
    this.hasResult = true;
    this.sound.play(8);
    // Restarting resultTimer gives a fresh 2.5 s of flicker before the text stays lit.
    this.resultTimer = 0;
    this.textPaint.setARGB(255, 0, 255, 0);
}
public void update(float timeDelta) {
    if (this.isVisible()) {
        // While visible, the lamp overlay alternates between frames 0 and 1 each time blinkTimer
        // passes 0.2 s, so frames needs at least two bitmaps.
        if (this.blinkTimer > .2) {
            if (++this.frameIndex > 1)
                this.frameIndex = 0;
            this.blinkTimer = 0;
        }
    }
    if (this.hasResult) {
        // In result mode the text flickers every 0.1 s. After 2.5 s the override below keeps it
        // lit even when the toggle has just turned it off.
        if (this.stateTimer > .1f) {
            if (this.flashing)
                this.flashing = false;
            else
                this.flashing = true;
            this.stateTimer = 0;
        }
        if (this.resultTimer > 2.5f)
            this.flashing = true;
        this.resultTimer += timeDelta;
    }
    else {
        // The lamp branch above also resets blinkTimer after 0.2 s, so this 0.5 s toggle only
        // fires while the view is hidden.
        if (this.blinkTimer > .5f) {
            this.blinkTimer = 0;
            if (this.flashing)
                this.flashing = false;
            else
                this.flashing = true;
        }
        // stateTimer is not reset here, so after the first 6 s the text stays lit and scrolls on
        // every update.
        if (this.stateTimer > 6.0f) {
            this.flashing = true;
            // scroll
            this.offsetX -= (this.scrollSpeed * timeDelta);
            // switch text
            if (offsetX <= -this.scrollRange) {
                // At this point the other text has reached the centre, so zeroing the offset and
                // swapping indices continues the scroll without a jump.
                this.offsetX = 0;
                // swap
                int oa = this.activeIndex;
                this.activeIndex = this.otherIndex;
                this.otherIndex = oa;
            }
        }
    }
    // Timers advance after the checks, so their effect shows on the next update.
    this.blinkTimer += timeDelta;
    this.stateTimer += timeDelta;
}
}
