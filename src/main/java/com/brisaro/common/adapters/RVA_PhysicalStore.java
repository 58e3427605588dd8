/*
 * Binds a list of PhysicalStoreItem rows. Each row shows the uppercased name, a price converted
 * from cents, and a lock state that decides the price background and whether the lock views show.
 * Tapping an unlocked row pulses it and then hands the item to the listener. Tapping a locked row
 * shakes the lock icon instead. A single timestamp shared by all rows drops taps that come within
 * 667 ms of the last accepted one.
 */
package com.brisaro.common.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.PhysicalStoreItem;
import unnamed.ScreenUtils;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class RVA_PhysicalStore extends RecyclerView.Adapter<RVA_PhysicalStore.ViewHolder_PhysicalStore> {

    public interface IPhysicalStoreAdapterListener {
        void onItemSelected(PhysicalStoreItem item);
    }


    /**
     * Starts empty. setItems can replace it with null, which getItemCount reports as zero rows.
     */
    public List<PhysicalStoreItem> items = new ArrayList<>();
    public Context context;

    public IPhysicalStoreAdapterListener listener;


    public RVA_PhysicalStore(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder_PhysicalStore onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout, inflated with the parent's context.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.q0, parent, false);

        return new ViewHolder_PhysicalStore(itemView);
    }

    /**
     * A single adapter-level field, so a tap on one row also blocks taps on every other row for
     * the debounce window.
     */
    public long lastClickTime;

    @Override
    public void onBindViewHolder(final ViewHolder_PhysicalStore holder, int position) {
        final PhysicalStoreItem item = items.get(position);

        holder.nameText.setText(item.name.toUpperCase());
        applyTextShadow(holder.nameText);

        holder.unlockText.setText("UNLOCKS AT LV " + item.unlockGameLevel);
        holder.unlockText.setVisibility(item.isUnlocked ? View.GONE : View.VISIBLE);

        // priceCents 1999 divided by 100f gives 19.99, shown as "$19.99".
        holder.priceText.setText("$" + (item.priceCents / 100f));
        holder.lockIcon.setVisibility(item.isUnlocked ? View.GONE : View.VISIBLE);
        holder.lockBadge.setVisibility(item.isUnlocked ? View.GONE : View.VISIBLE);

        // Unlocked rows get the M0 background and an enabled price. Locked rows get N0 and are
        // disabled, and both states are reset on every bind.
        if (item.isUnlocked) {
            holder.priceText.setBackgroundResource(R.drawable.M0);
            holder.priceText.setEnabled(true);
        } else {
            holder.priceText.setBackgroundResource(R.drawable.N0);
            holder.priceText.setEnabled(false);
        }

        // The listener captures this bind's item and holder, and each rebind replaces it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 667 ms of the last accepted one, on any row, is ignored and does
                // not move the timestamp.
                if (System.currentTimeMillis() - lastClickTime < 667L) {
                    // Block duplicate clicks
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                if (item.isUnlocked) {

                    AnimatorSet animations = new AnimatorSet();
                    // Both axes scale 1 to 1.06 to 1 over 500 ms with BACK_OUT easing.
                    final int duration = 500;

                    ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(holder.container, "scaleX", 1f, 1.06f, 1f).setDuration(duration);
                    ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(holder.container, "scaleY", 1f, 1.06f, 1f).setDuration(duration);

                    scaleXUp.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                    scaleYUp.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                    animations.playTogether(scaleXUp, scaleYUp);
                    animations.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener is read when the animation ends, so setListener(null)
                            // during the pulse means no callback.
                            if (listener != null) {
                                listener.onItemSelected(item);
                            }
                        }
                    });

                    animations.start();
                } else {
                    // Locked item: animate the lock icon

                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.a);
                    // Overrides the duration of the R.anim.a animation to match the 667 ms
                    // debounce window.
                    shake.setDuration(667);

                    holder.lockIcon.startAnimation(shake);
                }
            }
        });

        // The fallback bitmap is decoded from R.drawable.W again on every bind.
        ScreenUtils.loadBitmapUrl(context, holder.productImage, item.productImageUrl,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.W));
    }

    public void setListener(IPhysicalStoreAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PhysicalStoreItem> items) {
        // Stores the reference only, with no notify call.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the default type, which matches the single layout used by
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void applyTextShadow(MyTextView view) {
        // For a text size of 40 px, this gives a radius of 6, dx 4 and dy 2.
        view.setShadowLayer((int) (view.getTextSize() * 0.17f),
                (int) (view.getTextSize() * 0.1f),
                (int) (view.getTextSize() * 0.05f),
                ResourcesCompat.getColor(context.getResources(), R.color.f, null));
    }


    /**
     * Looks up the row's views once, when the holder is created, so later binds reuse them.
     */
    public class ViewHolder_PhysicalStore extends RecyclerView.ViewHolder {

        public MyTextView priceText;
        public MyTextView nameText;
        public MyTextView unlockText;
        public ImageView lockIcon;
        public ImageView lockBadge;
        public FrameLayout container;
        public ImageView productImage;

        public ViewHolder_PhysicalStore(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.K9);
            priceText = itemView.findViewById(R.id.H9);
            nameText = itemView.findViewById(R.id.M9);
            unlockText = itemView.findViewById(R.id.N9);
            lockIcon = itemView.findViewById(R.id.J9);
            lockBadge = itemView.findViewById(R.id.I9);
            productImage = itemView.findViewById(R.id.L9);
        }
    }

}
