/*
 * Binds a BundleOfferDialog to its layout. The constructor looks up each required view by resource
 * id under source, stores it in the dialog's matching field, and routes the buy button's clicks to
 * the dialog's doOnClickBTN_buyBundleOffer method. unbind clears those fields and detaches the
 * click listener. Between the two calls the binding holds the dialog and the buy button's view.
 * unbind works once, and a second call throws.
 */
package com.brisaro.common.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

public class BundleOfferDialog_ViewBinding implements Unbinder {
  public BundleOfferDialog target;

  /**
   * Kept only so that unbind can remove the click listener from the buy button; it is null after
   * unbind.
   */
  public View buyBundleOfferView;

  /**
   * target is final because the click listener below captures it. A missing id or a wrong view
   * class makes the matching lookup throw, and the error message names the field.
   */
  public BundleOfferDialog_ViewBinding(final BundleOfferDialog target, View source) {
    this.target = target;

    target.wIV_title = Utils.findRequiredViewAsType(source, R.id.wIV_title, "field 'wIV_title'", ImageView.class);
    target.wIV_bundleWord = Utils.findRequiredViewAsType(source, R.id.wIV_bundleWord, "field 'wIV_bundleWord'", ImageView.class);
    target.wIV_chips = Utils.findRequiredViewAsType(source, R.id.wIV_chips, "field 'wIV_chips'", ImageView.class);
    target.wTV_chipsValue = Utils.findRequiredViewAsType(source, R.id.wTV_chipsValue, "field 'wTV_chipsValue'", MyTextView.class);
    target.wIV_diamonds = Utils.findRequiredViewAsType(source, R.id.wIV_diamonds, "field 'wIV_diamonds'", ImageView.class);
    target.wTV_diamondsValue = Utils.findRequiredViewAsType(source, R.id.wTV_diamondsValue, "field 'wTV_diamondsValue'", MyTextView.class);
    target.wIV_bonusPerksBackground = Utils.findRequiredViewAsType(source, R.id.wIV_bonusPerksBackground, "field 'wIV_bonusPerksBackground'", ImageView.class);
    target.wContainer_LuckyWheel = Utils.findRequiredViewAsType(source, R.id.wContainer_LuckyWheel, "field 'wContainer_LuckyWheel'", FrameLayout.class);
    target.wTV_luckyWheelValue = Utils.findRequiredViewAsType(source, R.id.wTV_luckyWheelValue, "field 'wTV_luckyWheelValue'", MyTextView.class);
    target.wContainer_Scratches = Utils.findRequiredViewAsType(source, R.id.wContainer_Scratches, "field 'wContainer_Scratches'", FrameLayout.class);
    target.wTV_scratchValue = Utils.findRequiredViewAsType(source, R.id.wTV_scratchValue, "field 'wTV_scratchValue'", MyTextView.class);
    target.wTV_expiresIn = Utils.findRequiredViewAsType(source, R.id.wTV_expiresIn, "field 'wTV_expiresIn'", MyTextView.class);
    // The buy button is fetched untyped first so that the same view can be cast for the field,
    // kept in buyBundleOfferView and given the listener. The message names both the field and the
    // method for the error case.
    View view = Utils.findRequiredView(source, R.id.wBTN_buyBundleOffer, "field 'wBTN_buyBundleOffer' and method 'doOnClickBTN_buyBundleOffer'");
    target.wBTN_buyBundleOffer = Utils.castView(view, R.id.wBTN_buyBundleOffer, "field 'wBTN_buyBundleOffer'", Button.class);
    buyBundleOfferView = view;
    // DebouncingOnClickListener drops quick repeated taps, so a burst of clicks leads to one
    // doOnClickBTN_buyBundleOffer call rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickBTN_buyBundleOffer();
      }
    });
    target.wTV_VIPPointsValue = Utils.findRequiredViewAsType(source, R.id.wTV_VIPPointsValue, "field 'wTV_VIPPointsValue'", MyTextView.class);
    target.wTV_VIPPointsWord = Utils.findRequiredViewAsType(source, R.id.wTV_VIPPointsWord, "field 'wTV_VIPPointsWord'", MyTextView.class);
    target.wIV_currentVIPStatus = Utils.findRequiredViewAsType(source, R.id.wIV_currentVIPStatus, "field 'wIV_currentVIPStatus'", ImageView.class);
    target.wContainer_TicketBouquet = Utils.findRequiredViewAsType(source, R.id.wContainer_TicketBouquet, "field 'wContainer_TicketBouquet'", FrameLayout.class);
    target.wIV_ticketBouquet = Utils.findRequiredViewAsType(source, R.id.wIV_ticketBouquet, "field 'wIV_ticketBouquet'", ImageView.class);
    target.wTV_ticketBouquetValue = Utils.findRequiredViewAsType(source, R.id.wTV_ticketBouquetValue, "field 'wTV_ticketBouquetValue'", MyTextView.class);
    // Declared as ViewGroup, so any container type in the layout passes the check.
    target.wContainer_TicketsPerCityPopup = Utils.findRequiredViewAsType(source, R.id.wContainer_TicketsPerCityPopup, "field 'wContainer_TicketsPerCityPopup'", ViewGroup.class);
    // This close button gets only a field here; this binding attaches no click listener to it.
    target.wBTN_closeTicketsPerCityMiniDialog = Utils.findRequiredViewAsType(source, R.id.wBTN_closeTicketsPerCityMiniDialog, "field 'wBTN_closeTicketsPerCityMiniDialog'", Button.class);
  }

  @Override
  public void unbind() {
    BundleOfferDialog target = this.target;
    // After the first unbind target is null, so this check also stops a second call from reaching
    // buyBundleOfferView, which is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wIV_title = null;
    target.wIV_bundleWord = null;
    target.wIV_chips = null;
    target.wTV_chipsValue = null;
    target.wIV_diamonds = null;
    target.wTV_diamondsValue = null;
    target.wIV_bonusPerksBackground = null;
    target.wContainer_LuckyWheel = null;
    target.wTV_luckyWheelValue = null;
    target.wContainer_Scratches = null;
    target.wTV_scratchValue = null;
    target.wTV_expiresIn = null;
    target.wBTN_buyBundleOffer = null;
    target.wTV_VIPPointsValue = null;
    target.wTV_VIPPointsWord = null;
    target.wIV_currentVIPStatus = null;
    target.wContainer_TicketBouquet = null;
    target.wIV_ticketBouquet = null;
    target.wTV_ticketBouquetValue = null;
    target.wContainer_TicketsPerCityPopup = null;
    target.wBTN_closeTicketsPerCityMiniDialog = null;

    // Detaching the listener stops later clicks from calling into the dialog after its fields are
    // null.
    buyBundleOfferView.setOnClickListener(null);
    buyBundleOfferView = null;
  }
}
