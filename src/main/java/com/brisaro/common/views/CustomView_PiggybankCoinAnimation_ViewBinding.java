/*
 * Binds four views of a piggybank coin animation view into its fields from a source view, and
 * clears them again on unbind. The constructor fills the fields by id, while unbind nulls them and
 * drops the target, so a second unbind throws.
 */
package com.brisaro.common.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.R;

public class CustomView_PiggybankCoinAnimation_ViewBinding implements Unbinder {
  public CustomView_PiggybankCoinAnimation target;

  public CustomView_PiggybankCoinAnimation_ViewBinding(CustomView_PiggybankCoinAnimation target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or the view is not of the given class,
    // so every id must be present in the layout.
    target.wContainer_Main = Utils.findRequiredViewAsType(source, R.id.piggybank_coin_anim_container_main, "field 'wContainer_Main'", FrameLayout.class);
    target.wIV_coin = Utils.findRequiredViewAsType(source, R.id.piggybank_coin_anim_iv_coin, "field 'wIV_coin'", ImageView.class);
    target.wContainer_piggyAndFlash = Utils.findRequiredViewAsType(source, R.id.piggybank_coin_anim_container_piggy_and_flash, "field 'wContainer_piggyAndFlash'", ViewGroup.class);
    target.wIV_flash = Utils.findRequiredViewAsType(source, R.id.piggybank_coin_anim_iv_flash, "field 'wIV_flash'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomView_PiggybankCoinAnimation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wContainer_Main = null;
    target.wIV_coin = null;
    target.wContainer_piggyAndFlash = null;
    target.wIV_flash = null;
  }
}
