package unnamed;

import com.brisaro.common.platform.responses.VirtualGiftResponse;

/**
 * Told the gift chosen in a VirtualGiftsDialog and whether it goes to every player at the table.
 */
public interface VirtualGiftsListener {

    /**
     * gift is the server's gift record; forAllPlayers covers the whole table.
     */
    void onSendPressed(VirtualGiftResponse gift, boolean forAllPlayers);
}
