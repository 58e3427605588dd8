/*
 * Builds users with only inapp_name and fname set and checks which name getDisplayName picks and
 * where it cuts.
 */
package com.brisaro.common.util;

import static org.junit.Assert.assertEquals;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import org.junit.Test;

/** The player names shown on profiles, leaderboards and the table. */
public class UserNameTest {

    private static GeneralUserLightResponse user(String inappName, String firstName) {
        GeneralUserLightResponse user = new GeneralUserLightResponse();
        user.inapp_name = inappName;
        user.fname = firstName;
        return user;
    }

    @Test
    public void theInAppNameWinsAndLongNamesAreCutToTenCharacters() {
        assertEquals("Lucky", UserName.getDisplayName(user("Lucky", "Maria")));
        assertEquals("Maria", UserName.getDisplayName(user(null, "Maria")));
        // "Alexandrina the Great" is cut to its first ten characters.
        assertEquals("Alexandrin", UserName.getDisplayName(user("Alexandrina the Great", null)));
        // With both names null the result is an empty string, not null.
        assertEquals("", UserName.getDisplayName(user(null, null)));
    }
}
