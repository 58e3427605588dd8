/*
 * ButterKnife binding for MainMenuActivity. The constructor finds each required view under the
 * given root by id, checks its class and stores it in the activity's field. unbind sets all those
 * fields and the stored target to null. unbind works once: after it, target is null and a second
 * call throws IllegalStateException. The constructor must run after the activity's views exist,
 * since any missing view stops binding with an error.
 */
package com.brisaro.common.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class MainMenuActivity_ViewBinding
        implements Unbinder {
    /**
     * Activity being bound; it stays set until unbind, and null marks the bindings as cleared.
     */
    public MainMenuActivity target;

    /**
     * view is the root searched for each id; the quoted string names the field in the error raised
     * when an id is missing or its view has another class.
     */
    public MainMenuActivity_ViewBinding(MainMenuActivity activity, View view) {
        this.target = activity;
        // For example, if no view with id R.id.w6 lies under view, construction fails with a
        // message naming field 'mainlayout', and no later field is bound.
        activity.mainlayout = Utils.findRequiredViewAsType(view, R.id.w6, "field 'mainlayout'", FrameLayout.class);
        activity.avatarImg = Utils.findRequiredViewAsType(view, R.id.M7, "field 'avatarImg'", ImageView.class);
        activity.userInfoPanel = Utils.findRequiredViewAsType(view, R.id.Y7, "field 'userInfoPanel'", FrameLayout.class);
        activity.tutorialViewHandler = Utils.findRequiredViewAsType(view, R.id.a8, "field 'tutorialViewHandler'", FrameLayout.class);
        activity.videoRewardPanel = Utils.findRequiredViewAsType(view, R.id.c8, "field 'videoRewardPanel'", FrameLayout.class);
        activity.topGetBtn = Utils.findRequiredViewAsType(view, R.id.R7, "field 'topGetBtn'", Button.class);
        // topRightGetBtn is bound as MyTextView rather than Button, so the view with that id must
        // be a MyTextView or a subclass of it.
        activity.topRightGetBtn = Utils.findRequiredViewAsType(view, R.id.W7, "field 'topRightGetBtn'", MyTextView.class);
        activity.topLeftGetBtn = Utils.findRequiredViewAsType(view, R.id.T7, "field 'topLeftGetBtn'", Button.class);
        activity.topSettingsBtn = Utils.findRequiredViewAsType(view, R.id.X7, "field 'topSettingsBtn'", Button.class);
        activity.chipsBallanceTxt = Utils.findRequiredViewAsType(view, R.id.O7, "field 'chipsBallanceTxt'", MyTextView.class);
        activity.diamondsBallanceTxt = Utils.findRequiredViewAsType(view, R.id.Q7, "field 'diamondsBallanceTxt'", MyTextView.class);
        activity.topVipBtn = Utils.findRequiredViewAsType(view, R.id.Z7, "field 'topVipBtn'", Button.class);
        activity.topPiggyBtn = Utils.findRequiredViewAsType(view, R.id.U7, "field 'topPiggyBtn'", Button.class);
        activity.topPiggyTxt = Utils.findRequiredViewAsType(view, R.id.V7, "field 'topPiggyTxt'", MyTextView.class);
        activity.topFbBtn = Utils.findRequiredViewAsType(view, R.id.S7, "field 'topFbBtn'", Button.class);
        activity.settingsBalloon = Utils.findRequiredViewAsType(view, R.id.K7, "field 'settingsBalloon'", LinearLayout.class);
        activity.socialBalloon = Utils.findRequiredViewAsType(view, R.id.L7, "field 'socialBalloon'", FrameLayout.class);
        activity.luckywheelBalloon = Utils.findRequiredViewAsType(view, R.id.G7, "field 'luckywheelBalloon'", FrameLayout.class);
        activity.fbBalloon = Utils.findRequiredViewAsType(view, R.id.E7, "field 'fbBalloon'", LinearLayout.class);
        activity.userProfileBalloon = Utils.findRequiredViewAsType(view, R.id.b8, "field 'userProfileBalloon'", LinearLayout.class);
        activity.luckyWheelFreeBtn = Utils.findRequiredViewAsType(view, R.id.s7, "field 'luckyWheelFreeBtn'", FrameLayout.class);
        activity.luckyWheelSuperBtn = Utils.findRequiredViewAsType(view, R.id.u7, "field 'luckyWheelSuperBtn'", FrameLayout.class);
        // These five fields use the MyButton view class, so their layout views must be MyButton
        // instances.
        activity.settingsBtn = Utils.findRequiredViewAsType(view, R.id.y7, "field 'settingsBtn'", MyButton.class);
        activity.supportBtn = Utils.findRequiredViewAsType(view, R.id.z7, "field 'supportBtn'", MyButton.class);
        activity.gearBtn = Utils.findRequiredViewAsType(view, R.id.w7, "field 'gearBtn'", MyButton.class);
        activity.fanPageBtn = Utils.findRequiredViewAsType(view, R.id.v7, "field 'fanPageBtn'", MyButton.class);
        activity.logoutPageBtn = Utils.findRequiredViewAsType(view, R.id.x7, "field 'logoutPageBtn'", MyButton.class);
        activity.openInbox = Utils.findRequiredViewAsType(view, R.id.D7, "field 'openInbox'", FrameLayout.class);
        activity.openFriends = Utils.findRequiredViewAsType(view, R.id.C7, "field 'openFriends'", FrameLayout.class);
        // debugTxt is the last of the thirty bound fields; unbind clears the same thirty.
        activity.debugTxt = Utils.findRequiredViewAsType(view, R.id.r7, "field 'debugTxt'", MyTextView.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local lets the method clear the field first and still null the
        // activity's fields.
        MainMenuActivity activity = this.target;
        if (activity != null) {
            // Clearing target before the fields is what makes a repeated unbind reach the
            // exception below.
            target = null;
            // Releasing every view reference lets the views be collected while the activity itself
            // lives on.
            activity.mainlayout = null;
            activity.avatarImg = null;
            activity.userInfoPanel = null;
            activity.tutorialViewHandler = null;
            activity.videoRewardPanel = null;
            activity.topGetBtn = null;
            activity.topRightGetBtn = null;
            activity.topLeftGetBtn = null;
            activity.topSettingsBtn = null;
            activity.chipsBallanceTxt = null;
            activity.diamondsBallanceTxt = null;
            activity.topVipBtn = null;
            activity.topPiggyBtn = null;
            activity.topPiggyTxt = null;
            activity.topFbBtn = null;
            activity.settingsBalloon = null;
            activity.socialBalloon = null;
            activity.luckywheelBalloon = null;
            activity.fbBalloon = null;
            activity.userProfileBalloon = null;
            activity.luckyWheelFreeBtn = null;
            activity.luckyWheelSuperBtn = null;
            activity.settingsBtn = null;
            activity.supportBtn = null;
            activity.gearBtn = null;
            activity.fanPageBtn = null;
            activity.logoutPageBtn = null;
            activity.openInbox = null;
            activity.openFriends = null;
            activity.debugTxt = null;
            return;
        }
        // Reached when target is null, as after an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
