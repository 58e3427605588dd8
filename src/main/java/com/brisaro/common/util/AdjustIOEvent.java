/*
 * Event kinds whose identifiers are kept as string resources. getValue looks the text up through
 * the CommonApplication instance on every call, so that instance must exist before getValue is
 * used.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;

import unnamed.StringIds;

public enum AdjustIOEvent {
    REGISTER, ENTER_TABLE, ENTER_SELECT_THEME, PURCHASE, HAND_METER_PURCHASED_ONE_OFF, HAND_METER_PURCHASED_MONTHLY, SESSION, FIRST_PURCHASE, TEST,
    REACH_L1, REACH_L2, REACH_L5, REACH_L10, REACH_L20;

    /**
     * Builds a new array in declaration order on each call, so one caller changing it does not
     * affect others.
     */
    public static AdjustIOEvent[] getAllEvents() {
        return new AdjustIOEvent[] { REGISTER, ENTER_TABLE, ENTER_SELECT_THEME, PURCHASE, HAND_METER_PURCHASED_ONE_OFF, HAND_METER_PURCHASED_MONTHLY,
                SESSION, FIRST_PURCHASE, TEST, REACH_L1, REACH_L2, REACH_L5, REACH_L10, REACH_L20 };
    }


    private String s(final int stringID) {
        return CommonApplication.getInstance().getString(stringID);
    }

    /**
     * Every constant has its own case, so the empty-string default is reached only by a constant
     * without one; TEST reads the TEST_EVENT resource rather than one named TEST.
     */
    public String getValue() {
        switch (this) {
            case REGISTER:
                return s(StringIds.REGISTER);
            case ENTER_TABLE:
                return s(StringIds.ENTER_TABLE);
            case ENTER_SELECT_THEME:
                return s(StringIds.ENTER_SELECT_THEME);
            case PURCHASE:
                return s(StringIds.PURCHASE);
            case HAND_METER_PURCHASED_ONE_OFF:
                return s(StringIds.HAND_METER_PURCHASED_ONE_OFF);
            case HAND_METER_PURCHASED_MONTHLY:
                return s(StringIds.HAND_METER_PURCHASED_MONTHLY);
            case REACH_L1:
                return s(StringIds.REACH_L1);
            case REACH_L2:
                return s(StringIds.REACH_L2);
            case REACH_L5:
                return s(StringIds.REACH_L5);
            case REACH_L10:
                return s(StringIds.REACH_L10);
            case REACH_L20:
                return s(StringIds.REACH_L20);
            case SESSION:
                return s(StringIds.SESSION);
            case FIRST_PURCHASE:
                return s(StringIds.FIRST_PURCHASE);
            case TEST:
                return s(StringIds.TEST_EVENT);
            default:
                return "";
        }
    }
}
