package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import unnamed.ScreenUtils;

import java.util.List;

/** A gift adapter for the virtual gifts panel that loads the image of each gift,
 * using the given bitmap as a placeholder, and repeats the gifts endlessly.
 *
 */
public class VirtualGiftsAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public Bitmap placeholderBitmap;
    public List<VirtualGiftResponse> gifts;
    public int imageSize;

    /** Creates the adapter.
     * @param ctx the context
     * @param placeholderBitmap the image shown while a gift image is not available
     */
    public VirtualGiftsAdapter(Context ctx, Bitmap placeholderBitmap) {
        context = ctx;
        this.placeholderBitmap = placeholderBitmap;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A near-infinite count lets the list scroll endlessly, with every position wrapped by
        // modulo. gifts must be set before the list asks for items or ids, since both divide by
        // its size; an empty list gives no items.
        if (gifts != null && gifts.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE; // increase the end-of-array illusion
    }

    @Override
    public VirtualGiftResponse getItem(int position) {
        // With 5 gifts, position 12 maps to gift 2.
        return gifts.get(position % gifts.size());
    }

    public void setGifts(List<VirtualGiftResponse> gifts){
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * This does not refresh the list. The new size applies to views bound afterwards.
     */
    public void setImageSize(int size){
        imageSize = size;
    }

    @Override
    public long getItemId(int position) {
        // Ids repeat every gifts.size() positions.
        return position % gifts.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.virtual_gift_item, parent, false);
            holder = new ViewHolder();
            holder.giftImage = (ImageView) view.findViewById(R.id.gift_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (gifts != null){
            // The position is already reduced here, and reducing it again in getItem gives the
            // same index.
            VirtualGiftResponse response = this.getItem(position % gifts.size());
            try {
                ScreenUtils.loadBitmap(context, holder.giftImage, new GetVirtualGiftImageRequest(response.id, imageSize), placeholderBitmap);
            }catch (OutOfMemoryError e){
                holder.giftImage.setImageBitmap(placeholderBitmap);
                e.printStackTrace();
            }
        }
        
        return view;
    }

    public static class ViewHolder {
        public ImageView giftImage;
    }

}
