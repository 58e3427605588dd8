/*
 * Pairs a friend profile with its image request and a selection flag for the gift-sending list.
 * The no-argument constructor builds a placeholder profile with id -1, Facebook user type, zero
 * resend time and no image request.
 */
package com.brisaro.common.adapters;

import android.graphics.Bitmap;

import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.common.platform.responses.FriendResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;

public class SendGiftProfile {

    public boolean selected;
    public final FriendResponse profile;
    public final AbstractRequest<Bitmap> imageRequest;

    public SendGiftProfile(FriendResponse profile, AbstractRequest<Bitmap> imageRequest)
    {
        this.profile = profile;
        this.imageRequest = imageRequest;
    }

    public SendGiftProfile()
    {
        profile = new FriendResponse();
        profile.id = -1;
        profile.name = "John Doe";
        profile.user_type = UserType.IS_FACEBOOK;
        profile.millis_to_resend_gift = 0;
        imageRequest = null;
    }

    public AbstractRequest<Bitmap> getImageRequest() {
        return imageRequest;
    }

    public String getUid() {
        return profile.f_uid;
    }

    public UserType getUserType() {
        return profile.user_type;
    }

    public FriendResponse getProfile() {
        return profile;
    }

    public long getId() {
        return profile.id;
    }

    public long getMillisToResendGift() {
        return profile.millis_to_resend_gift;
    }

    public boolean isSelected() {
        return selected;
    }

    // A profile still waiting for its resend interval can never be selected
    public boolean setSelected(boolean selected) {
        if(profile.millis_to_resend_gift != 0)
            this.selected = false;
        else
            this.selected = selected;

        // Returning the stored flag lets a caller that asked for true learn whether it was
        // accepted. With millis_to_resend_gift at 5000, the caller gets false.
        return this.selected;
    }


}
