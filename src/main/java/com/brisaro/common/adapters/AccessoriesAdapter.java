/*
 * Shows the accessories of one accessory type as list rows, each with a name, a price state, an
 * equipped highlight and a picture that loads in the background. The constructor's maps and sets
 * are held by reference and read again on every bind, so a caller can change owned, equipped or
 * loading data in place and then ask for a redraw. A row whose image has not started gets an
 * AccessoryImageLoader submitted to the activity's executor, which shares the pictures,
 * loadingStates and observers collections. Any notification from an AccessoryImageLoader received
 * through update rebinds every visible row.
 */
package com.brisaro.common.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Picture;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Adapter for displaying all the accessories and their corresponding prices later if they are bought or purchased.
 *
 */
public class AccessoriesAdapter extends BaseAdapter implements Observer {

    /**
     * Loading state per accessory. getView treats a missing entry the same as NOT_STARTED.
     */
    public final Map<AccessoryResponse, AvatarLoadingState> loadingStates;
    /**
     * Picture and its bounds per accessory. getView reads this map only when the state is
     * FINISHED, and it expects an entry to exist by then.
     */
    public final Map<AccessoryResponse, Pair<Picture, AvatarBuilderActivity.Rectangle>> pictures;
    public final Context context;
    /**
     * Keyed by accessory type id, so at most one accessory per type counts as equipped.
     */
    public final Map<Long, AccessoryResponse> equippedAccessories;
    public final Set<Long> ownedIds;
    public final Set<Observer> observers;

    public LayoutInflater inflater;
    /**
     * Its accessoriesResponse list supplies the rows. It stays null until setAccessoryType is
     * called, and getCount then reports zero rows.
     */
    public AccessoryTypeResponse accessoryType;

    public AccessoriesAdapter(Context context,
            Map<AccessoryResponse, AvatarLoadingState> loadingStates,
            Map<AccessoryResponse, Pair<Picture, AvatarBuilderActivity.Rectangle>> pictures,
            Map<Long, AccessoryResponse> equippedAccessories,
            Set<Long> ownedIds,
            Set<Observer> observers) {
        super();
        this.context = context;
        this.loadingStates = loadingStates;
        this.pictures = pictures;
        this.equippedAccessories = equippedAccessories;
        this.ownedIds = ownedIds;
        this.observers = observers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public AccessoryResponse getItem(int position) {
        // Callers must stay below getCount, which already covers a null type and a null list.
        return accessoryType.accessoriesResponse.get(position);
    }

    public void setAccessoryType(AccessoryTypeResponse accessoryType) {
        this.accessoryType = accessoryType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (accessoryType != null && accessoryType.accessoriesResponse != null) {
            size = accessoryType.accessoriesResponse.size();
        }
        return size;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.a, parent, false);
            holder = new ViewHolder();
            holder.priceText = (TextView) view.findViewById(R.id.q);
            holder.nameText = (TextView) view.findViewById(R.id.p);
            holder.imageView = (ImageView) view.findViewById(R.id.o);
            holder.loadingView = view.findViewById(R.id.C9);
            holder.coinIcon = (ImageView) view.findViewById(R.id.v2);
            holder.actionButton = (MyButton) view.findViewById(R.id.fa);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // The row width is reset to the parent's current width on every bind, including for
        // recycled rows.
        view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
        holder = (ViewHolder) view.getTag();
        AccessoryResponse accessory = getItem(position);
        // Ownership is looked up by id, while the loading state, the picture and the equipped
        // check are keyed on the accessory object itself.
        boolean isOwned = ownedIds.contains(accessory.id);
        // The image view draws from a Picture, and Canvas.drawPicture is not supported on
        // hardware-accelerated canvases in older Android releases, so a software layer is forced.
        holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A zero price takes precedence over ownership. For example, an owned item priced 0 shows
        // string a1, an owned item priced 500 shows T2, and an unowned item priced 500 shows the
        // abbreviated amount.
        if (accessory.price == 0) {
            holder.priceText.setText(context.getString(R.string.a1));
        } else if (isOwned) {
            holder.priceText.setText(context.getString(R.string.T2));
        } else {
            holder.priceText.setText(FormatMoney.formatAbbreviated(accessory.price));
        }
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        holder.nameText.setText(accessory.name + "");
        AvatarLoadingState loadState = loadingStates.get(accessory);
        // Clearing the bitmap keeps a recycled row from showing another accessory's picture. The
        // cast requires the context to be an AvatarBuilderActivity.
        if (loadState == null || loadState == AvatarLoadingState.NOT_STARTED) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(null);
            AvatarBuilderActivity activity = (AvatarBuilderActivity) context;
            activity.getExecutor().submit(new AvatarBuilderActivity.AccessoryImageLoader(accessory, activity, pictures, loadingStates, observers));
        } else if (loadState == AvatarLoadingState.FINISHED) {
            holder.loadingView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageDrawable(new AvatarBuilderActivity.AccessoryPictureDrawable(pictures.get(accessory).first, pictures.get(accessory).second));
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(null);
        }
        // A row counts as equipped only when its accessory is the one stored for its own type id.
        AccessoryResponse equipped = equippedAccessories.get(accessory.accessory_type_id);
        boolean isEquiped = (equipped != null && equipped.equals(accessory));
        view.setBackgroundResource(isEquiped ? R.drawable.d : R.drawable.c);
        // Priced, unowned rows show the coin and use color c, or d when equipped. Free or owned
        // rows hide the coin and use a, or b when equipped.
        if (accessory.price != 0 && !isOwned) {
            holder.coinIcon.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(context.getResources().getColor(isEquiped ? R.color.d : R.color.c));
        } else {
            holder.coinIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(isEquiped ? R.color.b : R.color.a));
        }
        // The name color depends on ownership alone. A free but unowned item therefore gets c or d
        // here, even though its price text uses a or b.
        holder.nameText.setTextColor(context.getResources().getColor(isEquiped ? (isOwned ? R.color.b : R.color.d) : (isOwned ? R.color.a : R.color.c)));
        holder.actionButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AvatarBuilderActivity.AccessoryImageLoader) {
            notifyDataSetChanged();
        }

    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView priceText;
        public TextView nameText;
        public ImageView imageView;
        public View loadingView;
        public ImageView coinIcon;
        public MyButton actionButton;
    }

}
