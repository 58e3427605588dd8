/*
 * Round-trips a game-state message through Gson in two passes: first the envelope with its type,
 * sequence and payload string, then the payload parsed into the class that the type names.
 */
package com.brisaro.roulette.server.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.PlayerState;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessageType;
import com.google.gson.Gson;
import org.junit.Test;

/** A line from the game server is an envelope whose type says how to read its payload, as TcpConnection and RouletteActivity read it. */
public class ServerMessageTest {

    /**
     * Plain Gson reads enum constants by name and matches JSON keys to field names.
     */
    private final Gson gson = new Gson();

    @Test
    public void gameStateLineIsReadThroughItsEnvelope() {
        // Seat 0 is empty with a null name and seat 1 holds Bob; each per-seat array has one entry
        // per seat.
        String state = "{\"state\":{\"bettingRound\":\"BETTING\",\"playerNames\":[null,\"Bob\"],\"playersState\":[\"EMPTY\",\"PLAYING\"],"
                + "\"seats\":[0,1001],\"bets\":[null,null],\"balance\":[0,4800],\"seatOfPlayer\":1,\"globalBettingTime\":20000,"
                + "\"bettingTimeEnd\":1700000020000,\"winningNumber\":17,\"previousNumbers\":{\"numberHistory\":[-1,17],\"cursor\":1},"
                + "\"spin\":[false,true]},\"configuration\":{\"smallBet\":100,\"bigBet\":1000,\"gameType\":\"EUROPEAN\",\"numberOfSeats\":2}}";
        // The payload travels as a JSON string inside the envelope, so Gson escapes its quotes
        // when writing the line.
        String line = gson.toJson(new ServerToClientMessage(ServerToClientMessageType.GAME_STATE_AND_CONFIGURATION, state, 7));

        ServerToClientMessage message = gson.fromJson(line, ServerToClientMessage.class);
        assertEquals(ServerToClientMessageType.GAME_STATE_AND_CONFIGURATION, message.type);
        assertEquals(7, message.getSequence());

        // The second pass parses the payload string that the first pass left as plain text.
        GameStateAndConfiguration read = gson.fromJson(message.payload, GameStateAndConfiguration.class);
        assertEquals(BettingRound.BETTING, read.getState().getBettingRound());
        assertEquals(PlayerState.PLAYING, read.getState().playersState[1]);
        assertEquals("Bob", read.getState().playerNames[1]);
        // A JSON null in the names array stays null rather than becoming an empty string.
        assertNull(read.getState().playerNames[0]);
        assertEquals(4800, read.getState().balance[1]);
        assertEquals(17, read.getState().winningNumber);
        assertEquals(GameRouletteType.EUROPEAN, read.getConfiguration().getGameType());
        assertEquals(1000, read.getConfiguration().getBigBet());
    }
}
