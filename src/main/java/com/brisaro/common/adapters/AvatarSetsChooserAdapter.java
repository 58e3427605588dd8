/*
 * Builds accessory-set tiles in code rather than from a layout, sizing every part as a fraction of
 * parentView's height, and hands each set's preview to ScreenUtils for loading. Each tile stacks
 * an image frame above a price row that holds a badge icon and a price text. Child views are
 * created once per new tile, so a recycled tile keeps the sizes computed from the parent height at
 * the time it was first built.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetAvatarSetPreviewImageRequest;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class AvatarSetsChooserAdapter extends BaseAdapter {

    public List<AccessorySetResponse> accessorySets;
    public Context context;
    public View parentView;
    /**
     * Sent with each set id in the GetAvatarSetPreviewImageRequest for that tile's preview.
     */
    public String imageKey;

    public AvatarSetsChooserAdapter(Context context, View parentView, String imageKey) {
        this.context = context;
        this.parentView = parentView;
        this.imageKey = imageKey;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        BitmapFactory.decodeResource(context.getResources(), R.drawable.W, bitmapOptions);
    }

    public AccessorySetResponse getItem(int position) {
        return accessorySets.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<AccessorySetResponse> getAccessorySets() {
        return accessorySets;
    }

    /**
     * Keeps the caller's list reference and redraws.
     */
    public void setAccessorySets(List<AccessorySetResponse> accessorySets) {
        this.accessorySets = accessorySets;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty.
        return accessorySets == null ? 0 : accessorySets.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (parentView != null) {
            if (convertView == null) {
                // Every size below is a fraction of h. For example, with h = 1000 px the image is
                // 630 by 830 px, the price row is 90 px high with a 25 px top margin, the badge is
                // 76 by 76 px and the price text is 75 px. Before parentView has been laid out,
                // getHeight returns 0 and every size becomes 0.
                int h = parentView.getHeight();
                LinearLayout mainLayout = new LinearLayout(context);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                holder = new ViewHolder();
                holder.setNameText(new MyTextView(context));
                holder.setImageFrame(new FrameLayout(context));
                holder.setImageView(new ImageView(context));
                holder.setPriceRow(new LinearLayout(context));
                holder.setPriceText(new MyTextView(context));
                holder.setBadgeIcon(new ImageView(context));
                LinearLayout.LayoutParams nT_LP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nT_LP.gravity = Gravity.CENTER;
                nT_LP.setMargins(0, 0, 0, (int) (CommonApplication.getInstance().getDisplayMetrics().density * 1));
                holder.getNameText().setLayoutParams(nT_LP);
                holder.getNameText().setGravity(Gravity.CENTER);
                holder.getNameText().setTextColor(Color.WHITE);
                holder.getNameText().setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.065f);
                // The image view and its frame share this one LayoutParams object, so the frame
                // has exactly the image's size. FIT_XY then stretches the preview to fill that
                // box.
                LinearLayout.LayoutParams iV_LP = new LayoutParams((int) (h * 0.63f), (int) (h * 0.83f));
                iV_LP.gravity = Gravity.CENTER;
                holder.getImageView().setLayoutParams(iV_LP);
                holder.getImageView().setScaleType(ScaleType.FIT_XY);
                holder.getImageView().setAdjustViewBounds(true);
                holder.getImageFrame().setLayoutParams(iV_LP);
                holder.getImageFrame().addView(holder.getImageView());
                // The margin factor is a double, and the cast truncates toward zero, so h = 1010
                // gives a 25 px margin.
                LinearLayout.LayoutParams pR_LP = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (h * 0.09f));
                pR_LP.gravity = Gravity.CENTER;
                pR_LP.setMargins(0, (int) (h * 0.025), 0, 0);
                // The badge is a square whose side is 7.6% of h.
                LinearLayout.LayoutParams bI_LP = new LayoutParams((int) (h * 0.076f), (int) (h * 0.076f));
                bI_LP.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams pT_LP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pT_LP.gravity = Gravity.CENTER;
                holder.getBadgeIcon().setLayoutParams(bI_LP);
                holder.getBadgeIcon().setImageResource(R.drawable.A0);
                holder.getBadgeIcon().setScaleType(ScaleType.FIT_CENTER);
                holder.getPriceText().setGravity(Gravity.CENTER);
                holder.getPriceText().setTextColor(Color.WHITE);
                // A size in raw pixels ties the text to h and ignores the user's font scale
                // setting.
                holder.getPriceText().setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.075f);
                holder.getPriceText().setLayoutParams(pT_LP);
                // The badge and the price text sit side by side, centered on background m1.
                holder.getPriceRow().setOrientation(LinearLayout.HORIZONTAL);
                holder.getPriceRow().setBackgroundResource(R.drawable.m1);
                holder.getPriceRow().setGravity(Gravity.CENTER);
                holder.getPriceRow().addView(holder.getBadgeIcon());
                holder.getPriceRow().addView(holder.getPriceText());
                holder.getPriceRow().setLayoutParams(pR_LP);
                // Tile order from top to bottom is the image frame, then the price row.
                mainLayout.addView(holder.getImageFrame());
                mainLayout.addView(holder.getPriceRow());
                view = mainLayout;
                view.setTag(holder);
            } else {
                view = convertView;
                // Recycled tiles reuse their holder, so the layout work above runs only once per
                // tile.
                holder = (ViewHolder) view.getTag();
            }
            AccessorySetResponse accessorySetResponse = getItem(position);
            holder.getNameText().setText(accessorySetResponse.name);
            // A nonzero sum is shown as a plain number, for example 250 shows "250". A zero sum
            // shows string a1 instead.
            holder.getPriceText().setText(accessorySetResponse.sum != 0 ? accessorySetResponse.sum + "" : context.getString(R.string.a1));
            // The badge appears only for positive sums, so a zero sum hides it.
            holder.getBadgeIcon().setVisibility(accessorySetResponse.sum <= 0 ? View.GONE : View.VISIBLE);
            // A fresh preview request built from this set's id and imageKey is issued on every
            // bind, including for recycled tiles.
            ScreenUtils.loadAvatarPreview(context, holder.getImageView(), new GetAvatarSetPreviewImageRequest(accessorySetResponse.id, imageKey));
        }
        return view;
    }

    /**
     * An inner holder bound to the adapter instance that stores a tile's child views. Each setter
     * returns the value it stored, so a view can be created and assigned in a single call.
     */
    public class ViewHolder {
        public MyTextView getNameText() {
            return nameText;
        }

        public MyTextView setNameText(MyTextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        public MyTextView nameText;

        public FrameLayout getImageFrame() {
            return imageFrame;
        }

        public FrameLayout setImageFrame(FrameLayout imageFrame) {
            this.imageFrame = imageFrame;
            return imageFrame;
        }

        public FrameLayout imageFrame;

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView setImageView(ImageView imageView) {
            this.imageView = imageView;
            return imageView;
        }

        public ImageView imageView;

        public LinearLayout getPriceRow() {
            return priceRow;
        }

        public LinearLayout setPriceRow(LinearLayout priceRow) {
            this.priceRow = priceRow;
            return priceRow;
        }

        public LinearLayout priceRow;

        public MyTextView getPriceText() {
            return priceText;
        }

        public MyTextView setPriceText(MyTextView priceText) {
            this.priceText = priceText;
            return priceText;
        }

        public MyTextView priceText;

        public ImageView getBadgeIcon() {
            return badgeIcon;
        }

        public ImageView setBadgeIcon(ImageView badgeIcon) {
            this.badgeIcon = badgeIcon;
            return badgeIcon;
        }

        public ImageView badgeIcon;
    }

}
