package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The part of the user profile dialog that shows the player's league standings. Each game supplies its own
 * subclass; the dialog creates it by reflection with (Context, null) and hands it the profile
 * response as JSON.
 */
public abstract class UserProfileLeaguesCommonView extends FrameLayout {

    /**
     * A subclass must keep this (Context, AttributeSet) constructor, because the dialog calls it
     * by reflection and passes null attrs.
     */
    public UserProfileLeaguesCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setGeneralUserProfileResponse(String generalUserProfileResponse);
}
