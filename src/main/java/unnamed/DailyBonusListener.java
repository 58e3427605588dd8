/*
 * Each player action arrives as its own call, with the values the dialog passes; nothing here
 * fixes the order of the calls.
 */
package unnamed;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

import java.util.Set;

/**
 * Told what the player does in a DailyBonusDialog.
 */
public interface DailyBonusListener {

    void onDismiss();

    /**
     * The claim carries two separate sets of game ids, along with the chip and diamond amounts.
     */
    void onClaim(Set<Integer> gameIds, Set<Integer> toBeClaimedGameIds, long chips, long diamonds);

    void onReleasedAppsClick(int maxInstalledGamesPercent);

    void onPalsClick(int maxInstalledGamesPercent, int maxInstalledGames);

    void onNotPalsInfo(int maxInstalledGamesPercent);

    void onPalsInfo(int maxInstalledGamesPercent, int maxInstalledGames);

    void onPurchase(CheckoutPricePointResponse pricePoint);
}
