/*
 * Backs a RecyclerView of avatar choices with a single selection held in selectedPosition. Each
 * bind shows either a price or a resource string, sets the avatar image, and picks one of two
 * frame backgrounds depending on whether the row is the selected one. A row click reports the
 * avatar to the listener, moves selectedPosition and rebinds every row, so only one frame shows as
 * selected. setAvatars and setListener must be called before selectFirst or getSelectedAvatar,
 * because both index the list directly.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class RVA_RealisticAvatarsAdapter extends RecyclerView.Adapter<RVA_RealisticAvatarsAdapter.MyViewHolder>  {

    public List<RealisticAvatarResponse> avatars = new ArrayList<>();
    public RealisticAvatarsAdapterListener listener;
    /**
     * Adapter position of the highlighted avatar. It keeps its value when setAvatars replaces the
     * list, so getSelectedAvatar expects it to be within the new list's size.
     */
    public int selectedPosition = 0;
    public Context context;

    public RVA_RealisticAvatarsAdapter(Context context) {
        this.context = context;
    }

    public interface RealisticAvatarsAdapterListener {
        void onAvatarSelected(RealisticAvatarResponse avatarResponse);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public CircleImageView avatarImage;
        public ImageView priceIcon;
        public MyTextView priceText;

        public ImageView frameImage;

        public MyViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.Y9);

            LinearLayout linearLayout = view.findViewById(R.id.W9);

            avatarImage = view.findViewById(R.id.U9);
            frameImage = view.findViewById(R.id.V9);
            priceIcon = view.findViewById(R.id.X9);
            priceText = view.findViewById(R.id.Z9);
        }
    }

    @Override
    public RVA_RealisticAvatarsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.l, parent, false);

        return new RVA_RealisticAvatarsAdapter.MyViewHolder(itemView);
    }

    /**
     * Requires a non-empty list and a non-null listener; the click path checks the listener, but
     * this method does not. It does not notify the adapter, so frames change only on the next
     * bind.
     */
    public void selectFirst()
    {
        selectedPosition = 0;
        listener.onAvatarSelected(avatars.get(0));
    }

    public void setListener(RealisticAvatarsAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must trigger a
     * refresh for new rows to appear.
     */
    public void setAvatars(List<RealisticAvatarResponse> avatars) {
        this.avatars = avatars;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RealisticAvatarResponse avatar = avatars.get(position);

        // Non-negative ids load their image from avatar.url; negative ids skip the URL and use a
        // bundled drawable.
        if(avatar.id >= 0) {
            // The price shows only when it is nonzero and not purchased. For example, price 50
            // with purchased false shows the icon and 50, while purchased true hides the icon and
            // shows the resource string.
            if (avatar.diamondsPrice != 0 && !avatar.purchased) {
                holder.priceIcon.setVisibility(View.VISIBLE);
                holder.priceText.setText(String.valueOf(avatar.diamondsPrice));
            } else {
                holder.priceIcon.setVisibility(View.GONE);
                holder.priceText.setText(context.getString(R.string.a1));
            }
            ScreenUtils.loadUrl(context, holder.avatarImage, avatar.url);
        }
        else
        {
            holder.priceIcon.setVisibility(View.GONE);
            holder.priceText.setText("FB PIC");

            // The drawable is decoded and rounded again on every bind of such a row, with nothing
            // cached between binds.
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.e);
            int borderRadius = 1000;
            RoundedCornersImgTransformation transformation = new RoundedCornersImgTransformation(borderRadius, 0, RoundedCornersImgTransformation.CornerType.ALL);
            Bitmap dst = transformation.transform(src);
            holder.avatarImage.setImageBitmap(dst);
        }

        if(position == selectedPosition)
        {
            holder.frameImage.setBackgroundResource(R.drawable.g);
        }
        else {
            holder.frameImage.setBackgroundResource(R.drawable.f);
        }

        // The listener captures this bind's position and avatar. These stay current because
        // notifyDataSetChanged rebinds every row after each click.
        holder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(listener != null) {
                    listener.onAvatarSelected(avatar);
                }

                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    public RealisticAvatarResponse getSelectedAvatar()
    {
        return avatars.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list, as setAvatars(null) would leave, counts as empty.
        return avatars == null ? 0 : avatars.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
