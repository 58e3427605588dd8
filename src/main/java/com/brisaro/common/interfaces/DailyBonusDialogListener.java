/*
 * Callbacks from a daily bonus dialog: bonus state updates with cooldown timings, claims, slot and
 * day selection, purchase, closing and doubling a day's bonus.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

import java.util.Set;

public interface DailyBonusDialogListener {
	public void onBonusesUpdated(Set<Integer> today, Set<Integer> active, long cooldown, long timeToNextClaim);
	public void onBonusClaimed(int pos, int slot);
	public void onSlotSelected(int day, int slot);
	public void onDayCollected(int day);
	public void onPurchase(CheckoutPricePointResponse bonusCoinsItem);
	public void onClose();
	public void onDoubleBonus(int day);
}
