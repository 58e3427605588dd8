/*
 * Shows accessory sets as single-text rows, each row highlighted with drawable d and color d when
 * its position equals selectedPosition and drawn with c otherwise. The list and the selection are
 * set through setters that each trigger a redraw. The list is kept as the reference the caller
 * passed in, not copied.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.AccessorySetResponse;

import java.util.List;

/**
 * Adapter for displaying the accessory sets.
 *
 */
public class AccessorySetAdapter extends BaseAdapter {

    public final Context context;

    public LayoutInflater inflater;
    public List<AccessorySetResponse> accessorySets;
    /**
     * Defaults to 0, so the first row looks selected until setSelectedPosition is called. Setting
     * a new list does not reset it, so an index past the new end highlights no row.
     */
    public int selectedPosition;

    public AccessorySetAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids and change whenever the list is reordered.
        return position;
    }

    @Override
    public AccessorySetResponse getItem(int position) {
        // Safe only below getCount. With a null list the count is 0, so the list view never calls
        // this.
        return accessorySets.get(position);
    }

    public void setAccessorySets(List<AccessorySetResponse> accessorySets) {
        this.accessorySets = accessorySets;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (accessorySets == null ? 0 : accessorySets.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.b, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.r);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Every bind stretches the row to the parent's current width, including recycled rows.
        view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
        holder = (ViewHolder) view.getTag();
        AccessorySetResponse accessorySet = getItem(position);
        // A null set name renders as "null" because of the string concatenation.
        holder.nameText.setText(accessorySet.name + "");
        holder.nameText.setBackgroundResource(selectedPosition == position ? R.drawable.d : R.drawable.c);
        holder.nameText.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.d : R.color.c));
        return view;
    }

    /**
     * Holds the row's only text view in the row's tag, so it is looked up once per inflated row.
     */
    public static class ViewHolder {
        public TextView nameText;
    }

}
