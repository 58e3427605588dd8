/*
 * Binds an AvatarsDialog to its layout. The constructor looks up each view by resource id inside
 * the given source view and writes it into the dialog's matching field, and unbind later clears
 * those same fields. Between the two calls the binding holds the dialog in target. unbind can run
 * once, after construction, and a second call throws.
 */
package com.brisaro.common.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.AvatarChooser;
import com.brisaro.common.views.MyTextView;

public class AvatarsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a repeated unbind is detected.
   */
  public AvatarsDialog target;

  /**
   * Each lookup throws if the id is absent under source or the view is not of the stated class, so
   * the layout and these field types must agree. The quoted text names the field in that error
   * message. Every lookup here is a required one.
   */
  public AvatarsDialog_ViewBinding(AvatarsDialog target, View source) {
    this.target = target;

    target.newAvatarsTab = Utils.findRequiredViewAsType(source, R.id.newAvatarsTab, "field 'newAvatarsTab'", MyTextView.class);
    target.oldAvatarsTab = Utils.findRequiredViewAsType(source, R.id.oldAvatarsTab, "field 'oldAvatarsTab'", MyTextView.class);
    target.avatarBuilderTab = Utils.findRequiredViewAsType(source, R.id.avatarBuilderTab, "field 'avatarBuilderTab'", MyTextView.class);
    target.maleTab = Utils.findRequiredViewAsType(source, R.id.maleTab, "field 'maleTab'", MyTextView.class);
    target.femaleTab = Utils.findRequiredViewAsType(source, R.id.femaleTab, "field 'femaleTab'", MyTextView.class);
    target.skinColorTab = Utils.findRequiredViewAsType(source, R.id.skinColorTab, "field 'skinColorTab'", MyTextView.class);
    target.skinColorParent = Utils.findRequiredViewAsType(source, R.id.skinColorParent, "field 'skinColorParent'", LinearLayout.class);
    target.optionsTabs = Utils.findRequiredViewAsType(source, R.id.optionsTabs, "field 'optionsTabs'", LinearLayout.class);
    target.skinColor1 = Utils.findRequiredViewAsType(source, R.id.skinColor1, "field 'skinColor1'", ImageButton.class);
    target.skinColor2 = Utils.findRequiredViewAsType(source, R.id.skinColor2, "field 'skinColor2'", ImageButton.class);
    target.skinColor3 = Utils.findRequiredViewAsType(source, R.id.skinColor3, "field 'skinColor3'", ImageButton.class);
    target.skinColor4 = Utils.findRequiredViewAsType(source, R.id.skinColor4, "field 'skinColor4'", ImageButton.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.saveBtn, "field 'saveBtn'", LinearLayout.class);
    target.saveBtnDiamond = Utils.findRequiredViewAsType(source, R.id.saveBtnDiamond, "field 'saveBtnDiamond'", ImageView.class);
    target.saveBtnTxt = Utils.findRequiredViewAsType(source, R.id.saveBtnTxt, "field 'saveBtnTxt'", MyTextView.class);
    target.avatarSetsChooserParent = Utils.findRequiredViewAsType(source, R.id.avatarSetsChooserParent, "field 'avatarSetsChooserParent'", FrameLayout.class);
    // AvatarChooser is checked as the view's class here, so the layout must declare that view type
    // for avatarSetsChooser.
    target.avatarSetsChooser = Utils.findRequiredViewAsType(source, R.id.avatarSetsChooser, "field 'avatarSetsChooser'", AvatarChooser.class);
    target.avatarSetsChooserBackGlow = Utils.findRequiredViewAsType(source, R.id.avatarSetsChooserBackGlow, "field 'avatarSetsChooserBackGlow'", ImageView.class);
    target.realisticAvatarsParent = Utils.findRequiredViewAsType(source, R.id.realisticAvatarsParent, "field 'realisticAvatarsParent'", FrameLayout.class);
    target.realisticAvatarsRcv = Utils.findRequiredViewAsType(source, R.id.realisticAvatarsRcv, "field 'realisticAvatarsRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // This check makes unbind single-use: after the first call target is null, and any further
    // call throws IllegalStateException.
    AvatarsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the views be released with the layout. The dialog must not
    // use these fields after unbind, because they are now null.
    target.newAvatarsTab = null;
    target.oldAvatarsTab = null;
    target.avatarBuilderTab = null;
    target.maleTab = null;
    target.femaleTab = null;
    target.skinColorTab = null;
    target.skinColorParent = null;
    target.optionsTabs = null;
    target.skinColor1 = null;
    target.skinColor2 = null;
    target.skinColor3 = null;
    target.skinColor4 = null;
    target.saveBtn = null;
    target.saveBtnDiamond = null;
    target.saveBtnTxt = null;
    target.avatarSetsChooserParent = null;
    target.avatarSetsChooser = null;
    target.avatarSetsChooserBackGlow = null;
    target.realisticAvatarsParent = null;
    target.realisticAvatarsRcv = null;
  }
}
