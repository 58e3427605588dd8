package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Shared static layout values, almost all sized as fractions of the short side via scale(). None
 * is valid until setScreenSize has run.
 */
public abstract class LayoutConfig {
    public static RectF screenRect; // Entire screen rectangle
    public static RectF contentRect; // Screen rectangle inset by the side and top margins

    public static int longSide; // Longer side of the screen
    public static int shortSide; // Shorter side of the screen
    public static float aspectRatio; // Aspect ratio of the screen
    public static float scaledSize; // Aspect ratio times 64
    public static float topMargin; // Top margin
    public static float sideMargin; // Side margin
    public static float spacing;
    public static float marginSmall; // Small margin
    public static float padding; // Padding around the icons
    public static float smallSpacing;
    public static float iconSize; // Size of the icons
    public static float extraPadding; // Width of the right icon rectangle
    public static float remainingSpace; // Scaled size minus the side margin
    public static float unitScale; // Remaining space divided by 64
    public static RectF leftIconRect; // RectF for left icon
    public static RectF rightIconRect; // RectF for right icon
    public static RectF headerRect; // RectF for header area
    // Width of the left panel
    public static float leftWidth;
    public static float listItemHeight;
    // Width of the entire center panel
    public static float centerWidth;
    public static float sideWidth;
    public static RectF bottomLeftPanelRect;
    public static RectF bottomRightPanelRect;
    public static RectF topLeftRect;
    public static RectF centerBottomRect;
    public static RectF topRightRect;
    public static float gapSmall; // Small gap
    public static RectF leftTopHalfRect; // RectF for left top half
    public static RectF leftBottomHalfRect; // RectF for left bottom half
    public static RectF rightTopHalfRect; // RectF for right top half
    public static RectF rightBottomHalfRect; // RectF for right bottom half
    public static RectF rightTopLeftRect; // RectF for right top left quarter
    public static RectF rightTopRightRect; // RectF for right top right quarter
    public static RectF rightBottomLeftRect; // RectF for right bottom left quarter
    public static RectF rightBottomRightRect; // RectF for right bottom right quarter
    public static Typeface defaultTypeface; // Typeface for text
    public static Typeface italicTypeface; // Italic variant of the default typeface
    public static RectF bottomButtonRect; // RectF for bottom button area
    public static Path arrowPath; // Unit four-pointed path with concave sides
    public static float arrowSize;

    // Fractions of the short side for various UI elements
    public static float buttonHeightDp = 0.1456f;
    public static float cardHeightDp = 0.1456f;
    public static float iconSpacingDp = 0.036111113f;
    public static float smallGapDp = 0.022222223f;
    public static float textWidthDp = 0.35f;
    public static float textHeightDp = 0.14583333f;
    public static float titleHeightDp = 0.119444445f;
    public static float progressDp = 0.5347222f;
    
    public static int paddingPx; // padding, in pixels.
    public static float strokeWidth; // stroke px width
    public static float scaleFactor;
    public static float ratioDp;
    public static float ratioPx;
    public static RectF bottomLeftRect;
    public static RectF bottomRightRect;
    public static float buttonHeightPx; // Button height
    public static float cardHeightPx; // Card height
    public static float iconSpacingPx;
    public static float smallGapPx; // Smaller gap
    public static float textWidthPx; // Text width
    public static float textHeightPx; // Text height
    public static float titleHeightPx; // Height for titles
    public static RectF buttonRect; // RectF for button area
    public static float progressPx;

    public static RectF iconTopRect; // RectF for top icon
    public static RectF iconBottomRect; // RectF for bottom icon

    /**
     * Converts a fraction of the short side to pixels, e.g. shortSide 720 and 0.1456 give 104.832.
     */
    public static float scale(float percentage) {
        return shortSide * percentage;
    }

    /**
     * Width and height may come in either order and give the same layout. E.g. 1280x720 gives
     * longSide 1280, shortSide 720, aspectRatio about 1.7778 and scaledSize about 113.78. A zero
     * short side makes aspectRatio infinite, or NaN when both are zero.
     */
    public static void setScreenSize(int width, int height) {
        longSide = Math.max(width, height);
        shortSide = Math.min(width, height);
        aspectRatio = (float) longSide / shortSide;
        scaledSize = aspectRatio * 64;
        layoutRects();
    }

    public static void layoutRects() {
        // One sixth of the short side, e.g. 120 px at 720.
        topMargin = scale(0.16666667f);
        // Centres a content width of 1.1069444 short sides. E.g. aspect 1.7778 at 720 gives about
        // 241.5 px, leaving a content width of about 797 px. The margin goes negative when the
        // aspect ratio is below 1.1069444.
        sideMargin = scale((aspectRatio - 1.1069444f) / 2.0f);
        // Computed but not used afterwards
        float contentUnits = (sideMargin * 64 / shortSide * 2) + 10.5f + 11.204443f;

        // Define screen and content rectangles
        screenRect = new RectF(0, 0, longSide, shortSide);
        contentRect = new RectF(sideMargin, topMargin, longSide - sideMargin, shortSide - topMargin);

        // Set rectangle for header area
        headerRect = new RectF(0, 0, longSide, topMargin);

        // Calculate various margins and paddings
        marginSmall = scale(0.0546875f);
        spacing = scale(0.28444442f);
        padding = scale(0.0546875f);
        smallSpacing = scale(0.07333338f);
        iconSize = scale(0.17506942f);

        extraPadding = scale(unitScale);
        // Calculate remaining space after accounting for scaled size and margins
        remainingSpace = scaledSize - sideMargin;
        unitScale = remainingSpace / 64f;

        // Calculate rectangles for left and right icons
        extraPadding = scale(unitScale);
        // The right icon starts one padding after the left icon and is extraPadding wide, not
        // iconSize.
        leftIconRect = new RectF(sideMargin + padding, padding, sideMargin + padding + iconSize, padding + iconSize);
        rightIconRect = new RectF(sideMargin + (padding * 2) + iconSize, padding, sideMargin + (padding * 2) + iconSize + extraPadding, padding + iconSize);
        
        leftWidth = scale(0.43226767f);
        listItemHeight = scale(0.1456f);
        centerWidth = scale(0.46879807f);
        sideWidth = scale(0.3728f);

        // Define the bottom panels
        bottomLeftPanelRect = new RectF(0, shortSide - scale(0.1456f), leftWidth, shortSide);
        // Mirrors bottomLeftPanelRect against the right edge. Both are 0.1456 short sides tall.
        bottomRightPanelRect = new RectF(longSide - leftWidth, shortSide - scale(0.1456f), longSide, shortSide);

        // Define the top left panel
        topLeftRect = new RectF(0, 0, leftWidth, scale(0.1456f));

        // Calculate bottom center panel
        centerBottomRect = new RectF((longSide - centerWidth) / 2, shortSide - scale(0.1456f), (longSide - centerWidth) / 2 + centerWidth, shortSide);

        // Define the top right panel
        topRightRect = new RectF(longSide - sideWidth, 0, longSide, scale(0.1456f));

        gapSmall = scale(0.0234375f);

        // Define half-sizes for panels
        leftTopHalfRect = new RectF(bottomLeftPanelRect.left, bottomLeftPanelRect.top, bottomLeftPanelRect.right, (bottomLeftPanelRect.top + bottomLeftPanelRect.bottom) / 2);
        leftBottomHalfRect = new RectF(bottomLeftPanelRect.left, (bottomLeftPanelRect.top + bottomLeftPanelRect.bottom) / 2, bottomLeftPanelRect.right, bottomLeftPanelRect.bottom);
        rightTopHalfRect = new RectF(bottomRightPanelRect.left, bottomRightPanelRect.top, bottomRightPanelRect.right, (bottomRightPanelRect.top + bottomRightPanelRect.bottom) / 2);
        rightBottomHalfRect = new RectF(bottomRightPanelRect.left, (bottomRightPanelRect.top + bottomRightPanelRect.bottom) / 2, bottomRightPanelRect.right, bottomRightPanelRect.bottom);

        // Define quarters for right panels
        rightTopLeftRect = new RectF(rightTopHalfRect.left, rightTopHalfRect.top, (rightTopHalfRect.left + rightTopHalfRect.right) / 2, rightTopHalfRect.bottom);
        rightTopRightRect = new RectF((rightTopHalfRect.left + rightTopHalfRect.right) / 2, rightTopHalfRect.top, rightTopHalfRect.right, rightTopHalfRect.bottom);
        rightBottomLeftRect = new RectF(rightBottomHalfRect.left, rightBottomHalfRect.top, (rightBottomHalfRect.left + rightBottomHalfRect.right) / 2, rightBottomHalfRect.bottom);
        rightBottomRightRect = new RectF((rightBottomHalfRect.left + rightBottomHalfRect.right) / 2, rightBottomHalfRect.top, rightBottomHalfRect.right, rightBottomHalfRect.bottom);

        // Define typefaces
        defaultTypeface = Typeface.DEFAULT;
        italicTypeface = Typeface.create(defaultTypeface, Typeface.ITALIC);

        // Define rectangle for bottom button
        bottomButtonRect = new RectF(sideMargin, smallSpacing + spacing, longSide - sideMargin, smallSpacing + spacing + spacing);

        // Four points at (-1,0), (0,1), (1,0), (0,-1) joined by curves pulled toward the origin
        arrowPath = new Path();
        // A unit shape centred on the origin that callers must scale and translate. All control
        // points at the origin pull each side inward.
        arrowPath.moveTo(-1, 0);
        arrowPath.cubicTo(0, 0, 0, 0, 0, 1);
        arrowPath.cubicTo(0, 0, 0, 0, 1, 0);
        arrowPath.cubicTo(0, 0, 0, 0, 0, -1);
        arrowPath.cubicTo(0, 0, 0, 0, -1, 0);
        arrowPath.close();

        arrowSize = scale(0.1040625f);

        // Calculate padding and stroke width for bars
        paddingPx = (int) (shortSide * 0.085f);
        strokeWidth = (int) scale(0.00625f);

        // Calculate scaling factor
        float scale = bottomRightPanelRect.height() / shortSide / 2;
        scaleFactor = scale * 0.8f;

        ratioDp = scale * 0.2f;
        ratioPx = scale(ratioDp);

        // Same bounds as the bottom panels but separate objects, so changing one leaves the other
        // as it is.
        bottomLeftRect = new RectF(0, shortSide - scale(0.1456f), leftWidth, shortSide);
        bottomRightRect = new RectF(longSide - leftWidth, shortSide - scale(0.1456f), longSide, shortSide);

        // Calculate button and card heights in pixels
        buttonHeightPx = scale(buttonHeightDp);
        cardHeightPx = scale(cardHeightDp);
        iconSpacingPx = scale(iconSpacingDp);
        smallGapPx = scale(smallGapDp);
        textWidthPx = scale(textWidthDp);
        textHeightPx = scale(textHeightDp);
        titleHeightPx = scale(titleHeightDp);

        // Calculate buttons position and dimensions
        buttonRect = new RectF(
                iconSpacingPx, smallGapPx,
                iconSpacingPx + textWidthPx,
                smallGapPx + textHeightPx
        );

        progressPx = scale(progressDp);

        // Define rectangles for top and bottom icons
        RectF iconRect = new RectF(scale(0.036111113f), scale(0.020833334f), scale(0.036111113f) + scale(0.30277777f), scale(0.020833334f) + scale(0.10277778f));
        iconTopRect = new RectF(iconRect.left, iconRect.top, iconRect.right, iconRect.top + (iconRect.height() / 2));
        iconBottomRect = new RectF(iconRect.left, iconRect.top + (iconRect.height() / 2), iconRect.right, iconRect.top + iconRect.height());
    }
}
