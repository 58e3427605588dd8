/*
 * Fills a statistics panel from a user profile JSON string. The constructor inflates the panel
 * layout and a fixed set of row views into its left and right columns;
 * setGeneralUserProfileResponse parses the string, combines the European and American figures into
 * a StatisticsSummary, and showStatistics and the row setters write formatted text into those
 * rows. The rows must exist before any setter runs, which the constructor ensures by building them
 * all up front.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.responses.GeneralUserProfileResponse_2;
import com.brisaro.roulette.responses.StatisticsAmericanResponse;
import com.brisaro.roulette.responses.StatisticsEuropeanResponse;
import com.brisaro.roulette.responses.StatisticsResponse_2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.brisaro.common.util.FormatMoney;

public class StatisticsSpecificView extends StatisticsCommonView {
    public StatisticsSpecificView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The panel layout is attached to this view, so the column lookups below search inside it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(R.layout.statistics_dialog_layout, this, true);

        leftElements = (LinearLayout) findViewById(R.id.statistics_leftElements);
        rightElements = (LinearLayout) findViewById(R.id.statistics_rightElements);

        // Rows are inflated without a parent and then appended, so each column shows them in the
        // order of the addView calls.
        roundsPlayedItem = inflater.inflate(R.layout.statistics_left_item, null);
        roundsWonItem = inflater.inflate(R.layout.statistics_left_item, null);
        winRateItem = inflater.inflate(R.layout.statistics_left_item, null);
        totalBettedItem = inflater.inflate(R.layout.statistics_left_item, null);
        totalWonItem = inflater.inflate(R.layout.statistics_left_item, null);
        colorCountItem = inflater.inflate(R.layout.statistics_left_item, null);
        parityCountItem = inflater.inflate(R.layout.statistics_left_item, null);
        favoriteNumberItem = inflater.inflate(R.layout.statistics_left_item, null);
        trophiesItem = inflater.inflate(R.layout.statistics_trophy_item, null);
        wsPositionItem = inflater.inflate(R.layout.statistics_right_item, null);
        hallOfFameItem = inflater.inflate(R.layout.statistics_right_item, null);

        // Left column order: rounds played, rounds won, win rate, total betted, total won, colour
        // counts, parity counts, favourite number.
        leftElements.addView(roundsPlayedItem);
        leftElements.addView(roundsWonItem);
        leftElements.addView(winRateItem);
        leftElements.addView(totalBettedItem);
        leftElements.addView(totalWonItem);
        leftElements.addView(colorCountItem);
        leftElements.addView(parityCountItem);
        leftElements.addView(favoriteNumberItem);

        // Right column: trophies, then the two leaderboard positions.
        rightElements.addView(trophiesItem);
        rightElements.addView(wsPositionItem);
        rightElements.addView(hallOfFameItem);
    }

    /**
     * Combined totals over both wheel variants; a variant whose response is null adds 0 to every
     * field.
     */
    public class StatisticsSummary {
        public final long roundsPlayed;
        public final long roundsWon;
        public final long totalWon;
        public final long totalBetted;
        public final long[] timesNumbersPlayed;
        public final long timesRedPlayed;
        public final long timesBlackPlayed;
        public final long timesOddPlayed;
        public final long timesEvenPlayed;

        public StatisticsSummary(StatisticsResponse_2 statistics) {
            StatisticsEuropeanResponse eur = statistics.statisticsEuropeanResponse;
            StatisticsAmericanResponse amer = statistics.statisticsAmericanResponse;
            // For example, 120 European rounds and no American response give 120.
            roundsPlayed = ((eur != null) ? eur.roundsPlayed : 0L) + ((amer != null) ? amer.roundsPlayed : 0L);
            roundsWon = ((eur != null) ? eur.roundsWon : 0L) + ((amer != null) ? amer.roundsWon : 0L);
            totalWon = ((eur != null) ? eur.totalAmountWon : 0L) + ((amer != null) ? amer.totalAmountWon : 0L);
            totalBetted = ((eur != null) ? eur.totalAmountBetted : 0L) + ((amer != null) ? amer.totalAmountBetted : 0L);

            // Fixed at 36 entries; showStatistics reads index i as number i + 1, so index 0 is
            // number 1.
            timesNumbersPlayed = new long[36];
            for (int i = 0; i < timesNumbersPlayed.length; i++) {
                // Counts arrive as strings and are parsed here, so a non-numeric entry throws
                // NumberFormatException, and each present variant must supply at least 36 entries.
                timesNumbersPlayed[i] = ((eur != null) ? Long.parseLong(eur.timesNumbersPlayed[i]) : 0) +
                        ((amer != null) ? Long.parseLong(amer.timesNumbersPlayed[i]) : 0);
            }

            timesRedPlayed = ((eur != null) ? eur.timesRedPlayed : 0L) + ((amer != null) ? amer.timesRedPlayed : 0L);
            timesBlackPlayed = ((eur != null) ? eur.timesBlackPlayed : 0L) + ((amer != null) ? amer.timesBlackPlayed : 0L);
            timesOddPlayed = ((eur != null) ? eur.timesOddPlayed : 0L) + ((amer != null) ? amer.timesOddPlayed : 0L);
            timesEvenPlayed = ((eur != null) ? eur.timesEvenPlayed : 0L) + ((amer != null) ? amer.timesEvenPlayed : 0L);
        }
    }

    /**
     * Last summary built by setGeneralUserProfileResponse; null until then.
     */
    public StatisticsSummary summary;

    public View roundsPlayedItem;
    public View roundsWonItem;
    public View winRateItem;
    public View totalBettedItem;
    public View totalWonItem;
    public View colorCountItem;
    public View parityCountItem;
    public View favoriteNumberItem;

    public View trophiesItem;
    public View wsPositionItem;
    public View hallOfFameItem;

    public LinearLayout leftElements;
    public LinearLayout rightElements;

    /**
     * The item must contain MyTextView children with the title and value ids; a missing id yields
     * null and another view type fails the cast.
     */
    public final void setItemText(View item, String title, String value) {
        ((MyTextView) item.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView) item.findViewById(R.id.statistics_item_value)).setText(value);
    }

    /**
     * Same contract as setItemText, but the trophy row needs three value views; the integers are
     * shown as plain decimal text.
     */
    public final void setTrophyItemText(View item, String title, int value1, int value2, int value3) {
        ((MyTextView) item.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView) item.findViewById(R.id.statistics_item_value1)).setText(String.valueOf(value1));
        ((MyTextView) item.findViewById(R.id.statistics_item_value2)).setText(String.valueOf(value2));
        ((MyTextView) item.findViewById(R.id.statistics_item_value3)).setText(String.valueOf(value3));
    }

    public final void showStatistics(final StatisticsSummary summary) {

        setItemText(roundsPlayedItem, "Rounds played:", String.valueOf(summary.roundsPlayed));

        setItemText(roundsWonItem, "Rounds won:", String.valueOf(summary.roundsWon));

        // Ratio as a fraction: 10 wins in 40 rounds give 0.25. With no rounds played the result is
        // 0 instead of a division by zero.
        double winRate = ((int) summary.roundsPlayed > 0) ? ((double) summary.roundsWon / (int) summary.roundsPlayed) : 0.0;
        // The cast truncates, so 2 wins in 3 rounds show 66%, not 67%.
        setItemText(winRateItem, "Win rate:", String.valueOf((int) (winRate * 100)) + "%");

        setItemText(totalBettedItem, "Total betted:", FormatMoney.formatAbbreviated(summary.totalBetted));

        setItemText(totalWonItem, "Total won:", FormatMoney.formatAbbreviated(summary.totalWon));

        setItemText(colorCountItem, "Red/Black played count:",
                String.valueOf(summary.timesRedPlayed) + " / " + String.valueOf(summary.timesBlackPlayed));

        setItemText(parityCountItem, "Odd/Even played count:",
                String.valueOf(summary.timesOddPlayed) + " / " + String.valueOf(summary.timesEvenPlayed));

        // Stays -1 when every count is 0, which is shown as a dash.
        int favoriteNumber = -1;
        long max = 0;
        for (int i = 0; i < summary.timesNumbersPlayed.length; i++) {
            // Strict comparison keeps the first maximum, so on a tie the lowest number wins, and a
            // count of 0 never qualifies.
            if (summary.timesNumbersPlayed[i] > max) {
                favoriteNumber = i + 1;
                max = summary.timesNumbersPlayed[i];
            }
        }

        setItemText(favoriteNumberItem, "Favorite number:",
                (favoriteNumber == -1) ? "-" : String.valueOf(favoriteNumber));
    }

    /**
     * Parses the same string twice: once to pull the nested statisticsResponse member into
     * StatisticsResponse_2, and once as a whole into GeneralUserProfileResponse_2 for trophies and
     * ranks.
     */
    @Override
    public void setGeneralUserProfileResponse(String generalUserProfileResponse) {

        JsonObject object = new JsonParser().parse(generalUserProfileResponse).getAsJsonObject();
        StatisticsResponse_2 statistics = CommonApplication.getGson().fromJson(object.get("statisticsResponse"), StatisticsResponse_2.class);
        GeneralUserProfileResponse_2 userProfileResponse = CommonApplication.getGson().fromJson(new JsonParser().parse(generalUserProfileResponse), GeneralUserProfileResponse_2.class);

        // Stored before being shown, so the field matches what is on screen.
        summary = new StatisticsSummary(statistics);
        showStatistics(summary);

        // Gold, silver and bronze counts fill value1, value2 and value3 in that order.
        setTrophyItemText(trophiesItem, "Weekly series win:",
                userProfileResponse.goldTrophies,
                userProfileResponse.silverTrophies,
                userProfileResponse.bronzeTrophies);

        setItemText(wsPositionItem, "Current WS position:",
                String.valueOf(userProfileResponse.leaderboardPosition));

        setItemText(hallOfFameItem, "Hall of fame position:",
                String.valueOf(userProfileResponse.hallOfFamePosition));
    }
}
