/*
 * Lets the user dress an avatar from server-supplied accessory types, buy the priced pieces with
 * diamonds and save the outfit. onCreate wires the views and adapters, then loadTask fetches the
 * types, the owned ids and the saved outfit off the UI thread and applies them on it through
 * switchSex and applyAccessoryIds. Edits go through AccessoryChange commands on actionHistory,
 * which change equippedAccessories (one accessory per type id) and call recalculateTotal to
 * rebuild the cart, the price and the z-ordered displayedAccessories list handed to the surface
 * view. Pictures load through AccessoryImageLoader tasks that share accessoryPictures and
 * loadingStates with the adapters, report to the observers set, and use a file cache keyed by
 * accessory id and version. SaveAccessoriesTask buys and saves, and finishes the activity when
 * asked to exit.
 */
package com.brisaro.common.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.platform.requests.BuyAndSaveAccessoriesRequest;
import com.brisaro.common.platform.requests.GetAccessoriesListRequest;
import com.brisaro.common.platform.requests.GetAccessoryImageRequest;
import com.brisaro.common.platform.requests.GetPurchasedAccessoriesRequest;
import com.brisaro.common.platform.requests.GetSavedAccessoriesListRequest;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.AvatarBuilderSurfaceView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import com.brisaro.common.util.undoredo.UndoCommand;
import com.brisaro.common.util.undoredo.UndoStack;
import com.brisaro.common.util.undoredo.UndoStackListener;
import com.brisaro.common.adapters.AccessoriesAdapter;
import com.brisaro.common.adapters.AccessorySetAdapter;
import com.brisaro.common.adapters.AccessoryTypesAdapter;
import com.brisaro.common.adapters.NotPurchasedAccessoriesAdapter;
import com.brisaro.common.interfaces.NotPurchasedAccessoriesListener;
import com.brisaro.common.util.FormatMoney;
import unnamed.Colors;
import unnamed.Callback;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ConfirmDialog;
import unnamed.PictureData;
import unnamed.PictureReader;
import unnamed.StringIds;
import unnamed.ViewIds;

public class AvatarBuilderActivity extends BaseActivity {

    /**
     * Starting gap, in milliseconds for Handler.postDelayed, between repeated zoom steps; the
     * touch handlers put repeatDelay back to it when a zoom button is released.
     */
    public final int defaultRepeatDelay = 250;
    public Dialog builderDialog;
    public Button zoomOutButton;
    public Button zoomInButton;
    public Button undoButton;
    public Button redoButton;
    public AvatarBuilderSurfaceView avatarView;
    public FrameLayout surfaceContainer;
    public View typePanel;
    public View emptyCartView;
    public LinearLayout colorPanel;
    public TextView maleLabel;
    public TextView femaleLabel;
    public Button checkoutButton;
    public ListView cartList;
    public Button purchaseButton;
    public View optionsPanel;
    public Button setsToggleButton;
    public ListView accessorySetList;
    public Button colorToggleButton;
    public ListView typeList;
    public Button typeListButton;
    public Button accessoryListButton;
    public ListView accessoryList;
    public Button panelButton;
    public LinearLayout bodyPanel;
    public View saveButton;
    public TextView priceText;
    public AnimatorSet pulseAnimator;
    public FrameLayout loadingOverlay;
    public ProgressBar loadingProgress;
    /**
     * Current gap between repeated zoom steps; the zoom tasks shrink it while a button is held and
     * the touch handlers reset it on release.
     */
    public int repeatDelay;
    public Handler handler;
    public AccessoriesAdapter accessoryAdapter;
    public AccessoryTypesAdapter typeAdapter;
    public NotPurchasedAccessoriesAdapter cartAdapter;
    public AccessorySetAdapter accessorySetAdapter;
    /**
     * Load state per accessory, shared with the adapters and every AccessoryImageLoader; it is a
     * ConcurrentHashMap because loaders write it from executor threads while the UI thread reads
     * it.
     */
    public Map loadingStates;
    /**
     * Diamond balance as known here: read from the main response in onCreate and lowered by the
     * spent total after a successful save.
     */
    public long availableDiamonds;
    public AccessoryTypesResponse accessoryTypesResponse;
    public ConfirmDialog confirmDialog;
    public ConfirmDialog notEnoughDiamondsDialog;
    /**
     * Observers copied into each new AccessoryImageLoader: the accessory adapter, the cart adapter
     * and the progress overlay handler. Anything added later only reaches loaders created after
     * that.
     */
    public Set observers;
    /**
     * Loaded picture and bounds pair per accessory, written by loaders and handed to the adapters
     * and the surface view.
     */
    public Map accessoryPictures;
    /**
     * The outfit being built, keyed by accessory type id, so each type holds at most one accessory
     * at a time.
     */
    public Map equippedAccessories;
    /**
     * Copy of the equipped values sorted by z_order and rebuilt in place by recalculateTotal; the
     * same list instance is given to the surface view, so it is refilled rather than reassigned.
     */
    public List displayedAccessories;
    public List accessorySets;
    /**
     * Sum of the prices of equipped accessories not yet owned, rebuilt by recalculateTotal and
     * compared with availableDiamonds before any purchase.
     */
    public long totalPrice;
    /**
     * Equipped, unowned accessories with a positive price; it is also the cart adapter's backing
     * list, so it is cleared and refilled rather than reassigned.
     */
    public List purchaseList;
    /**
     * Ids of accessories the account already owns; owned pieces are left out of the cart and the
     * total.
     */
    public Set purchasedAccessoryIds;
    /**
     * Static, so the last chosen race outlives this activity instance; onCreate overwrites it from
     * the saved preference anyway.
     */
    public static Race selectedRace;
    public Sex selectedSex;
    /**
     * Type id to type lookups per sex, built by setAccessoryTypes and read by the exclusion and
     * non-removable checks.
     */
    public HashMap maleAccessoryTypes;
    public HashMap femaleAccessoryTypes;
    /**
     * Type id to the set of that type's accessories per sex, used to find a type's default piece.
     */
    public HashMap maleAccessoriesByType;
    public HashMap femaleAccessoriesByType;
    /**
     * Ids of the default accessories per sex, filled by loadTask and equipped by switchSex; user
     * edits do not change them.
     */
    public List maleSelectedIds;
    public List femaleSelectedIds;
    /**
     * Undo stack of AccessoryChange commands; cleared whenever the whole outfit is rebuilt by a
     * sex switch, a set choice or applied ids.
     */
    public UndoStack actionHistory;

    /**
     * Converts picture bounds into the serializable Rectangle so they can be cached to a file;
     * null passes through as null.
     */
    public static Rectangle toRectangle(RectF b) {
        return b == null ? null : new Rectangle(b);
    }

    /**
     * Version of the cached picture for an accessory, or -1 when none was recorded; versions live
     * in a private preferences file with the accessory id as key.
     */
    public static int getSavedVersion(long id) {
        SharedPreferences prefs = CommonApplication.getInstance().getSharedPreferences("AvatarBuilderFile", Context.MODE_PRIVATE);
        int version = prefs.getInt(String.valueOf(id), -1);
        return version;
    }

    /**
     * commit writes synchronously, so the version is stored before saveAccessoryImage writes the
     * picture files.
     */
    public static void saveAccessoryVersion(long id, int version) {
        SharedPreferences prefs = CommonApplication.getInstance().getSharedPreferences("AvatarBuilderFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(String.valueOf(id), version);
        editor.commit();
    }

    /**
     * Caches an accessory picture as two private files: its source text under the accessory id and
     * its serialized bounds under the id plus _rect. I/O errors are printed and swallowed, so
     * callers are not told of a failed write.
     */
    public static void saveAccessoryImage(Context context, long id, int version, String picture,
            Rectangle bounds) {
        try {
            // The version is stored first; loadCachedPicture compares against it to decide whether
            // these files are stale.
            saveAccessoryVersion(id, version);
            OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(String.valueOf(id), Context.MODE_PRIVATE));
            out.write(picture);
            out.close();
            ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(String.format("%s_rect", id), Context.MODE_PRIVATE));
            oos.writeObject(bounds);
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached picture and bounds for an accessory, or null on any miss or read error,
     * which makes the loader download it again. Files for an older version are deleted first: with
     * saved version 3 and requested version 4 both files go and the result is null; with no saved
     * version (-1), or a requested version not above the saved one, nothing is deleted.
     */
    public static Pair loadCachedPicture(Context context, long id, int version) {
        int savedVersion = getSavedVersion(id);
        if (savedVersion != -1 && version > savedVersion) {
            context.deleteFile(String.valueOf(id));
            context.deleteFile(String.format("%s_rect", id));
        }
        
        // Only the picture file's presence is checked; if the _rect file is missing, opening it
        // throws and the method returns null.
        if (Arrays.asList(context.fileList()).contains(String.valueOf(id))) {
            try {
                ObjectInputStream ois = new ObjectInputStream(context.openFileInput(String.format("%s_rect", id)));
                Rectangle bounds = (Rectangle) ois.readObject();
                ois.close();
                PictureData pictureData = PictureReader.readStream(context.openFileInput(String.valueOf(id)));
                return new Pair<Picture, Rectangle>(pictureData.getPicture(), bounds);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    /**
     * Fixed id of the body accessory to equip for a sex and race pair; white takes the default
     * branch. Any sex other than MALE or FEMALE yields 0.
     */
    public static int getDefaultAccessoryId(AccessorySex sex, Race race) {
        int id = 0;
        if (sex == AccessorySex.MALE) {
            switch (race) {
            default:
                id = 1;
                break;
            case latin:
                id = 44;
                break;
            case black:
                id = 45;
                break;
            case asian:
                id = 49;
                break;
            }
        }
        else if (sex == AccessorySex.FEMALE) {
            switch (race) {
            default:
                id = 9;
                break;
            case latin:
                id = 46;
                break;
            case black:
                id = 47;
                break;
            case asian:
                id = 48;
                break;
            }
        }
        return id;
    }

    /**
     * Orders by z_order ascending; used to sort displayedAccessories.
     */
    public static int compareZOrder(AccessoryResponse o1, AccessoryResponse o2) {
        return Integer.valueOf(o1.z_order).compareTo(o2.z_order);
    }

    /**
     * Press starts the repeating zoom-out task after 500 ms; release cancels it, restores the
     * starting delay and applies one more 0.9 step, so a tap shorter than 500 ms gives a single
     * 0.9 step. Returning true consumes the press, so the release is delivered here too.
     */
    private boolean onZoomOutTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(zoomOutTask, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(zoomOutTask);
            repeatDelay = defaultRepeatDelay;
            avatarView.zoomBy(0.9f);
        }
        return true;
    }

    /**
     * Mirror of onZoomOutTouch, with zoomInTask for the repeat and a 1.1 step on release.
     */
    private boolean onZoomInTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(zoomInTask, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(zoomInTask);
            repeatDelay = defaultRepeatDelay;
            avatarView.zoomBy(1.1f);
        }
        return true;
    }

    private void onColorToggleClick(final View v) {
        toggleVisibility(colorPanel);
    }

    /**
     * The options panel shows only while both the set list and the accessory list are hidden, so
     * it is recomputed after each toggle.
     */
    private void onSetsToggleClick(final View v) {
        toggleVisibility(accessorySetList);
        if (accessorySetList.getVisibility() == View.GONE && accessoryList.getVisibility() == View.GONE) {
            optionsPanel.setVisibility(View.VISIBLE);
        } else {
            optionsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the sex buttons of the appearance dialog, reached through
     * RaceClickListener. It switches sex, which clears the outfit, disables the button of the sex
     * now chosen, swaps the race buttons' art to that sex and brightens the stored race again.
     */
    private void applySexSelection(final Button male, final Button female, final Button white,
            final Button black, final Button asian, final Button latin, final View v) {
        if (v.getId() == male.getId()) {
            switchSex(Sex.MALE);
        } else if (v.getId() == female.getId()) {
            switchSex(Sex.FEMALE);
        }
        // Only one sex button stays enabled: female when male is chosen, male when female is.
        female.setEnabled(selectedSex == Sex.MALE);
        male.setEnabled(selectedSex != Sex.MALE);
        white.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceWhiteMale : DrawableIds.raceWhiteFemale));
        black.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceBlackMale : DrawableIds.raceBlackFemale));
        asian.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceAsianMale : DrawableIds.raceAsianFemale));
        latin.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceLatinMale : DrawableIds.raceLatinFemale));
        // Only the selected race is brightened here; the other buttons keep their current alpha.
        if (selectedRace == Race.white) {
            animateHighlight(white, true);
        } else if (selectedRace == Race.black) {
            animateHighlight(black, true);
        } else if (selectedRace == Race.asian) {
            animateHighlight(asian, true);
        } else if (selectedRace == Race.latin) {
            animateHighlight(latin, true);
        }
    }

    /**
     * Zero-duration animator, so it sets alpha straight to its end value: 1 when onOff is true,
     * 0.5 when false.
     */
    public final void animateHighlight(final View v, boolean onOff) {
        ObjectAnimator pulseColor = ObjectAnimator.ofFloat(v, "alpha", onOff ? 0.5f : 1f,
                onOff ? 1f : 0.5f).setDuration(0);
        pulseColor.setRepeatMode(ValueAnimator.REVERSE);
        pulseColor.setRepeatCount(0);
        pulseColor.start();
    }

    /**
     * Inverse of toRectangle, rebuilding left, top, right and bottom from origin and size: x 2, y
     * 3, width 10, height 4 gives 2, 3, 12, 7. Null passes through.
     */
    public static RectF rectangleToRectF(Rectangle b) {
        return b == null ? null
                : new RectF(b.x, b.y, b.x + b.width, b.y + b.height);
    }

    private void onAccessoryListToggleClick(final View v) {

        toggleVisibility(accessoryList);
        // Same rule as onSetsToggleClick: the options panel is visible only when both lists are
        // gone.
        if (accessorySetList.getVisibility() == View.GONE && accessoryList.getVisibility() == View.GONE) {
            optionsPanel.setVisibility(View.VISIBLE);
        } else {
            optionsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Buys the cart but stays in the builder. When the total fits the balance, a confirmation with
     * $1 set to the total and $2 to the item count leads to SaveOnlyCallback; otherwise the
     * not-enough-diamonds dialog shows. Example: a total of 30 with 100 diamonds asks for
     * confirmation, a total of 120 does not.
     */
    private void onPurchaseClick(final View v) {
        if (totalPrice <= availableDiamonds) {
            confirmDialog.reset();
            // confirmDialog is shared with onSaveClick, so its listener is replaced on every
            // prompt.
            confirmDialog.setListener(new SaveOnlyCallback(this));
            confirmDialog.showMessage(getString(StringIds.confirmPurchase)
                    .replace("$1", String.valueOf(totalPrice))
                    .replace("$2", String.valueOf(purchaseList.size())));
        } else {
            notEnoughDiamondsDialog.show();
        }
    }

    /**
     * Save-and-exit path: with unpaid items it asks for confirmation and SaveAndExitCallback runs
     * the save; with an empty cart it saves and exits at once. An unaffordable total shows the
     * not-enough-diamonds dialog and saves nothing.
     */
    private void onSaveClick(final View v) {
        if (totalPrice <= availableDiamonds) {
            if (purchaseList.size() > 0) {
                confirmDialog.reset();
                confirmDialog.setListener(new SaveAndExitCallback(this));
                confirmDialog.showMessage(getString(StringIds.confirmPurchase)
                        .replace("$1", String.valueOf(totalPrice))
                        .replace("$2", String.valueOf(purchaseList.size())));
            } else {
                executor.submit(new SaveAccessoriesTask(true));
            }
        }
        else {
            notEnoughDiamondsDialog.show();
        }
    }

    /**
     * Tapping an accessory removes it or swaps it in. If it already fills its slot, a removable
     * type gets an AddAccessoryChange, whose redo removes it; a non-removable type falls back to
     * the type's default through a ReplaceAccessoryChange; the default of a non-removable type is
     * left alone. If it is not equipped, a ReplaceAccessoryChange puts it in the slot with the
     * current occupant, possibly null, as the previous piece.
     */
    private void onAccessoryItemClick(AdapterView<?> parent, final View v, int position, long id) {
        final AccessoryResponse accessory = accessoryAdapter.getItem(position);
        AccessoryResponse existingSetAccessory = (AccessoryResponse) equippedAccessories.get(accessory.accessory_type_id);
        if (existingSetAccessory != null && accessory.equals(existingSetAccessory)) {
            boolean nonRemovable = isNonRemovable(accessory, selectedSex);
            // Skips the case of tapping the default piece of a non-removable type, which would
            // leave that slot without its default.
            if (!(nonRemovable && accessory.is_default == 1)) {
                if (nonRemovable) {
                    Set sameType = (Set) (selectedSex == Sex.MALE ? maleAccessoriesByType
                            .get(accessory.accessory_type_id) : femaleAccessoriesByType
                            .get(accessory.accessory_type_id));
                    for (AccessoryResponse existing : (Set<AccessoryResponse>) sameType) {
                        if (existing.is_default == 1) {
                            actionHistory.push(new ReplaceAccessoryChange(existing,
                                    existingSetAccessory));
                            // Returns so the removal change below is not pushed as well.
                            return;
                        }
                    }
                }
                actionHistory.push(new AddAccessoryChange(accessory));
            }
        } else {
            actionHistory.push(new ReplaceAccessoryChange(accessory, existingSetAccessory));
        }
    }

    private void onAccessoryTypeClick(AdapterView<?> parent, View v, int position, long id) {
        selectAccessoryType(position);
    }

    private void onAccessorySetClick(AdapterView<?> parent, View v, int position, long id) {
        selectAccessorySet(position);
    }

    /**
     * Cart click handler: a piece of a non-removable type is swapped for that type's default
     * (nothing happens if it is the default); any other piece is removed from the outfit through
     * an AddAccessoryChange.
     */
    private void selectAccessory(AccessoryResponse accessory) {
        Set sameType = (Set) (selectedSex == Sex.MALE ? maleAccessoriesByType : femaleAccessoriesByType)
                .get(accessory.accessory_type_id);
        if (isNonRemovable(accessory, selectedSex)) {
            for (AccessoryResponse existing : (Set<AccessoryResponse>) sameType) {
                if (existing.is_default == 1) {
                    if (existing.id != accessory.id) {
                        actionHistory.push(new ReplaceAccessoryChange(existing, accessory));
                    }
                    return;
                }
            }
        } else {
            actionHistory.push(new AddAccessoryChange(accessory));
        }
    }

    /**
     * Replaces the whole outfit with one accessory set: the history is cleared, every accessory of
     * the set's sex that lists this set id is equipped, its picture load is queued and a change is
     * pushed for it. The selection is applied after recalculateTotal because recalculateTotal
     * resets it to -1.
     */
    public final void selectAccessorySet(int position) {
        final AccessorySetResponse accessorySet = (AccessorySetResponse) accessorySetAdapter
                .getItem(position);
        actionHistory.clear();
        equippedAccessories.clear();
        List<AccessoryTypeResponse> source = accessorySet.accessory_sex == AccessorySex.MALE ? getAccessoryTypesResponse().maleAccessoryTypesResponse
                : getAccessoryTypesResponse().femaleAccessoryTypesResponse;
        for (AccessoryTypeResponse type : source) {
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                if (accessory.accessory_set_ids != null) {
                    if (accessory.accessory_set_ids.contains(accessorySet.id)) {
                        equippedAccessories.put(accessory.accessory_type_id, accessory);
                        executor.submit(new AccessoryImageLoader(accessory, this,
                                accessoryPictures, loadingStates, observers));
                        actionHistory.push(new ReplaceAccessoryChange(accessory, accessory));
                    }
                }
            }
        }
        recalculateTotal();
        accessorySetAdapter.setSelectedPosition(position);
    }

    /**
     * Shows the accessories of the chosen type and scrolls that list back to the top.
     */
    public final void selectAccessoryType(int position) {
        typeAdapter.setSelectedPosition(position);
        accessoryAdapter.setAccessoryType(typeAdapter.getItem(position));
        accessoryList.setSelection(0);
    }

    private void onUndoClick(final View v) {
        actionHistory.undo();
    }

    /**
     * Called on every stack change through the UndoStackListener set in onCreate, and once at
     * startup.
     */
    public final void updateUndoRedoButtons() {
        undoButton.setEnabled(actionHistory.canUndo());
        redoButton.setEnabled(actionHistory.canRedo());
    }

    private void onRedoClick(final View v) {
        actionHistory.redo();
    }

    private void onHistoryChanged() {
        updateUndoRedoButtons();
    }

    private void onTypeListButtonClick(final View v) {
        toggleVisibility(typeList);
        toggleVisibility(typePanel);
    }

    private void onPanelButtonClick(final View v) {
        toggleVisibility(bodyPanel);
    }

    /**
     * Rebuilds the builder for a sex: clears history and outfit, loads that sex's types into the
     * type adapter, selects the first type, equips the default ids collected by loadTask, queues
     * their picture loads and limits the set list to sets of that sex. With no types response
     * loaded, only the labels change before the total is recalculated.
     */
    public final void switchSex(Sex sex) {
        this.selectedSex = sex;
        actionHistory.clear();
        equippedAccessories.clear();
        switch (selectedSex) {
        case MALE: {
            setSexLabelSelected(maleLabel, true);
            setSexLabelSelected(femaleLabel, false);
            if (getAccessoryTypesResponse() != null
                    && getAccessoryTypesResponse().maleAccessoryTypesResponse != null) {
                typeAdapter.setAccessoryTypes(getAccessoryTypesResponse().maleAccessoryTypesResponse);
                accessorySetAdapter
                        .setAccessorySets(getAccessoryTypesResponse().accessorySetsResponse);
                selectAccessoryType(0);
                typeList.setSelection(0);
                for (AccessoryTypeResponse type : getAccessoryTypesResponse().maleAccessoryTypesResponse) {
                    for (AccessoryResponse accesory : type.accessoriesResponse) {
                        if (maleSelectedIds.contains(accesory.id)) {
                            equippedAccessories.put(accesory.accessory_type_id, accesory);
                            executor.submit(new AccessoryImageLoader(accesory, this,
                                    accessoryPictures, loadingStates, observers));
                        }
                    }
                }
                // A fresh list is built each time, so the adapter receives only this sex's sets.
                accessorySets = new ArrayList();
                for (AccessorySetResponse set : getAccessoryTypesResponse().accessorySetsResponse) {
                    if (set.accessory_sex == AccessorySex.MALE) {
                        accessorySets.add(set);
                    }
                }
                accessorySetAdapter.setAccessorySets(accessorySets);
            }
            break;
        }
        case FEMALE: {
            setSexLabelSelected(femaleLabel, true);
            setSexLabelSelected(maleLabel, false);
            if (getAccessoryTypesResponse() != null
                    && getAccessoryTypesResponse().femaleAccessoryTypesResponse != null) {
                typeAdapter.setAccessoryTypes(getAccessoryTypesResponse().femaleAccessoryTypesResponse);
                selectAccessoryType(0);
                typeList.setSelection(0);
                for (AccessoryTypeResponse type : getAccessoryTypesResponse().femaleAccessoryTypesResponse) {
                    for (AccessoryResponse accesory : type.accessoriesResponse) {
                        if (femaleSelectedIds.contains(accesory.id)) {
                            equippedAccessories.put(accesory.accessory_type_id, accesory);
                            executor.submit(new AccessoryImageLoader(accesory, this,
                                    accessoryPictures, loadingStates, observers));
                        }
                    }
                }
                accessorySets = new ArrayList();
                for (AccessorySetResponse set : getAccessoryTypesResponse().accessorySetsResponse) {
                    if (set.accessory_sex == AccessorySex.FEMALE) {
                        accessorySets.add(set);
                    }
                }
                accessorySetAdapter.setAccessorySets(accessorySets);
            }
            break;
        }
        }
        // Runs even when no types are loaded, so the cart and price reflect the cleared outfit.
        recalculateTotal();
        accessoryList.setSelection(0);

    }

    private void onMaleClick(final View v) {
        switchSex(Sex.MALE);
    }

    private void onFemaleClick(final View v) {
        switchSex(Sex.FEMALE);
    }

    /**
     * Cart list, purchase button and empty view flip together; updateCartVisibility closes the
     * first two again whenever the cart is empty.
     */
    private void onCartToggleClick(final View v) {
        toggleVisibility(cartList);
        toggleVisibility(purchaseButton);
        toggleVisibility(emptyCartView);
    }

    private void onDialogCloseClick(final View v) {
        builderDialog.dismiss();
    }

    public enum Sex {
        MALE, FEMALE
    }

    /**
     * toString gives the localized race name, read from the application's strings when the enum is
     * first used.
     */
    public enum Race {
        white(CommonApplication.getInstance().getString(StringIds.raceWhite)), asian(CommonApplication.getInstance().getString(StringIds.raceAsian)), latin(
                CommonApplication.getInstance().getString(StringIds.raceLatin)), black(CommonApplication.getInstance().getString(StringIds.raceBlack));
        private final String type;

        private Race(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * Callback from the surface view reporting whether zoom sits at a limit; onZoomStateChanged
     * maps it to the enabled state of the two zoom buttons.
     */
    public interface ZoomStateListener {
        void onZoomStateChanged(ZoomState state);

        enum ZoomState {
            NORMAL, MAXIMUM_REACHED, MINIMUM_REACHED
        }
    }

    /**
     * Stores the chosen race and its index in preferences, white 0, black 1, asian 2, latin 3, the
     * mapping onCreate reads back. Each branch leaves only the chosen button at full alpha.
     */
    private void onRaceButtonClick(final Button white, final Button black, final Button asian,
            final Button latin, final View v) {
        if (v.getId() == white.getId()) {
            selectedRace = Race.white;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.avatarRace), 0);
            animateHighlight(white, true);
            animateHighlight(black, false);
            animateHighlight(asian, false);
            animateHighlight(latin, false);
        } else if (v.getId() == black.getId()) {
            selectedRace = Race.black;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.avatarRace), 1);
            animateHighlight(white, false);
            animateHighlight(black, true);
            animateHighlight(asian, false);
            animateHighlight(latin, false);
        } else if (v.getId() == asian.getId()) {
            selectedRace = Race.asian;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.avatarRace), 2);
            animateHighlight(white, false);
            animateHighlight(black, false);
            animateHighlight(asian, true);
            animateHighlight(latin, false);
        } else if (v.getId() == latin.getId()) {
            selectedRace = Race.latin;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.avatarRace), 3);
            animateHighlight(white, false);
            animateHighlight(black, false);
            animateHighlight(asian, false);
            animateHighlight(latin, true);
        }
    }

    /**
     * Runs however the appearance dialog closes. A missing race preference is set to 0 so the load
     * result does not reopen the dialog next time; the outfit is then rebuilt for the current sex,
     * and the piece whose id getDefaultAccessoryId gives for the race is looked up in that sex's
     * first type and equipped.
     */
    private void onAppearanceDialogDismiss(DialogInterface dialog) {
        if (CommonApplication.getInstance().getPreferences()
                .getInt(getString(StringIds.avatarRace), -1) == -1) {
            CommonApplication.getInstance().putIntPreference(getString(StringIds.avatarRace), 0);
        }
        switchSex(selectedSex);
        List bodyItems = selectedSex == Sex.MALE ? getAccessoryTypesResponse().maleAccessoryTypesResponse
                : getAccessoryTypesResponse().femaleAccessoryTypesResponse;
        AccessoryTypeResponse bodyItem = (AccessoryTypeResponse) bodyItems.get(0);
        for (AccessoryResponse response : bodyItem.accessoriesResponse) {
            if (response.id == getDefaultAccessoryId(response.accessory_sex, selectedRace)) {
                actionHistory.push(new ReplaceAccessoryChange(response, response));
            }
        }
    }

    /**
     * Loads one accessory's picture on an executor thread and reports start and finish to its
     * observers on the UI thread, trying the file cache first, then the server, and caching a
     * download. Through loadingStates, a second loader for the same accessory does nothing while
     * the first is STARTED or after it is FINISHED; a failed download resets the state to
     * NOT_STARTED so a later loader can retry.
     */
    public static class AccessoryImageLoader extends Observable implements Runnable {
        public final AccessoryResponse accessory;
        public final AvatarBuilderActivity activity;
        public final Map pictures;
        public final Map loadingStates;

        public AccessoryImageLoader(AccessoryResponse accessory, AvatarBuilderActivity activity,
                Map pictures, Map loadingStates, Set observers) {
            this.accessory = accessory;
            this.activity = activity;
            this.pictures = pictures;
            this.loadingStates = loadingStates;
            // The shared observers are copied in here, so later changes to that set do not reach
            // this loader.
            for (Object observer : observers) {
                this.addObserver((Observer) observer);
            }
        }

        private void notifyStarted() {
            setChanged();
            notifyObservers();
        }

        /**
         * Observers are dropped after the finish notice, so a finished loader holds no references
         * to them.
         */
        private void notifyFinished() {
            setChanged();
            notifyObservers();
            deleteObservers();
        }

        @Override
        public void run() {
            // The start notice is posted even when this loader then finds the accessory already
            // loading or loaded.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyStarted();
                }
            });
            boolean success = false;
            AvatarLoadingState accessoryState = (AvatarLoadingState) loadingStates.get(accessory);
            // Only a loader that sees no state or NOT_STARTED does the work; STARTED is recorded
            // before any I/O so other loaders skip it.
            if (accessoryState == null || accessoryState == AvatarLoadingState.NOT_STARTED) {
                loadingStates.put(accessory, AvatarLoadingState.STARTED);
                Pair bitmapWithBounds = loadCachedPicture(activity, accessory.id, accessory.version);
                if (bitmapWithBounds == null) {
                    Pair picture = new GetAccessoryImageRequest(accessory.id).call();
                    PictureData pictureData = PictureReader.readString((String) picture.first);
                    bitmapWithBounds = createPicturePair(pictureData);
                    // A null pair means the downloaded text gave no picture; the state goes back
                    // so a later loader can try again.
                    if (bitmapWithBounds == null) {
                        loadingStates.put(accessory, AvatarLoadingState.NOT_STARTED);
                    } else {
                        // The raw downloaded text is what gets cached, so loadCachedPicture parses
                        // it again with PictureReader.
                        saveAccessoryImage(activity, accessory.id, accessory.version,
                                (String) picture.first, (Rectangle) bitmapWithBounds.second);
                    }
                }
                if (bitmapWithBounds != null) {
                    // The picture is stored before FINISHED is set, so a reader that sees FINISHED
                    // also finds the picture in the shared map.
                    pictures.put(accessory, bitmapWithBounds);
                    loadingStates.put(accessory, AvatarLoadingState.FINISHED);
                    success = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyFinished();
                        }
                    });
                }
            }
            // On every path without a finish notice, the observers are still released.
            if (!success) {
                deleteObservers();
            }
        }
    }

    /**
     * Observer callback for each loader start and finish: counts equipped accessories whose
     * picture is FINISHED and shows the overlay with progress until all are. Example: 4 equipped
     * with 3 finished shows 3 of 4; 4 of 4, or an empty outfit at 0 of 0, hides it.
     */
    private void onLoadingProgressChanged(Observable o, Object arg) {
        int total = equippedAccessories.size();
        int current = 0;
        for (AccessoryResponse response : (Collection<AccessoryResponse>) equippedAccessories
                .values()) {
            AvatarLoadingState state = (AvatarLoadingState) loadingStates.get(response);
            if (state != null && state == AvatarLoadingState.FINISHED) {
                current++;
            }
        }
        if (current < total) {
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingProgress.setMax(total);
            loadingProgress.setProgress(current);
        } else if (current == total) {
            loadingOverlay.setVisibility(View.GONE);
        } else {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Base undo command for one slot change. equip puts the accessory in its type slot and empties
     * the slots its type excludes; restore empties the slot, puts back the pieces captured in
     * excludedAccessories, then re-equips previousAccessory with its own exclusions. Both end with
     * recalculateTotal, so the cart and the drawn list follow every undo and redo.
     */
    public abstract class AccessoryChange implements UndoCommand {
        public final AccessoryResponse accessory;
        public final AccessoryResponse previousAccessory;
        public Set excludedAccessories;

        /**
         * Returns the equipped pieces sitting in the slots this accessory's type excludes, using
         * the sex-specific exclude ids parsed in setAccessoryTypes. Example: a type excluding 3
         * and 7 with only slot 3 filled returns that one piece. The type id must be in the type
         * map, since the lookup result is used directly.
         */
        public Set findExcluded(AccessoryResponse accessory, Map equippedAccessories) {
            Set excludedSet = new HashSet();
            Set excludedIds = accessory.accessory_sex == AccessorySex.MALE ? ((AccessoryTypeResponse) maleAccessoryTypes
                    .get(accessory.accessory_type_id)).client_exclude_male_accessory_type_ids
                    : ((AccessoryTypeResponse) femaleAccessoryTypes.get(
                            accessory.accessory_type_id)).client_exclude_female_accessory_type_ids;
            Iterator iterator = excludedIds.iterator();
            while (iterator.hasNext()) {
                Long excludedId = (Long) iterator.next();
                AccessoryResponse excluded = (AccessoryResponse) equippedAccessories
                        .get(excludedId);
                if (excluded != null) {
                    excludedSet.add(excluded);
                }
            }
            return excludedSet;
        }

        /**
         * Empties every slot this accessory's type excludes, filled or not, with the same lookups
         * as findExcluded.
         */
        public final void removeExcluded(AccessoryResponse accessory, Map equippedAccessories) {
            Set excludedIds = accessory.accessory_sex == AccessorySex.MALE ? ((AccessoryTypeResponse) maleAccessoryTypes
                    .get(accessory.accessory_type_id)).client_exclude_male_accessory_type_ids
                    : ((AccessoryTypeResponse) femaleAccessoryTypes.get(
                            accessory.accessory_type_id)).client_exclude_female_accessory_type_ids;
            Iterator iterator = excludedIds.iterator();
            while (iterator.hasNext()) {
                Long excludedId = (Long) iterator.next();
                equippedAccessories.remove(excludedId);
            }
        }

        public AccessoryChange(AccessoryResponse accessory, AccessoryResponse previousAccessory) {
            this.accessory = accessory;
            this.previousAccessory = previousAccessory;
        }

        public void equip() {
            equippedAccessories.put(accessory.accessory_type_id, accessory);
            removeExcluded(accessory, equippedAccessories);
            recalculateTotal();
        }

        public void restore() {
            equippedAccessories.remove(
                    Long.valueOf(accessory.accessory_type_id));
            // Only ReplaceAccessoryChange fills excludedAccessories; for AddAccessoryChange it
            // stays null and nothing is put back.
            if (excludedAccessories != null) {
                for (Object o : excludedAccessories) {
                    AccessoryResponse excluded = (AccessoryResponse)o;
                    equippedAccessories.put(excluded.accessory_type_id, excluded);
                }
            }
            // previousAccessory is null for AddAccessoryChange and can be null for a replace into
            // an empty slot, which leaves the slot empty.
            if (previousAccessory != null) {
                equippedAccessories.put(previousAccessory.accessory_type_id, previousAccessory);
                removeExcluded(previousAccessory, equippedAccessories);
            }
            recalculateTotal();
        }
    }

    /**
     * Removal command: redo empties the accessory's slot through restore and undo equips it again.
     * With no previous piece and no captured exclusions, restore only empties the slot.
     */
    public class AddAccessoryChange extends AccessoryChange {
        public AddAccessoryChange(AccessoryResponse accessory) {
            super(accessory, null);
        }

        @Override
        public void redo() {
            restore();
        }

        @Override
        public void undo() {
            equip();
        }
    }

    /**
     * Swap command: redo equips the new accessory and empties the slots it excludes; undo empties
     * its slot, returns the excluded pieces and re-equips the previous one.
     */
    public class ReplaceAccessoryChange extends AccessoryChange {

        public ReplaceAccessoryChange(AccessoryResponse accessory,
                AccessoryResponse previousAccessory) {
            super(accessory, previousAccessory);
            // Captured when the command is built, from the outfit as it is at that moment.
            excludedAccessories = findExcluded(accessory, equippedAccessories);
        }

        @Override
        public void redo() {
            equip();
        }

        @Override
        public void undo() {
            restore();
        }
    }

    /**
     * At a limit only the opposite zoom button stays enabled; NORMAL enables both.
     */
    private void onZoomStateChanged(ZoomStateListener.ZoomState zoomState) {
        switch (zoomState) {
        case NORMAL: {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
            break;
        }
        case MAXIMUM_REACHED: {
            zoomInButton.setEnabled(false);
            zoomOutButton.setEnabled(true);
            break;
        }
        case MINIMUM_REACHED: {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(false);
            break;
        }
        }
    }

    /**
     * Background save: buys the ids in the cart and, when exiting, also sends the full equipped
     * outfit, then refreshes the owned list and applies both results on the UI thread. The ids are
     * copied in the constructor, so edits made after the task is created do not change what is
     * sent.
     */
    public class SaveAccessoriesTask implements Runnable {
        public final Set accessoryIds;
        public final boolean exitAfterSave;
        public Set equippedIds;

        public SaveAccessoriesTask(boolean exitAfterSave) {
            this.exitAfterSave = exitAfterSave;
            accessoryIds = new HashSet();
            Iterator purchaseIterator = purchaseList.iterator();
            while (purchaseIterator.hasNext()) {
                accessoryIds.add(((AccessoryResponse) purchaseIterator.next()).id);
            }
            // equippedIds stays null for a buy-only save, and the request then receives null.
            if (exitAfterSave) {
                equippedIds = new HashSet();
                Iterator iterator = equippedAccessories.values().iterator();
                while (iterator.hasNext()) {
                    equippedIds.add(((AccessoryResponse) iterator.next()).id);
                }
            }
        }

        @Override
        public void run() {
            // Recorded as retryRunnable before any request, the same way loadTask does on failure.
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            final Pair saveResponse = new BuyAndSaveAccessoriesRequest(
                    CommonApplication.getInstance().getMainResponse().access_code, accessoryIds,
                    equippedIds).call();
            // Owned ids are fetched after the save, whatever its result, so the cart can reflect
            // what was just bought.
            final Pair purchaseResponse = new GetPurchasedAccessoriesRequest(
                    CommonApplication.getInstance().getMainResponse().access_code).call();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  onSaveResult(saveResponse,purchaseResponse);
                }
            });
        }
        private void onSaveResult(Pair saveResponse,Pair purchaseResponse) {

            // Skipped while the activity is finishing, since the results would only update views
            // being torn down.
            if (isFinishing()) {
                return;
            }
            boolean success = saveResponse.first != null
                    && GeneralResponse.GeneralResponseCode
                            .valueOf(((GeneralResponse) saveResponse.first).code) == GeneralResponse.GeneralResponseCode.SUCCESS;
            if (success) {
                if (exitAfterSave) {
                    // The consumed event is logged only on save-and-exit, and the spent event only
                    // when the total is positive.
                    AnalyticsUtils.logDiamondsConsumedEvent(
                            AnalyticsUtils.AnalyticsEvents.AVATAR_BUILDER_SAVE,
                            totalPrice);
                    if (totalPrice > 0) {
                        AnalyticsUtils.logSpentDiamondsEvent(
                                AnalyticsUtils.AnalyticsEvents.AVATAR_BUILDER_SAVE,
                                totalPrice);
                    }
                }
                // The balance is lowered before setPurchasedAccessories recalculates totalPrice;
                // in the other order the bought items would already be gone from the cart and the
                // deduction would use the smaller new total. Example: 100 diamonds and a total of
                // 30 leave 70.
                if (totalPrice > 0) {
                    availableDiamonds -= totalPrice;
                }
                setPurchasedAccessories((AccessoriesPurchasedResponse) purchaseResponse.first);
                hideProgressBarRunnable.run();
                if (exitAfterSave) {
                    CommonApplication.getInstance().setBitmap(null);
                    // The extra defaults to true here but to false in onBackPressed, so a missing
                    // extra sets result 12 on save but not on back.
                    if (getIntent().getBooleanExtra("byUserProfile", true))
                        setResult(12);
                    finish();
                }
            } else {
                hideProgressBarRunnable.run();
                // No parsed response means a network failure; of the known error codes only
                // NOT_ENOUGH_DIAMONDS shows a toast and the rest are silent.
                if (saveResponse.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode
                            .valueOf(((GeneralResponse) saveResponse.first).code)) {
                    case NOT_ENOUGH_DIAMONDS: {
                        CommonApplication.getInstance().showCenteredToast(
                                getString(StringIds.notEnoughDiamonds), false);
                        break;
                    }
                    default: {
                        break;
                    }
                    }
                }
            }
        
        }
        
    }

    /**
     * Listener for the male and female buttons of the appearance dialog; it keeps all six buttons
     * so applySexSelection can restyle them.
     */
    private class RaceClickListener implements View.OnClickListener {
        private final Button male;
        private final Button female;
        private final Button white;
        private final Button black;
        private final Button asian;
        private final Button latin;

        public RaceClickListener(Button male, Button female, Button white, Button black,
                Button asian, Button latin) {
            this.male = male;
            this.female = female;
            this.white = white;
            this.black = black;
            this.asian = asian;
            this.latin = latin;
        }

        @Override
        public void onClick(View v) {
            applySexSelection(male, female, white, black, asian, latin, v);
        }
    }

    /**
     * Builds and shows the sex and race picker: race buttons start dimmed, the stored race is
     * brightened, the current sex's button is disabled and the race art matches that sex. Closing
     * it by any means runs onAppearanceDialogDismiss, which rebuilds the outfit.
     */
    public final void openAppearanceDialog() {
        builderDialog = new Dialog(this);
        builderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builderDialog.setCancelable(true);
        builderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builderDialog.setContentView(LayoutIds.avatarAppearanceDialog);
        final Button male = (Button) builderDialog.findViewById(ViewIds.appearanceMale);
        final Button female = (Button) builderDialog.findViewById(ViewIds.appearanceFemale);

        final Button white = (Button) builderDialog.findViewById(ViewIds.appearanceWhite);
        final Button black = (Button) builderDialog.findViewById(ViewIds.appearanceBlack);
        final Button asian = (Button) builderDialog.findViewById(ViewIds.appearanceAsian);
        final Button latin = (Button) builderDialog.findViewById(ViewIds.appearanceLatin);
        final Button close = (Button) builderDialog.findViewById(ViewIds.appearanceClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCloseClick(v);
            }
        });
        View.OnClickListener sexClickListener = new RaceClickListener(male, female, white, black,
                asian, latin);
        View.OnClickListener raceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRaceButtonClick(white, black, asian, latin, v);
            }
        };
        male.setOnClickListener(sexClickListener);
        female.setOnClickListener(sexClickListener);
        white.setOnClickListener(raceClickListener);
        black.setOnClickListener(raceClickListener);
        asian.setOnClickListener(raceClickListener);
        latin.setOnClickListener(raceClickListener);

        // All four are dimmed first so only the stored race stands out after the checks below.
        animateHighlight(white, false);
        animateHighlight(black, false);
        animateHighlight(asian, false);
        animateHighlight(latin, false);

        female.setEnabled(selectedSex == Sex.MALE);
        male.setEnabled(selectedSex != Sex.MALE);
        white.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceWhiteMale : DrawableIds.raceWhiteFemale));
        black.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceBlackMale : DrawableIds.raceBlackFemale));
        asian.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceAsianMale : DrawableIds.raceAsianFemale));
        latin.setBackgroundDrawable(getResources().getDrawable(
                (selectedSex == Sex.MALE) ? DrawableIds.raceLatinMale : DrawableIds.raceLatinFemale));
        if (selectedRace == Race.white) {
            animateHighlight(white, true);
        } else if (selectedRace == Race.black) {
            animateHighlight(black, true);
        } else if (selectedRace == Race.asian) {
            animateHighlight(asian, true);
        } else if (selectedRace == Race.latin) {
            animateHighlight(latin, true);
        }
        builderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAppearanceDialogDismiss(dialog);
            }
        });
        builderDialog.show();
    }

    /**
     * Stops the zoom-icon pulse started in onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pulseAnimator != null)
            pulseAnimator.cancel();
    }

    // While the button is held, each repeat comes sooner than the last.
    public final Runnable zoomInTask = new Runnable() {
        @Override
        public void run() {
            // A false result from zoomBy ends the repetition: nothing is rescheduled until the
            // next press.
            if (!avatarView.zoomBy(1.05f)) {
                return;
            }
            // Each step shortens the gap by 10 ms down to a floor: from 250 it goes 240, 230 and
            // so on to 10, and once at 10 this branch keeps it at 10.
            if (repeatDelay - 10 < 10) {
                repeatDelay = Math.max(repeatDelay--, 2);
            } else {
                repeatDelay = Math.max(repeatDelay - 10, 10);
            }
            handler.postDelayed(this, repeatDelay);
        }
    };

    public final Runnable zoomOutTask = new Runnable() {
        @Override
        public void run() {
            // Same scheme as zoomInTask with a 0.95 step per repeat.
            if (!avatarView.zoomBy(0.95f)) {
                return;
            }
            if (repeatDelay - 10 < 10) {
                repeatDelay = Math.max(repeatDelay--, 2);
            } else {
                repeatDelay = Math.max(repeatDelay - 10, 10);
            }
            handler.postDelayed(this, repeatDelay);
        }
    };

    /**
     * Flips between VISIBLE and GONE; INVISIBLE counts as not visible and becomes VISIBLE.
     */
    public final void toggleVisibility(final View v) {
        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Background and text colour change together, giving the selected or unselected tab look.
     */
    public final void setSexLabelSelected(TextView label, boolean onOff) {
        label.setBackgroundResource(onOff ? DrawableIds.sexTabSelected : DrawableIds.sexTabUnselected);
        label.setTextColor(onOff ? getResources().getColor(Colors.sexTabSelectedText)
                : getResources().getColor(Colors.sexTabUnselectedText));
    }

    /**
     * Parses a comma-separated id list into a set of Long, trimming blanks and dropping tokens
     * that are not numbers. Example: "3, 7,x" gives {3, 7}; null gives an empty set.
     */
    public final Set parseExcludedIds(String strExcludedIds) {
        Set excludedIds = new HashSet();
        if (strExcludedIds == null) {
            return excludedIds;
        }
        String[] excludedIdStrings = strExcludedIds.split(",");
        for(String idString : excludedIdStrings) {
            try {
                Long id = Long.valueOf(idString.trim());
                excludedIds.add(id);
            } catch (Exception e) {
            }
        }
        return excludedIds;
    }

    /**
     * Reads the sex-specific non_removable flag of the accessory's type, where 1 means set; any
     * other sex value gives false. The type must be in that sex's type map, since the lookup
     * result is dereferenced.
     */
    public final boolean isNonRemovable(AccessoryResponse accessory, Sex sex) {
        if (sex == Sex.MALE) {
            AccessoryTypeResponse accessoryType = (AccessoryTypeResponse) maleAccessoryTypes
                    .get(Long.valueOf(accessory.accessory_type_id));
            return accessoryType.non_removable_male == 1;
        } else if (sex == Sex.FEMALE) {
            AccessoryTypeResponse accessoryType = (AccessoryTypeResponse) femaleAccessoryTypes
                    .get(Long.valueOf(accessory.accessory_type_id));
            return accessoryType.non_removable_female == 1;
        }

        return false;
    }

    /**
     * Draws a cached Picture shifted so the top-left corner of its bounds lands on the canvas
     * origin; with no bounds the picture is drawn unshifted.
     */
    public static class AccessoryPictureDrawable extends Drawable {
        public final Picture picture;
        public final RectF bounds;

        public AccessoryPictureDrawable(Picture picture, Rectangle bounds) {
            this.picture = picture;
            this.bounds = rectangleToRectF(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                // save and restore keep the shift from carrying into later drawing on the same
                // canvas.
                canvas.save();
                if (bounds != null) {
                    // Example: bounds starting at 5, 8 shift the drawing by -5, -8, so content at
                    // 5, 8 is drawn at 0, 0.
                    canvas.translate(-bounds.left, -bounds.top);
                }
                canvas.drawPicture(picture);
                canvas.restore();
            }
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getIntrinsicWidth() {
            // Bounds width wins; without bounds the picture's own width is used, and -1, meaning
            // no intrinsic size, when neither exists.
            return (int) (bounds == null ? picture == null ? -1 : picture
                    .getWidth() : bounds.width());
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) (bounds == null ? picture == null ? -1 : picture
                    .getHeight() : bounds.height());
        }
    }

    public AccessoryTypesResponse getAccessoryTypesResponse() {
        return accessoryTypesResponse;
    }

    /**
     * Caches the types response and builds the four per-sex lookup maps, writing each type's
     * parsed exclude set onto the response object itself. It has to run before any AccessoryChange
     * or isNonRemovable call, since those read these maps.
     */
    public void setAccessoryTypes(AccessoryTypesResponse accessoryTypes) {
        this.accessoryTypesResponse = accessoryTypes;
        this.maleAccessoriesByType = new HashMap();
        this.femaleAccessoriesByType = new HashMap();

        this.maleAccessoryTypes = new HashMap();
        this.femaleAccessoryTypes = new HashMap();

        for (AccessoryTypeResponse type : accessoryTypes.maleAccessoryTypesResponse) {
            type.client_exclude_male_accessory_type_ids = parseExcludedIds(type.exclude_male_accessory_type_ids);
            this.maleAccessoryTypes.put(Long.valueOf(type.id), type);
            Set accessories = new HashSet();
            this.maleAccessoriesByType.put(Long.valueOf(type.id), accessories);
            for (AccessoryResponse response : type.accessoriesResponse) {
                accessories.add(response);
            }
        }
        for (AccessoryTypeResponse type : accessoryTypes.femaleAccessoryTypesResponse) {
            type.client_exclude_female_accessory_type_ids = parseExcludedIds(type.exclude_female_accessory_type_ids);
            this.femaleAccessoryTypes.put(Long.valueOf(type.id), type);
            Set accessories = new HashSet();
            this.femaleAccessoriesByType.put(Long.valueOf(type.id), accessories);
            for (AccessoryResponse response : type.accessoriesResponse) {
                accessories.add(response);
            }
        }
    }

    /**
     * An empty cart forces the cart list and purchase button closed and the empty view open; a
     * non-empty cart only enables checkout and leaves the panels as the user toggled them.
     */
    public final void updateCartVisibility() {
        if (purchaseList.size() == 0) {
            checkoutButton.setEnabled(false);
            cartList.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.GONE);
            emptyCartView.setVisibility(View.VISIBLE);
        } else {
            checkoutButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the cart from the outfit: each equipped piece not owned and priced above 0 joins
     * purchaseList and adds to the total. Example: equipped pieces priced 0, 30 (owned) and 20
     * give one cart item and a total of 20. It then refreshes labels, cart visibility and both
     * adapters, and re-sorts displayedAccessories by z_order.
     */
    public final void recalculateTotal() {
        // Any outfit change clears the set selection; selectAccessorySet sets it again after
        // calling this.
        accessorySetAdapter.setSelectedPosition(-1);
        totalPrice = 0;
        purchaseList.clear();
        int itemCount = 0;
        for (AccessoryResponse response : (Collection<AccessoryResponse>) equippedAccessories
                .values()) {
            if (!purchasedAccessoryIds.contains(response.id)) {
                if (response.price > 0) {
                    purchaseList.add(response);
                    totalPrice += response.price;
                    itemCount++;
                }
            }
        }
        checkoutButton.setText(getString(StringIds.cartItems).replace("$1", String.valueOf(itemCount)));
        priceText.setText(FormatMoney.formatAbbreviated(totalPrice));
        updateCartVisibility();
        cartAdapter.notifyDataSetChanged();
        accessoryAdapter.notifyDataSetChanged();
        // Cleared and refilled in place because the surface view holds this same list.
        displayedAccessories.clear();
        displayedAccessories.addAll(equippedAccessories.values());
        Collections.sort(displayedAccessories, new Comparator<AccessoryResponse>() {
            @Override
            public int compare(AccessoryResponse lhs, AccessoryResponse rhs) {
                return compareZOrder(lhs, rhs);
            }
        });
    }

    /**
     * Replaces the owned ids; a null response or list leaves none owned. The cart is then
     * recalculated so newly owned pieces drop out of it.
     */
    public final void setPurchasedAccessories(AccessoriesPurchasedResponse purchased) {
        purchasedAccessoryIds.clear();
        if (purchased != null && purchased.accessoriesPurchasedResponse != null) {
            this.purchasedAccessoryIds.addAll(purchased.accessoriesPurchasedResponse);
        }
        recalculateTotal();
    }

    /**
     * Rebuilds the outfit for the current sex from a set of ids, queueing a picture load for each
     * match; ids not found are ignored and no history entries are pushed. Two matches of the same
     * type leave the later one in the slot.
     */
    public final void applyAccessoryIds(Set ids) {
        actionHistory.clear();
        equippedAccessories.clear();

        List source = selectedSex == Sex.MALE ? getAccessoryTypesResponse().maleAccessoryTypesResponse
                : getAccessoryTypesResponse().femaleAccessoryTypesResponse;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            AccessoryTypeResponse type = (AccessoryTypeResponse) iterator.next();
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                if (ids.contains(accessory.id)) {
                    equippedAccessories.put(accessory.accessory_type_id, accessory);
                    executor.submit(new AccessoryImageLoader(accessory, this, accessoryPictures,
                            loadingStates, observers));
                }
            }
        }
        recalculateTotal();
    }

    /**
     * Appends the id of each accessory flagged is_default == 1 across the given types.
     */
    public final void collectDefaultIds(List source, List ids) {
        for (AccessoryTypeResponse type : (List<AccessoryTypeResponse>) source) {
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                if (accessory.is_default == 1) {
                    ids.add(Long.valueOf(accessory.id));
                }
            }
        }
    }

    /**
     * Startup loader run on the executor: fetches the types (skipped once cached), then the owned
     * and saved lists, stopping with itself as retryRunnable and the network error dialog on any
     * missing or non-SUCCESS reply. The results are applied on the UI thread.
     */
    public final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            if (getAccessoryTypesResponse() == null) {
                Pair typesResponse = new GetAccessoriesListRequest(CommonApplication.getInstance()
                        .getMainResponse().access_code).call();
                if (typesResponse.first == null
                        || AccessoryTypesResponse.AccessoryTypesResponseCode
                                .valueOf(((AccessoryTypesResponse) typesResponse.first).code) != AccessoryTypesResponse.AccessoryTypesResponseCode.SUCCESS) {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                    return;
                }
                setAccessoryTypes((AccessoryTypesResponse) typesResponse.first);
            }
            // The progress bar is hidden before the owned and saved lists are fetched, so those
            // two requests run without it.
            runOnUiThread(hideProgressBarRunnable);
            if (getAccessoryTypesResponse() != null) {
                // Appended on every run of this task, including retries.
                collectDefaultIds(getAccessoryTypesResponse().maleAccessoryTypesResponse,
                        maleSelectedIds);
                collectDefaultIds(getAccessoryTypesResponse().femaleAccessoryTypesResponse,
                        femaleSelectedIds);

                Pair purchasedResponse = new GetPurchasedAccessoriesRequest(
                        CommonApplication.getInstance().getMainResponse().access_code).call();
                if (purchasedResponse.first == null
                        || AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode
                                .valueOf(((AccessoriesPurchasedResponse) purchasedResponse.first).code) != AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode.SUCCESS) {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                    return;
                }
                final Pair purchasedResponse2 = purchasedResponse;

                Pair savedListResponse = new GetSavedAccessoriesListRequest(
                        CommonApplication.getInstance().getMainResponse().access_code).call();
                if (savedListResponse.first == null
                        || AccessoriesSavedResponse.AccessoriesSavedResponseCode
                                .valueOf(((AccessoriesSavedResponse) savedListResponse.first).code) != AccessoriesSavedResponse.AccessoriesSavedResponseCode.SUCCESS) {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                    return;
                }
                final Pair savedListResponse2 = savedListResponse;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       onLoadResult(savedListResponse2,purchasedResponse2);
                    }
                    
                    // Picks the saved sex (male when a male list exists, female when only a female
                    // list does, male when neither), rebuilds for it and applies the owned ids,
                    // then equips the saved ids or, with no saved outfit, that sex's defaults. The
                    // appearance dialog opens only when no race was ever stored.
                    private void onLoadResult(Pair savedListResponse,Pair purchasedResponse) {
                        Sex savedSex = null;
                        if (((AccessoriesSavedResponse) savedListResponse.first).maleAccessoriesSavedResponse != null
                                || ((AccessoriesSavedResponse) savedListResponse.first).femaleAccessoriesSavedResponse != null) {
                            if (((AccessoriesSavedResponse) savedListResponse.first).maleAccessoriesSavedResponse != null) {
                                savedSex = Sex.MALE;
                            } else {
                                savedSex = Sex.FEMALE;
                            }
                        }
                        // switchSex equips the defaults first; applyAccessoryIds below then
                        // replaces that outfit.
                        switchSex(savedSex == null ? Sex.MALE : savedSex);
                        setPurchasedAccessories((AccessoriesPurchasedResponse) purchasedResponse.first);
                        if (((AccessoriesSavedResponse) savedListResponse.first).maleAccessoriesSavedResponse == null
                                && ((AccessoriesSavedResponse) savedListResponse.first).femaleAccessoriesSavedResponse == null) {
                            Set defaultIds = new HashSet(selectedSex == Sex.MALE ? maleSelectedIds
                                    : femaleSelectedIds);
                            applyAccessoryIds(defaultIds);
                        } else {
                            if (((AccessoriesSavedResponse) savedListResponse.first).maleAccessoriesSavedResponse != null) {
                                applyAccessoryIds(new HashSet(((AccessoriesSavedResponse) savedListResponse.first).maleAccessoriesSavedResponse));
                            } else if (((AccessoriesSavedResponse) savedListResponse.first).femaleAccessoriesSavedResponse != null) {
                                applyAccessoryIds(new HashSet(((AccessoriesSavedResponse) savedListResponse.first).femaleAccessoriesSavedResponse));
                            }
                        }
                        // Checked before opening a dialog, which needs a live activity window.
                        if (isFinishing()) {
                            return;
                        }
                        int savedRace = CommonApplication.getInstance().getPreferences()
                                .getInt(getString(StringIds.avatarRace), -1);
                        if (savedRace == -1) {
                            openAppearanceDialog();
                        }
                        
                    }
                    
                });
            } 
        }
    };

    @Override
    public void onBackPressed() {
        // Result 12 is set only when the byUserProfile extra is present and true.
        if (getIntent().getBooleanExtra("byUserProfile", false))
            setResult(12);
        finish();
    }

    /**
     * Pairs the parsed picture with its bounds as a Rectangle; null input gives null, which the
     * loader treats as a failed load.
     */
    public static Pair createPicturePair(PictureData pictureData) {
        return pictureData == null ? null
                : new Pair(pictureData.getPicture(),
                        toRectangle(pictureData.getBounds()));
    }

    /**
     * Setup order matters: the activity finishes at once when the app is not online and ready; the
     * shared maps, lists and observers set are created before the adapters and surface view that
     * receive them; and loadTask is submitted last, after every field it touches exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.avatarBuilderActivity);

        if (!CommonApplication.isOnlineAndReady()) {
            finish();
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        observers = new HashSet();
        handler = new Handler();

        maleSelectedIds = new ArrayList();
        femaleSelectedIds = new ArrayList();

        confirmDialog = new ConfirmDialog(this, StringIds.confirm, StringIds.confirm);
        notEnoughDiamondsDialog = new ConfirmDialog(this, StringIds.notEnoughDiamonds, StringIds.notEnoughDiamondsConfirm);
        // Decodes the stored race index: 1 black, 2 asian, 3 latin, anything else including -1
        // (none stored) white.
        int raceId = CommonApplication.getInstance().getPreferences()
                .getInt(getString(StringIds.avatarRace), -1);
        if (raceId == -1) {
            selectedRace = Race.white;
        } else if (raceId == 0) {
            selectedRace = Race.white;
        } else if (raceId == 1) {
            selectedRace = Race.black;
        } else if (raceId == 2) {
            selectedRace = Race.asian;
        } else if (raceId == 3) {
            selectedRace = Race.latin;
        } else {
            selectedRace = Race.white;
        }
        // Confirming the not-enough-diamonds dialog finishes the builder with result 5.
        notEnoughDiamondsDialog.setListener(new Callback() {
            @Override
            public void onConfirm() {
                setResult(5);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        availableDiamonds = CommonApplication.getInstance().getMainResponse().diamonds;
        actionHistory = new UndoStack();
        loadingOverlay = (FrameLayout)findViewById(ViewIds.loadingOverlay);
        loadingProgress = (ProgressBar)findViewById(ViewIds.loadingProgress);
        accessoryListButton = (Button)findViewById(ViewIds.accessoryListButton);
        accessoryList = (ListView)findViewById(ViewIds.accessoryList);
        typePanel = findViewById(ViewIds.typePanel);
        panelButton = (Button)findViewById(ViewIds.panelButton);
        bodyPanel = (LinearLayout)findViewById(ViewIds.bodyPanel);
        maleLabel = (TextView)findViewById(ViewIds.maleLabel);
        femaleLabel = (TextView)findViewById(ViewIds.femaleLabel);
        typeListButton = (Button)findViewById(ViewIds.typeListButton);
        typeList = (ListView)findViewById(ViewIds.typeList);
        optionsPanel = findViewById(ViewIds.optionsPanel);
        checkoutButton = (Button)findViewById(ViewIds.checkoutButton);
        cartList = (ListView)findViewById(ViewIds.cartList);
        colorToggleButton = (Button)findViewById(ViewIds.colorToggleButton);
        colorPanel = (LinearLayout)findViewById(ViewIds.colorPanel);
        priceText = (TextView)findViewById(ViewIds.priceText);
        purchaseButton = (Button)findViewById(ViewIds.purchaseButton);
        emptyCartView = findViewById(ViewIds.emptyCartView);
        saveButton = findViewById(ViewIds.saveButton);
        setsToggleButton = (Button)findViewById(ViewIds.setsToggleButton);
        accessorySetList = (ListView)findViewById(ViewIds.accessorySetList);
        undoButton = (Button)findViewById(ViewIds.undoButton);
        redoButton = (Button)findViewById(ViewIds.redoButton);
        zoomInButton = (Button)findViewById(ViewIds.zoomInButton);
        zoomOutButton = (Button)findViewById(ViewIds.zoomOutButton);
        TextView zoomIcon = (TextView)findViewById(ViewIds.zoomIcon);
        // The zoom icon is turned to 45 degrees at once, then after 2 s pulses its scale between 1
        // and 1.2 every 500 ms and its alpha down to 0.65 over 1 s, repeating until onStop cancels
        // it.
        pulseAnimator = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(zoomIcon, "rotation", 45f).setDuration(0);
        rotate.start();
        ObjectAnimator pulseWidth = ObjectAnimator.ofFloat(zoomIcon, "scaleX", 1f, 1.2f).setDuration(
                500);
        pulseWidth.setRepeatMode(ValueAnimator.REVERSE);
        pulseWidth.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator pulseHeight = ObjectAnimator.ofFloat(zoomIcon, "scaleY", 1f, 1.2f).setDuration(
                500);
        pulseHeight.setRepeatMode(ValueAnimator.REVERSE);
        pulseHeight.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator pulseColor = ObjectAnimator.ofFloat(zoomIcon, "alpha", 1f, 0.65f, 1f)
                .setDuration(1000);
        pulseColor.setRepeatMode(ValueAnimator.REVERSE);
        pulseColor.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.playTogether(pulseWidth, pulseHeight, pulseColor);
        pulseAnimator.setStartDelay(2000);
        pulseAnimator.start();

        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onZoomOutTouch(v, event);
            }
        });
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onZoomInTouch(v, event);
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUndoClick(v);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedoClick(v);
            }
        });
        actionHistory.setListener(new UndoStackListener() {
            @Override
            public void onStackChanged() {
                onHistoryChanged();
            }
        });
        updateUndoRedoButtons();
        accessoryListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccessoryListToggleClick(v);
            }
        });
        panelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPanelButtonClick(v);
            }
        });
        maleLabel.setText(getString(StringIds.male));
        maleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaleClick(v);
            }
        });
        femaleLabel.setText(getString(StringIds.female));
        femaleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFemaleClick(v);
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCartToggleClick(v);
            }
        });
        colorToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorToggleClick(v);
            }
        });
        setsToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetsToggleClick(v);
            }
        });
        typeListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeListButtonClick(v);
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseClick(v);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
        // Concurrent map because loaders write it from executor threads.
        loadingStates = new ConcurrentHashMap();
        accessoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                onAccessoryItemClick(adapterView, v, i, l);
            }
        });
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                onAccessoryTypeClick(adapterView, v, i, l);
            }
        });
        accessorySetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                onAccessorySetClick(adapterView, v, i, l);
            }
        });
        // Concurrent for the same reason as loadingStates: loaders fill it off the UI thread.
        accessoryPictures = new ConcurrentHashMap();
        equippedAccessories = new HashMap();
        purchaseList = new ArrayList();
        purchasedAccessoryIds = new HashSet();
        typeAdapter = new AccessoryTypesAdapter(this);
        accessorySetAdapter = new AccessorySetAdapter(this);
        accessoryAdapter = new AccessoriesAdapter(this, loadingStates, accessoryPictures,
                equippedAccessories, purchasedAccessoryIds, observers);
        cartAdapter = new NotPurchasedAccessoriesAdapter(this, loadingStates, accessoryPictures, purchaseList,
                observers);
        // Clicks on cart items go to selectAccessory, which removes the piece or swaps in its
        // type's default.
        cartAdapter.setListener(new NotPurchasedAccessoriesListener() {
            @Override
            public void onAccessoryClicked(AccessoryResponse accessory) {
                selectAccessory(accessory);
            }
        });
        // Registered before loadTask starts, so each loader copies all three observers.
        observers.add(accessoryAdapter);
        observers.add(cartAdapter);
        observers.add(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                onLoadingProgressChanged(o, arg);
            }
        });
        accessoryList.setAdapter(accessoryAdapter);
        typeList.setAdapter(typeAdapter);
        accessorySetList.setAdapter(accessorySetAdapter);
        cartList.setAdapter(cartAdapter);

        displayedAccessories = new ArrayList();
        accessorySets = new ArrayList();
        
        surfaceContainer = (FrameLayout)findViewById(ViewIds.surfaceContainer);
        // The surface view receives the same displayedAccessories and accessoryPictures instances
        // that recalculateTotal and the loaders update.
        avatarView = new AvatarBuilderSurfaceView(this, displayedAccessories, accessoryPictures);
        surfaceContainer.addView(avatarView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        avatarView.setZoomStateListener(new ZoomStateListener() {
            @Override
            public void onZoomStateChanged(ZoomStateListener.ZoomState state) {
                AvatarBuilderActivity.this.onZoomStateChanged(state);
            }
        });
        // Shows a zero item count until the first recalculateTotal.
        checkoutButton.setText(getString(StringIds.cartItems).replace("$1", String.valueOf(0)));
        executor.submit(loadTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog still held is hidden, cancelled and its field cleared, so no dialog window
        // stays up after the activity is destroyed.
        if (confirmDialog != null) {
            confirmDialog.hide();
            confirmDialog.cancel();
            confirmDialog = null;
        }
        if (notEnoughDiamondsDialog != null) {
            notEnoughDiamondsDialog.hide();
            notEnoughDiamondsDialog.cancel();
            notEnoughDiamondsDialog = null;
        }
        if (builderDialog != null) {
            builderDialog.hide();
            builderDialog.cancel();
            builderDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Serializable bounds written to the _rect cache file; the fixed serialVersionUID lets earlier
     * files be read back while the class stays compatible, and a file that fails to read counts as
     * a cache miss in loadCachedPicture.
     */
    public static class Rectangle implements Serializable {
        private static final long serialVersionUID = 1L;
        public float x;
        public float y;
        public float width;
        public float height;

        public Rectangle(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Copies origin and size from a RectF: left 2, top 3, right 12, bottom 7 gives x 2, y 3,
         * width 10, height 4.
         */
        public Rectangle(RectF rect) {
            this.x = rect.left;
            this.y = rect.top;
            this.width = rect.width();
            this.height = rect.height();
        }
    }
}
