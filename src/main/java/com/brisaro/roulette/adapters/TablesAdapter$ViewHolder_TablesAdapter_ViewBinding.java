/*
 * Looks up the five row views of a TablesAdapter.ViewHolder_TablesAdapter by id, assigns them to
 * its fields, and nulls them again on unbind. ButterKnife.bind finds this class by the holder's
 * binary class name plus "_ViewBinding", so the two names must stay in step.
 */
package com.brisaro.roulette.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

public class TablesAdapter$ViewHolder_TablesAdapter_ViewBinding implements Unbinder {
  private TablesAdapter.ViewHolder_TablesAdapter target;

  public TablesAdapter$ViewHolder_TablesAdapter_ViewBinding(TablesAdapter.ViewHolder_TablesAdapter target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row view or the view has a different type,
    // so the row layout must contain all five.
    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", MyTextView.class);
    target.players = Utils.findRequiredViewAsType(source, R.id.players, "field 'players'", MyTextView.class);
    target.minMax = Utils.findRequiredViewAsType(source, R.id.minMax, "field 'minMax'", MyTextView.class);
    target.wMTV_seatAvailabilityIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'wMTV_seatAvailabilityIndicator'", MyTextView.class);
    target.itemlv = Utils.findRequiredViewAsType(source, R.id.itemlv, "field 'itemlv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TablesAdapter.ViewHolder_TablesAdapter target = this.target;
    // Unbinding works once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;
    target.players = null;
    target.minMax = null;
    target.wMTV_seatAvailabilityIndicator = null;
    target.itemlv = null;
  }
}
