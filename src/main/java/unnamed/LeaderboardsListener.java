package unnamed;

/**
 * Told what the player asks for in a LeaderboardsDialog: tabs, more rows, a player's profile, closing.
 */
public interface LeaderboardsListener {

    void onCloseRequested();

    /**
     * Load-more calls carry no page or offset, so the listener tracks how much is loaded.
     */
    void onLoadMorePreviousWeek();

    void onWeeklySeriesTabClicked();

    void onAmazonTabClicked();

    void onTournamentsTabClicked();

    void onHallOfFameSelected();

    void onUserProfileRequested(long uid);

    void onLoadMoreTrophies();

    void onTrophiesSelected();

    void onWeekSecondaryTabClicked();

    void onLoadMoreHallOfFame();
}
