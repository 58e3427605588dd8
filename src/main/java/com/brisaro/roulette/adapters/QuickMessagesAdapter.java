/*
 * Supplies the quick chat phrases from a string-array resource to a list widget, one centred text
 * row per phrase. The array is read once in the constructor, so the count and items stay fixed for
 * the adapter's lifetime, and an item's id equals its position.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

public class QuickMessagesAdapter extends BaseAdapter {

    /**
     * The array length cached at construction; assigning a new array to messages later does not
     * change it.
     */
    public final int count;

    public String[] messages;

    public LayoutInflater inflater;

    public QuickMessagesAdapter(final Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = context.getResources().getStringArray(R.array.quick_messages);

        this.count = this.messages.length;
    }

    @Override
    public String getItem(final int position) {
        return this.messages[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a recycled row is restyled and
        // refilled in the same way.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.quick_message_text_view_layout, parent, false);
        }

        // The view with this id must be a MyTextView or the cast throws.
        final TextView textView = (MyTextView) convertView.findViewById(R.id.quickMessageTextViewId);
        textView.setBackgroundResource(R.drawable.quick_message_left_right_shape_selector);
        textView.setText(this.getItem(position));
        textView.setTypeface(CommonApplication.getInstance().getRegularFont());
        textView.setGravity(Gravity.CENTER);
        return convertView;
    }
}
