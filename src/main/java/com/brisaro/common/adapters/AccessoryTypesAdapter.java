/*
 * Lists accessory types as single-text rows, reusing layout b, with the row at selectedPosition
 * drawn with drawable d and color d and every other row with c. Replacing the list or moving the
 * selection each triggers notifyDataSetChanged. The list is referenced as given, so later changes
 * to it show up at the next redraw.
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
import com.brisaro.common.platform.responses.AccessoryTypeResponse;

import java.util.List;

/**
 * Adapter for displaying all the accessory types.
 *
 */
public class AccessoryTypesAdapter extends BaseAdapter {

    public final Context context;

    public LayoutInflater inflater;
    public List<AccessoryTypeResponse> accessoryTypes;
    /**
     * Starts at 0, so the first type is highlighted before any call to setSelectedPosition. It is
     * not cleared when setAccessoryTypes swaps the list.
     */
    public int selectedPosition;

    public AccessoryTypesAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable across list updates.
        return position;
    }

    @Override
    public AccessoryTypeResponse getItem(int position) {
        // Relies on getCount to keep positions in range. A null list gives a count of 0, so this
        // is never reached then.
        return accessoryTypes.get(position);
    }

    public void setAccessoryTypes(List<AccessoryTypeResponse> accessoryTypes) {
        this.accessoryTypes = accessoryTypes;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return (accessoryTypes == null ? 0 : accessoryTypes.size());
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
        // The row width follows the parent's current width on every bind, which also applies to
        // recycled views.
        view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
        holder = (ViewHolder) view.getTag();
        AccessoryTypeResponse accessoryType = getItem(position);
        // The empty-string concatenation shows a null name as "null".
        holder.nameText.setText(accessoryType.name + "");
        holder.nameText.setBackgroundResource(selectedPosition == position ? R.drawable.d : R.drawable.c);
        holder.nameText.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.d : R.color.c));
        return view;
    }

    /**
     * Caches the text view in the row's tag, so findViewById runs only for newly inflated rows.
     */
    public static class ViewHolder {
        public TextView nameText;
    }

}
