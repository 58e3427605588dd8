/*
 * Declares the operations a card view implementation performs on a CardViewHost. These cover
 * one-time setup with a background color, corner radius, elevation and maximum elevation, and
 * getters and setters for those values. They also include padding and background refresh hooks and
 * a card-independent initStatics.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewDelegate {

    void setRadius(CardViewHost card, float radius);

    void updatePadding(CardViewHost card);

    float getRadius(CardViewHost card);

    void updateBackground(CardViewHost card);

    void recalculatePadding(CardViewHost card);

    float getElevation(CardViewHost card);

    float getMaxElevation(CardViewHost card);

    void initStatics();

    ColorStateList getBackgroundColor(CardViewHost card);

    void initialize(CardViewHost card, Context context, ColorStateList color, float radius, float elevation, float maxElevation);

    void setBackgroundColor(CardViewHost card, ColorStateList color);

    float getMinElevation(CardViewHost card);

    void setElevation(CardViewHost card, float elevation);

    float getMinWidth(CardViewHost card);

    void setMaxElevation(CardViewHost card, float max);
}
