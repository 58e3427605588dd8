/*
 * Robolectric test that feeds the lobby's table dialog a table list and a chip count through
 * application-wide state, clicks its find-me-a-seat button and records which listener callback
 * fires. Each findMeASeat call builds a new activity and dialog but appends to the one shared
 * events list, so the final assertion checks all four outcomes in call order.
 */
package com.brisaro.roulette.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.interfaces.ExploreTablesDialogListener;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.roulette.responses.TablesResponse_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lobby's table browser, "Find me a seat": it joins, seated, an affordable European table that
 * has players and a free seat; with no affordable table it reports too few chips, and with every
 * affordable table full, no free seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ExploreTablesDialogTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Every table gets 1 as its second argument, which the join event reports as the game server
     * id; the fifth argument is twice the small bet.
     */
    private static TableResponse_2 table(long id, GameRouletteType type, long smallBet, int playing, int seats) {
        return new TableResponse_2(id, 1, type, smallBet, smallBet * 2, playing, seats, 0);
    }

    private void findMeASeat(long chips, TableResponse_2... tables) {
        List<TableResponse_2> list = new ArrayList<>();
        for (TableResponse_2 t : tables) list.add(t);
        // The dialog reads this static field, so each call replaces the tables the previous dialog
        // saw.
        RouletteApplication.tablesResponse = new TablesResponse_2(0, list);
        // Parsing a one-field JSON object fills only chips, leaving the rest of the response at
        // Gson defaults.
        MainResponse me = CommonApplication.getGson().fromJson("{\"chips\":" + chips + "}", MainResponse.class);
        CommonApplication.getInstance().setMainResponse(me);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExploreTablesDialog dialog = new ExploreTablesDialog(activity);
        dialog.addListener(new ExploreTablesDialogListener() {
            @Override
            public void onJoinTable(GameRouletteType type, long tableId, int gameServerId, boolean autoSit) {
                events.add("join " + type + " " + tableId + " " + gameServerId + " " + autoSit);
            }

            @Override
            public void onInsufficientChips() {
                events.add("chips");
            }

            @Override
            public void onNoFreeSeats() {
                events.add("full");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tables_btnFindMeSeat).performClick();
    }

    @Test
    public void findMeASeatJoinsAnAffordableTableWithPlayersOrSaysWhyNot() {
        TableResponse_2 full = table(1, GameRouletteType.EUROPEAN, 100, 5, 5);
        TableResponse_2 empty = table(2, GameRouletteType.EUROPEAN, 100, 0, 5);
        TableResponse_2 playing = table(3, GameRouletteType.EUROPEAN, 100, 2, 5);
        TableResponse_2 dear = table(4, GameRouletteType.EUROPEAN, 10000, 2, 5);
        TableResponse_2 american = table(5, GameRouletteType.AMERICAN, 10, 2, 5);

        // With 500 chips, table 1 is full, 2 has no players, 4's small bet of 10000 is over the
        // chips and 5 is American, so only 3 fits.
        findMeASeat(500, full, empty, playing, dear, american);
        // With no affordable European table that has both players and a free seat, the empty table
        // 2 is taken, so players are a preference, not a requirement.
        findMeASeat(500, full, empty, dear);
        // 50 chips are below every European small bet here (100 or 10000), so the dialog reports
        // too few chips.
        findMeASeat(50, full, empty, playing, dear, american);
        // 500 chips afford only table 1 among the European tables, and it is full, so the answer
        // is no free seats.
        findMeASeat(500, full, dear, american);

        assertEquals(List.of("join EUROPEAN 3 1 true", "join EUROPEAN 2 1 true", "chips", "full"), events);
    }
}
