package com.brisaro.common.platform.requests;

import java.util.Set;

/**
 * Claims today's daily bonus of the newer calendar.
 */
public class ClaimDailyBonusNewRequest extends ClaimDailyBonusRequest {

    public ClaimDailyBonusNewRequest(Set bonusItems, Set claimedItems) {
        // The parameters are the same as the parent's, and only the action path differs.
        super(bonusItems, claimedItems, "/claim_daily_new");
    }
}
