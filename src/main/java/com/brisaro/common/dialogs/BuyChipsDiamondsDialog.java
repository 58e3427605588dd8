/*
 * Shows a purchase dialog with two tabs that fill one list from either the application's banner
 * list or its promotion list, keeps a selected item, shows that item's bonus and price, and
 * forwards user actions to every registered listener. showForType is the entry point: it sets the
 * type, calls show() so that onCreate inflates and wires the views, then fills the VIP info,
 * background and list through updateForType and starts a looping price pulse. Item taps, the
 * users_choice default and the buy button all go through the adapter's selected position.
 * dismiss() cancels the pulse and nulls the adapter, the list and the listener set, after which
 * later dispatches do nothing.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.BuyItemAdapter;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Set;

public class BuyChipsDiamondsDialog extends Dialog {

    /**
     * Held in a HashSet, so the same listener added twice keeps one entry and the call order is
     * unspecified. dismiss() sets it to null, after which add, remove and every dispatch do
     * nothing.
     */
    public Set<BuyChipsDiamondsDialogListener> listeners;
    public Context context;

    /**
     * The current tab, set by showForType and updateForType and compared against in the tab click
     * handlers.
     */
    public VirtualGoodType type;

    public MyButton buyButton;
    public FrameLayout chipsTab;
    public FrameLayout diamondsTab;
    public MyButton earnChipsButton;
    public FrameLayout contentLayout;

    public ListView itemsList;

    public BuyItemAdapter adapter;

    public MyTextView vipText;
    public MyTextView bonusText;
    public MyTextView priceText;
    public ImageView vipImage;

    /**
     * The pulse on the price text, which restarts itself from its end listener while the dialog is
     * showing.
     */
    public AnimatorSet priceAnim;

    public ImageView typeImage;
    public FrameLayout overlay;

    public boolean initialized;
    public boolean needsProfileRefresh;

    public BuyChipsDiamondsDialog(Context context) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listeners = new HashSet<BuyChipsDiamondsDialogListener>();
    }

    /**
     * super.dismiss() runs first so that isShowing() is already false when cancel() fires the
     * pulse's end listener, and the listener therefore does not start it again.
     */
    public void dismiss() {
        super.dismiss();

        if(priceAnim != null) {
            priceAnim.cancel();
            priceAnim = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (itemsList != null) {
            itemsList = null;
        }
        if(listeners != null) {
            listeners = null;
        }
    }

    public void addListener(BuyChipsDiamondsDialogListener listener) {
        if (listeners != null)
            this.listeners.add(listener);
    }

    public final void dispatchPurchase(CheckoutPricePointResponse pricePoint, Boolean promotion) {
        if (listeners != null)
            for (BuyChipsDiamondsDialogListener listener : listeners) {
                listener.onPurchaseRequested(pricePoint, promotion);
            }
    }

    /**
     * The close button only notifies listeners, and this method does not dismiss the dialog
     * itself.
     */
    public final void notifyCancelled() {
        if (this.listeners != null)
            for (BuyChipsDiamondsDialogListener listener : listeners) {
                listener.onDialogClosed();
            }
    }

    /**
     * Wired to the earn-chips button: each listener is asked for the earn-chips flow and then told
     * the dialog closed, before the next listener is visited. The dialog is not dismissed here.
     */
    public final void dispatchBuyConfirmed() {
        if (this.listeners != null)
            for (BuyChipsDiamondsDialogListener listener : listeners) {

                listener.onEarnChipsRequested();

                listener.onDialogClosed();
            }
    }

    @Override
    public void onCreate(final Bundle savedInstances) {
        super.onCreate(savedInstances);

        this.setCancelable(true);
        // The framework requires requestWindowFeature to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Controlling dialog animation here
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        setContentView(R.layout.buy_chips_diamonds_dialog);

        initialized = true;

        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        overlay = (FrameLayout) findViewById(R.id.overlay);

        buyButton = (MyButton) findViewById(R.id.buy_button);
        chipsTab = (FrameLayout) findViewById(R.id.chips_tab);
        diamondsTab = (FrameLayout) findViewById(R.id.diamonds_tab);
        earnChipsButton = (MyButton) findViewById(R.id.earn_chips_button);

        itemsList = (ListView) findViewById(R.id.items_list);

        vipText = (MyTextView) findViewById(R.id.vip_text);
        bonusText = (MyTextView) findViewById(R.id.bonus_text);
        priceText = (MyTextView) findViewById(R.id.price_text);
        vipImage = (ImageView) findViewById(R.id.vip_image);

        typeImage = (ImageView) findViewById(R.id.type_image);

        // The list's items are supplied later by updateForType, not here.
        adapter = new BuyItemAdapter(context);
        itemsList.setAdapter(adapter);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancelled();
            }
        });

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The tapped row becomes the adapter's selection, and its bonus and price replace
                // the ones shown.
                arg1.setSelected(true);
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                    updatePriceInfo(adapter.getItems().get(position));
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the list reports no checked row, the adapter's selection is checked
                // instead. For example, selected position 3 with nothing checked becomes checked
                // row 3, and item 3 is sent with promotion false. If the row is still unchecked, a
                // toast is shown instead.
                if (itemsList.getCheckedItemPosition() == -1) {
                    itemsList.setSelection(adapter.getSelectedPosition());
                    itemsList.setItemChecked(adapter.getSelectedPosition(), true);
                }
                if (itemsList.getCheckedItemPosition() != -1) {
                    adapter.setSelectedPosition(itemsList.getCheckedItemPosition());

                    dispatchPurchase(adapter.getItem(itemsList.getCheckedItemPosition()), false);
                } else {
                    CommonApplication.getInstance().showToast(context.getString(R.string.no_item_selected), true);
                }
            }
        });

        chipsTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the tab that is already active is ignored, which keeps the current
                // selection instead of resetting it to the users_choice item.
                if (type != VirtualGoodType.CHIPS) {
                    updateForType(VirtualGoodType.CHIPS);
                }
            }
        });

        diamondsTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type != VirtualGoodType.DIAMONDS) {
                    updateForType(VirtualGoodType.DIAMONDS);
                }
            }
        });

        earnChipsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatchBuyConfirmed();
            }
        });


        // The earn-chips button and its icon are visible only for three listed game sub-ids and
        // hidden for all others.
        if (Constants.GAME_SUB_ID != GameSubId.ABZORBA_ANDROID &&
                Constants.GAME_SUB_ID != GameSubId.ABZORBA_ANDROID_CLASSIC &&
                Constants.GAME_SUB_ID != GameSubId.TANGO) {
            earnChipsButton.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.earn_chips_icon)).setVisibility(View.GONE);
        } else {
            earnChipsButton.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.earn_chips_icon)).setVisibility(View.VISIBLE);
        }

        // The content starts fully transparent. The post-layout entrance below runs only while the
        // alpha is still 0, so it is skipped once the content is visible.
        contentLayout.setAlpha(0.0f);
        Utilities.runAfterLayout(contentLayout, new Runnable() {
            @Override
            public void run() {
                if (contentLayout.getAlpha() == 0.0f) {
                    // The scale comes from the laid-out content and 0.81. A computed 1.0, for
                    // example, starts at 0.97 and eases back-out to 1.0 over 333 ms while the
                    // alpha rises from 0 to 1.
                    float dialogScale = Utilities.calcDialogScale(contentLayout, 0.81f);

                    contentLayout.setScaleX(dialogScale - 0.03f);
                    contentLayout.setScaleY(dialogScale - 0.03f);

                    ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 1.0f).setDuration(333);
                    alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentLayout, "scaleX", dialogScale).setDuration(333);
                    scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentLayout, "scaleY", dialogScale).setDuration(333);
                    scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                    AnimatorSet locAnims = new AnimatorSet();
                    locAnims.playTogether(alpha, scaleX, scaleY);
                    locAnims.start();
                }
            }
        });
    }

    public void onStart() {
        super.onStart();

        // Reports to the application each time the dialog starts.
        CommonApplication.notifyDialogShown(1);
    }

    public boolean needsProfileRefresh() {
        return needsProfileRefresh;
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setNeedsProfileRefresh(Boolean needsProfileRefresh) {
        this.needsProfileRefresh = needsProfileRefresh;
    }

    /**
     * Uses the same mapping as showForType: 0 is chips, 1 is diamonds, 2 is earn chips, and any
     * other value is chips.
     */
    public void selectTab(int tab) {
        showForType(tab);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void removeListener(BuyChipsDiamondsDialogListener listener) {
        if (listeners != null)
            this.listeners.remove(listener);
    }

    /**
     * Swaps the tab backgrounds, list contents, icon and overlay alpha for the given type, then
     * preselects the first item whose users_choice is 1 and shows its price. The earn-chips branch
     * leaves the list and overlay alone, so the loop scans the previous list. If no item is
     * flagged, no selection call is made and the price text keeps its previous content.
     */
    public final void updateForType(VirtualGoodType type) {
        if (type == VirtualGoodType.CHIPS) {
            chipsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chips_tab_selected));
            diamondsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.diamonds_tab_unselected));

            this.type = VirtualGoodType.CHIPS;

            // The chips tab shows the banner list at full overlay alpha, and the diamonds tab
            // shows the promotion list at half overlay alpha.
            adapter.setItems(CommonApplication.getInstance().getBannerList());
            adapter.notifyDataSetChanged();

            typeImage.setImageResource(R.drawable.chips_icon);
            overlay.setAlpha(1);

        } else if (type == VirtualGoodType.DIAMONDS) {
            chipsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chips_tab_unselected));
            diamondsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.diamonds_tab_selected));

            this.type = VirtualGoodType.DIAMONDS;

            adapter.setItems(CommonApplication.getInstance().getPromotionList());
            adapter.notifyDataSetChanged();

            typeImage.setImageResource(R.drawable.diamonds_icon);
            overlay.setAlpha(0.5f);

        } else if (type == VirtualGoodType.EARN_CHIPS) {
            chipsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chips_tab_unselected));
            diamondsTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.diamonds_tab_unselected));

            this.type = VirtualGoodType.EARN_CHIPS;

            earnChipsButton.setPressed(true);

        }

        int itemsCount = adapter.getItems().size();
        for (int i = 0; i < itemsCount; i++) {
            if (adapter.getItems().get(i).users_choice == 1) {
                adapter.setSelectedPosition(i);
                updatePriceInfo(adapter.getItems().get(i));
                break;
            }
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void showForType(int type) {
        if (type == 0)
            this.type = VirtualGoodType.CHIPS;
        else if (type == 1)
            this.type = VirtualGoodType.DIAMONDS;
        else if (type == 2)
            this.type = VirtualGoodType.EARN_CHIPS;
        else
            this.type = VirtualGoodType.CHIPS;//safe mode

        initialized = true;
        // show() comes before any view access because the first show() runs onCreate, which looks
        // up the views used below.
        show();

        if (CommonApplication.getInstance().getLoyaltyLevelDetails() != null) {
            // The loyalty level id indexes Constants.VIP_LEVEL_IMG directly, so it must lie within
            // that array.
            vipImage.setImageResource(Constants.VIP_LEVEL_IMG[CommonApplication.getInstance().getLoyaltyLevelDetails().id]);
            vipText.setText(
                    CommonApplication.getInstance().getLoyaltyLevelDetails().name.toUpperCase() +
                            "\n" + context.getString(R.string.vip_label).toUpperCase());
        }

        // The seasonal bitmap replaces the standard background only when one is returned and the
        // seasonal-images preference is on. That preference defaults to a boolean resource.
        Bitmap purchasesImage = SeasonalUtils.getPurchasesImage();
        if(purchasesImage != null &&
                CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.pref_seasonal_images),
                        CommonApplication.getInstance().getResources().getBoolean(R.bool.seasonal_images_default))) {

            contentLayout.setBackgroundDrawable(new BitmapDrawable(purchasesImage));
        } else {
            contentLayout.setBackgroundResource(R.drawable.buy_dialog_background);
        }
        updateForType(this.type);

        startPulseAnimation();
    }

    /**
     * Scales the price text from 1.0 to 1.2 and back over 999 ms after a 999 ms delay. The end
     * listener starts the set again while the dialog is showing, which gives a pulse about every
     * 1998 ms.
     */
    public final void startPulseAnimation() {
        if (priceAnim != null && priceAnim.isStarted())
            priceAnim.cancel();

        priceAnim = new AnimatorSet();
        ObjectAnimator smallbigx = ObjectAnimator.ofFloat(priceText, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(999);
        smallbigx.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        smallbigx.setStartDelay(999);
        ObjectAnimator smallbigy = ObjectAnimator.ofFloat(priceText, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(999);
        smallbigy.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        smallbigy.setStartDelay(999);

        priceAnim.playTogether(smallbigx, smallbigy);

        priceAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (BuyChipsDiamondsDialog.this.isShowing()) {
                    priceAnim.start();
                }
            }
        });

        priceAnim.start();
    }

    /**
     * For example, extra_loyalty_chips_percentage 15 gives a yellow "15%", then a space, then the
     * extra-bonus text colored white from after the space to the end. A value of 0 or less shows a
     * gray dash.
     */
    public final void updatePriceInfo(CheckoutPricePointResponse checkoutPricePointResponse) {
        if (checkoutPricePointResponse.extra_loyalty_chips_percentage > 0) {
            String strBonusPercent = String.valueOf(checkoutPricePointResponse.extra_loyalty_chips_percentage) + "%";
            String strBonusText = " " + context.getString(R.string.extra_bonus);

            Spannable spanBonus = new SpannableString(strBonusPercent + strBonusText);
            spanBonus.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, strBonusPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBonus.setSpan(new ForegroundColorSpan(Color.WHITE), strBonusPercent.length() + 1, strBonusPercent.length() + strBonusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            bonusText.setText(spanBonus);
        } else {
            // The gray text color stays on the view and applies to any unspanned part of later
            // bonus text, such as the space.
            bonusText.setTextColor(Color.GRAY);
            bonusText.setText("-");
        }

        // The value is abbreviated by FormatMoney, and the whole resulting string is colored
        // yellow.
        String strPricePoint = FormatMoney.formatAbbreviated(checkoutPricePointResponse.value);
        Spannable spanPricePoint = new SpannableString("" + strPricePoint);
        spanPricePoint.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPricePoint.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, strPricePoint.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceText.setText(spanPricePoint);
    }
}
