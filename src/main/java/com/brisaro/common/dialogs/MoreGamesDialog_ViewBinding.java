/*
 * Looks up the three views of MoreGamesDialog by id and assigns them to its fields, which
 * ButterKnife.bind uses, and clears those fields again on unbind.
 */
package com.brisaro.common.dialogs;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

public class MoreGamesDialog_ViewBinding implements Unbinder {
  public MoreGamesDialog target;

  public MoreGamesDialog_ViewBinding(MoreGamesDialog target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.wParentView = Utils.findRequiredViewAsType(source, R.id.more_games_parent, "field 'wParentView'", FrameLayout.class);
    target.wRV_RecyclerView = Utils.findRequiredViewAsType(source, R.id.more_games_recycler, "field 'wRV_RecyclerView'", RecyclerView.class);
    target.wMTV_Footer = Utils.findRequiredViewAsType(source, R.id.more_games_footer, "field 'wMTV_Footer'", MyTextView.class);
  }

  @Override
  public void unbind() {
    MoreGamesDialog target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wParentView = null;
    target.wRV_RecyclerView = null;
    target.wMTV_Footer = null;
  }
}
