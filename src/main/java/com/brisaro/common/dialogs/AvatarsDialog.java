/*
 * Switches between two panels: the realistic avatars list, and the accessory set chooser with its
 * sex and skin colour options and save button. The listener is told on each switch so it can load
 * or clear data. Its answers come back through setRealisticAvatars, setAccessoryTypes and
 * setPurchasedAccessories. updateAccessoryList then rebuilds the chooser from the sets of the
 * chosen sex, and selectSet shows the price still owed for the selected set, which is the sum of
 * its accessories not yet purchased. Saving hands that price, the set's accessories and the owned
 * ones to the listener.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brisaro.common.R;
import com.brisaro.common.adapters.AvatarSetsChooserAdapter;
import com.brisaro.common.adapters.RVA_RealisticAvatarsAdapter;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import com.brisaro.common.views.AvatarChooser;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's avatar choice, opened from the profile. The new-avatars tab lists the realistic
 * avatars (the first may be the Facebook picture); the old-avatars tab shows the accessory sets of
 * the chosen sex and skin colour, and save buys and wears the chosen set; the builder tab opens the
 * avatar builder. The listener does the requests and hands the answers back through the setters.
 */
public class AvatarsDialog extends CommonDialog {

    public interface Listener {
        void onAvatarSelected(RealisticAvatarResponse item);

        void onRefreshList();

        void onCancelSelection();

        void onAvatarsPopped(long orderNumber, List<AccessoryResponse> levelAvatarsPopped, Map<Long, AccessoryResponse> levelGiftAvatarsDic);

        void onBuildAvatar();
    }

    public MyTextView newAvatarsTab;
    public MyTextView oldAvatarsTab;
    public MyTextView avatarBuilderTab;
    public MyTextView maleTab;
    public MyTextView femaleTab;
    public MyTextView skinColorTab;
    public LinearLayout skinColorParent;
    public LinearLayout optionsTabs;
    public ImageButton skinColor1;
    public ImageButton skinColor2;
    public ImageButton skinColor3;
    public ImageButton skinColor4;
    public LinearLayout saveBtn;
    public ImageView saveBtnDiamond;
    public MyTextView saveBtnTxt;
    public FrameLayout avatarSetsChooserParent;
    public AvatarChooser avatarSetsChooser;
    public ImageView avatarSetsChooserBackGlow;
    public FrameLayout realisticAvatarsParent;
    public RecyclerView realisticAvatarsRcv;

    public Listener listener;
    public Unbinder unbinder;
    public RVA_RealisticAvatarsAdapter realisticAvatarsAdapter;
    public AccessoryTypesResponse accessoryTypes;
    /**
     * Ids of owned accessories; an accessory in this list adds nothing to a set's price.
     */
    public List<Long> purchasedAccessoryIds = new ArrayList<>();
    /** The sets of the chosen sex; null until the accessory types have come. */
    public List<AccessorySetResponse> accessoryList;
    public AccessorySex sex = AccessorySex.MALE;
    /**
     * Numbered 1 to 4 by the four skin colour buttons.
     */
    public int skinColor = 1;
    /**
     * Index into accessoryList; reset to 0 when the sex changes and clamped when the list is
     * rebuilt.
     */
    public int selectedSet = 0;

    public AvatarsDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatars_dialog);
        // ButterKnife fills the view fields here, so none of them may be used before onCreate.
        unbinder = ButterKnife.bind(this);

        realisticAvatarsAdapter = new RVA_RealisticAvatarsAdapter(getContext());
        // The listener is read at click time, so it only has to be set before the first click.
        realisticAvatarsAdapter.setListener(avatar -> listener.onAvatarSelected(avatar));
        realisticAvatarsRcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        realisticAvatarsRcv.setAdapter(realisticAvatarsAdapter);

        newAvatarsTab.setOnClickListener(v -> showRealisticAvatars());
        oldAvatarsTab.setOnClickListener(v -> showAvatarSets());
        avatarBuilderTab.setOnClickListener(v -> {
            dismiss();
            listener.onBuildAvatar();
        });
        maleTab.setOnClickListener(v -> chooseSex(AccessorySex.MALE));
        femaleTab.setOnClickListener(v -> chooseSex(AccessorySex.FEMALE));
        // The skin colour tab only toggles the colour row; picking a colour hides the row again.
        skinColorTab.setOnClickListener(v -> skinColorParent.setVisibility(skinColorParent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        ImageButton[] skinColors = {skinColor1, skinColor2, skinColor3, skinColor4};
        for (int i = 0; i < skinColors.length; i++) {
            // Copied for each button so each lambda keeps its own number, from 1 for the first
            // button to 4 for the last.
            final int color = i + 1;
            skinColors[i].setOnClickListener(v -> chooseSkinColor(color));
        }
        avatarSetsChooser.setOnItemClickListener((parent, view, position, id) -> selectSet(position));
        saveBtn.setOnClickListener(v -> saveSelectedSet());

        // Opens on the realistic avatars tab, which calls the listener, so setListener must come
        // before the dialog is shown.
        showRealisticAvatars();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinds only once; later dismiss calls find unbinder null.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public final void showRealisticAvatars() {
        realisticAvatarsParent.setVisibility(View.VISIBLE);
        avatarSetsChooserParent.setVisibility(View.GONE);
        optionsTabs.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        listener.onCancelSelection();
    }

    public final void showAvatarSets() {
        realisticAvatarsParent.setVisibility(View.GONE);
        avatarSetsChooserParent.setVisibility(View.VISIBLE);
        optionsTabs.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        listener.onRefreshList();
    }

    public void setRealisticAvatars(List<RealisticAvatarResponse> avatars) {
        // Before onCreate there is no adapter, and the avatars are dropped.
        if (realisticAvatarsAdapter == null) {
            return;
        }
        realisticAvatarsAdapter.setAvatars(avatars);
        realisticAvatarsAdapter.notifyDataSetChanged();
    }

    public AccessoryTypesResponse getAccessoryTypes() {
        return accessoryTypes;
    }

    public void setAccessoryTypes(AccessoryTypesResponse accessoryTypes) {
        this.accessoryTypes = accessoryTypes;
        // Filtered again so accessoryList matches the new types even before the chooser is
        // rebuilt.
        accessoryList = setsOfSex();
    }

    public void setPurchasedAccessories(AccessoriesPurchasedResponse purchased) {
        // A missing answer or a missing list counts as owning nothing.
        purchasedAccessoryIds = purchased != null && purchased.accessoriesPurchasedResponse != null
                ? purchased.accessoriesPurchasedResponse : new ArrayList<Long>();
    }

    public final List<AccessorySetResponse> setsOfSex() {
        List<AccessorySetResponse> sets = new ArrayList<>();
        if (accessoryTypes != null && accessoryTypes.accessorySetsResponse != null) {
            for (AccessorySetResponse set : accessoryTypes.accessorySetsResponse) {
                // Sets of the other sex are left out; with no accessory types the result is empty,
                // never null.
                if (set.accessory_sex == sex) {
                    sets.add(set);
                }
            }
        }
        return sets;
    }

    /**
     * Shows the sets of the chosen sex, with previews in the chosen skin colour, and the price of
     * the selected one.
     */
    public void updateAccessoryList() {
        // Skipped while the chooser view is not bound, before onCreate or after dismiss has
        // unbound the views.
        if (avatarSetsChooser == null) {
            return;
        }
        accessoryList = setsOfSex();
        AvatarSetsChooserAdapter adapter = new AvatarSetsChooserAdapter(getContext(), avatarSetsChooserParent,
                (sex == AccessorySex.MALE ? "male" : "female") + skinColor);
        adapter.setAccessorySets(accessoryList);
        avatarSetsChooser.setAdapter(adapter);
        // Keeps the selection inside the list: selectedSet 5 with 3 sets selects 2, and an empty
        // list selects 0, which disables save.
        selectSet(Math.min(selectedSet, Math.max(accessoryList.size() - 1, 0)));
    }

    public final void chooseSex(AccessorySex sex) {
        this.sex = sex;
        selectedSet = 0;
        maleTab.setSelected(sex == AccessorySex.MALE);
        femaleTab.setSelected(sex == AccessorySex.FEMALE);
        updateAccessoryList();
    }

    public final void chooseSkinColor(int skinColor) {
        this.skinColor = skinColor;
        skinColorParent.setVisibility(View.GONE);
        updateAccessoryList();
    }

    public final void selectSet(int position) {
        selectedSet = position;
        if (accessoryList.isEmpty()) {
            saveBtn.setEnabled(false);
            saveBtnTxt.setText("");
            return;
        }
        avatarSetsChooser.setSelection(position);
        // The price shown is only what is still owed for the set, not its full price.
        long price = priceOf(accessoriesOfSet(accessoryList.get(position)));
        saveBtn.setEnabled(true);
        saveBtnDiamond.setVisibility(price > 0 ? View.VISIBLE : View.GONE);
        // A set that is already fully owned shows the save text with no diamond instead of a price
        // of 0.
        saveBtnTxt.setText(price > 0 ? String.valueOf(price) : getContext().getString(R.string.avatar_set_save));
    }

    /**
     * The accessories of the chosen sex that belong to the set.
     */
    public final List<AccessoryResponse> accessoriesOfSet(AccessorySetResponse set) {
        List<AccessoryResponse> accessories = new ArrayList<>();
        // Needs accessoryTypes; the accessories are looked up in the type lists of the current
        // sex.
        List<AccessoryTypeResponse> types = sex == AccessorySex.MALE ? accessoryTypes.maleAccessoryTypesResponse : accessoryTypes.femaleAccessoryTypesResponse;
        for (AccessoryTypeResponse type : types) {
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                // An accessory belongs to a set when the set's id is in its accessory_set_ids, so
                // one accessory may belong to several sets.
                if (accessory.accessory_set_ids != null && accessory.accessory_set_ids.contains(set.id)) {
                    accessories.add(accessory);
                }
            }
        }
        return accessories;
    }

    /**
     * What the set still costs: the prices of its accessories the player does not own yet.
     */
    public final long priceOf(List<AccessoryResponse> accessories) {
        long price = 0;
        for (AccessoryResponse accessory : accessories) {
            // For example, accessories priced 100, 50 and 30, with the 50 one owned, give 130.
            if (!purchasedAccessoryIds.contains(accessory.id)) {
                price += accessory.price;
            }
        }
        return price;
    }

    public final void saveSelectedSet() {
        // Nothing to save until the sets have come and the chosen sex has at least one set.
        if (accessoryList == null || accessoryList.isEmpty()) {
            return;
        }
        List<AccessoryResponse> selection = accessoriesOfSet(accessoryList.get(selectedSet));
        // The accessories of the set that the player already owns, keyed by accessory id.
        Map<Long, AccessoryResponse> owned = new HashMap<>();
        for (AccessoryResponse accessory : selection) {
            if (purchasedAccessoryIds.contains(accessory.id)) {
                owned.put(accessory.id, accessory);
            }
        }
        // The first argument carries the price still owed for the set, as computed by priceOf.
        listener.onAvatarsPopped(priceOf(selection), selection, owned);
    }
}
