/*
 * Holds a reward popup item: its type, category, the virtual good and amount it pays, its schedule
 * id, expiry, pending claims and the minutes until the next claim. valueOf(int) maps its code.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.PopupItemCategory;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/** A video-reward item and when the next can be claimed. */
public class PopupItemResponse {

	public int code;
	public PopupItemType popupItemType;
	public PopupItemCategory category;
	public VirtualGoodType virtualGoodType;
	public long rewardAmount;
	public long scheduleId;
	public long expiresInMillis;
	public int pendingClaims;
	public int minutesUntilNextClaim;

	public enum PopupItemResponseResponseCode {

		SUCCESS,
		NO_ITEMS,
		UNRECOGNIZED;

		/**
		 * 101 maps to NO_ITEMS, and other unlisted codes are UNRECOGNIZED.
		 */
		public static PopupItemResponseResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return NO_ITEMS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
