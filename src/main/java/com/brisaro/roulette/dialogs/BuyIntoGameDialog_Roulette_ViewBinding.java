/*
 * Connects the buy-in dialog's views to its fields and handlers by resource id. It fills the three
 * amount text views, sends clicks on the buy button to doOnClickBTN_buyIntoGame, and sends touch
 * events on the minus and plus buttons to their handlers. The button references are kept so that
 * unbind can detach the listeners and clear the dialog's view fields.
 */
package com.brisaro.roulette.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

public class BuyIntoGameDialog_Roulette_ViewBinding implements Unbinder {
  public BuyIntoGameDialog_Roulette target;

  public View buyIntoGameButton;

  public View minusButton;

  public View plusButton;

  @SuppressLint("ClickableViewAccessibility")
  public BuyIntoGameDialog_Roulette_ViewBinding(BuyIntoGameDialog_Roulette target, View source) {
    this.target = target;

    // If an id is missing or has the wrong view type, ButterKnife throws an exception that names
    // the field.
    target.wTV_minBuyInAmountValue = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvMinBuyInAmountValue, "field 'wTV_minBuyInAmountValue'", MyTextView.class);
    target.wTV_buyInAmount = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvBuyInAmount, "field 'wTV_buyInAmount'", MyTextView.class);
    target.wTV_maxBuyInAmountValue = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvMaxBuyInAmountValue, "field 'wTV_maxBuyInAmountValue'", MyTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnBuyIntoGame, "method 'doOnClickBTN_buyIntoGame'");
    buyIntoGameButton = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double tap sends a single buy-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doOnClickBTN_buyIntoGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnMinus, "method 'doOnTouchBTN_minus'");
    minusButton = view;
    // The handler's return value is passed through, so its true keeps the rest of the gesture
    // coming to the button.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.doOnTouchBTN_minus(touchedView, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnPlus, "method 'doOnTouchBTN_plus'");
    plusButton = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.doOnTouchBTN_plus(touchedView, event);
      }
    });
  }

  @Override
  public void unbind() {
    BuyIntoGameDialog_Roulette target = this.target;
    // unbind can run only once. A second call fails here because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wTV_minBuyInAmountValue = null;
    target.wTV_buyInAmount = null;
    target.wTV_maxBuyInAmountValue = null;

    // Removing the listeners stops the buttons from holding references to the dialog.
    buyIntoGameButton.setOnClickListener(null);
    buyIntoGameButton = null;
    minusButton.setOnTouchListener(null);
    minusButton = null;
    plusButton.setOnTouchListener(null);
    plusButton = null;
  }
}
