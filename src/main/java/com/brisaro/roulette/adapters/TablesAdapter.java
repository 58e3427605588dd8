/*
 * Shows one row per table with its id, its seated players out of its total seats, its small bet,
 * and a seat indicator whose color reflects how many seats are free. setItems swaps the list and
 * can refresh it. getView reuses row views, keeps a ButterKnife-bound ViewHolder_TablesAdapter in
 * each view's tag, and hands the filling of each row to that holder's bind method.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.responses.TableResponse_2;

import java.util.List;

public class TablesAdapter extends BaseAdapter {

  List<TableResponse_2> items;
  LayoutInflater inflater;

  public TablesAdapter(Context ctx) {
    super();
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public TableResponse_2 getItem(int position) {
    return items.get(position);
  }

  /**
   * The list is kept by reference; when updateUI is false, the caller must call
   * notifyDataSetChanged itself before changes appear.
   */
  public void setItems(List<TableResponse_2> items, boolean updateUI) {
    this.items = items;
    if (updateUI) notifyDataSetChanged();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * id same as position in the list.
   */
  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder_TablesAdapter holder;
    if (convertView == null) {

      convertView = this.inflater.inflate(R.layout.table_list_item, parent, false);
      holder = new ViewHolder_TablesAdapter(convertView);
      convertView.setTag(holder);

    } else {
      holder = (ViewHolder_TablesAdapter) convertView.getTag();
    }

    // Each row, new or recycled, is forced to the parent's current width, with a height that wraps
    // its content.
    convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

    holder.bind(getItem(position));

    return convertView;
  }


  public static class ViewHolder_TablesAdapter {
    @BindView(R.id.table) public MyTextView table;
    @BindView(R.id.players) public MyTextView players;
    @BindView(R.id.minMax) public MyTextView minMax;
    @BindView(R.id.indicator) public MyTextView wMTV_seatAvailabilityIndicator;
    @BindView(R.id.itemlv) public LinearLayout itemlv;
    public ViewHolder_TablesAdapter(View view) {
      // The Unbinder that bind returns is discarded, so these views are never unbound.
      ButterKnife.bind(this, view);
    }

    public void bind(TableResponse_2 tableItem) {
      table.setText(String.valueOf(tableItem.id));
      // Occupancy is shown as playing/total, e.g. "3/6", and the next view shows only smallBet.
      players.setText(String.valueOf(tableItem.seatsPlaying) + "/" + String.valueOf(tableItem.seats));
      minMax.setText(FormatMoney.formatAbbreviated(tableItem.smallBet));
      wMTV_seatAvailabilityIndicator.setText(Html.fromHtml("&#9679;"));

      // Free seats pick the indicator color, checked in this order: 0 free (e.g. 6 of 6 seated) is
      // red, 1 free gets the second color, an empty table gets the third, and any other count gets
      // the fourth; an empty one-seat table hits the 1-free case first.
      int awayFromFree = tableItem.seats - tableItem.seatsPlaying;
      if (awayFromFree == 0) {
        wMTV_seatAvailabilityIndicator.setTextColor(Color.RED);
      } else if (awayFromFree == 1) {
        wMTV_seatAvailabilityIndicator.setTextColor(0XFFFF9900);
      } else if (tableItem.seatsPlaying == 0) {
        wMTV_seatAvailabilityIndicator.setTextColor(0XFF00FFCE);
      } else {
        wMTV_seatAvailabilityIndicator.setTextColor(0XFF33CC00);
      }
    }
  }


}
