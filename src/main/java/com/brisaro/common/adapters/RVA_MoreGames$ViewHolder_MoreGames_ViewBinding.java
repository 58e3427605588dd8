/*
 * Looks up the eight views of an RVA_MoreGames.ViewHolder_MoreGames row in the source view by
 * resource id and stores them in the holder's public fields. unbind later clears those fields
 * again. It is a Butter Knife Unbinder, so these fields are filled while the holder is being built
 * and cleared on unbind.
 */
package com.brisaro.common.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

public class RVA_MoreGames$ViewHolder_MoreGames_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which marks the binding as cleared.
   */
  public RVA_MoreGames.ViewHolder_MoreGames target;

  public RVA_MoreGames$ViewHolder_MoreGames_ViewBinding(
      RVA_MoreGames.ViewHolder_MoreGames target, View source) {
    this.target = target;

    // The quoted field description is what Butter Knife puts in its error if the id is missing or
    // the view is not of the requested class.
    target.wLayout_parentView = Utils.findRequiredViewAsType(source, R.id.P6, "field 'wLayout_parentView'", RelativeLayout.class);
    target.wIV_itemBackground = Utils.findRequiredViewAsType(source, R.id.N6, "field 'wIV_itemBackground'", ImageView.class);
    target.wIV_gameIcon = Utils.findRequiredViewAsType(source, R.id.I6, "field 'wIV_gameIcon'", ImageView.class);
    target.wMTV_gameTitle = Utils.findRequiredViewAsType(source, R.id.M6, "field 'wMTV_gameTitle'", MyTextView.class);
    target.wMTV_gameSubtitle = Utils.findRequiredViewAsType(source, R.id.L6, "field 'wMTV_gameSubtitle'", MyTextView.class);
    target.wIV_gameInstalledGraphic = Utils.findRequiredViewAsType(source, R.id.J6, "field 'wIV_gameInstalledGraphic'", ImageView.class);
    target.wMTV_gameInstalledText = Utils.findRequiredViewAsType(source, R.id.K6, "field 'wMTV_gameInstalledText'", MyTextView.class);
    target.wLayout_installGame = Utils.findRequiredViewAsType(source, R.id.H6, "field 'wLayout_installGame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RVA_MoreGames.ViewHolder_MoreGames target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wLayout_parentView = null;
    target.wIV_itemBackground = null;
    target.wIV_gameIcon = null;
    target.wMTV_gameTitle = null;
    target.wMTV_gameSubtitle = null;
    target.wIV_gameInstalledGraphic = null;
    target.wMTV_gameInstalledText = null;
    target.wLayout_installGame = null;
  }
}
