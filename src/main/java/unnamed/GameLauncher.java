package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * Opens the roulette table on a game server. connectToTable comes from roulette's graphics
 * Utilities; the lobby calls it through launchTable and launchFriendTable.
 */
public class GameLauncher {

	public static void launchTable(Activity activity, GameRouletteType type, String host, int port, long tableId, int serverId, boolean sitAutomatically) {
		// ordinal ties the extra to enum order; reordering GameRouletteType changes which table
		// type RouletteActivity opens.
		connectToTable(activity, type.ordinal(), host, port, tableId, serverId, sitAutomatically);
	}

	/**
	 * A friend's table has no known type; RouletteActivity opens an unknown type as EUROPEAN.
	 */
	public static void launchFriendTable(Activity activity, String host, int port, long tableId, int serverId, boolean sitAutomatically) {
		// -1 is the ordinal of no enum constant.
		connectToTable(activity, -1, host, port, tableId, serverId, sitAutomatically);
	}

	/**
	 * The extras keys are read by RouletteActivity. A key must be renamed on both sides.
	 */
	public static void connectToTable(Context context, int game, String host, int generalPort, long tableId, int serverId, boolean sitAutomatically) {

		Intent i = new Intent(context, RouletteActivity.class);
		// port goes as an int and tableId as a long; the reader must use the matching getters.
		i.putExtra("type", game);
		i.putExtra("address", host);
		i.putExtra("port", generalPort);
		i.putExtra("tableId", tableId);
		i.putExtra("gameServerId", serverId);
		i.putExtra("sitAutomatically", sitAutomatically);
		context.startActivity(i);
	}
}
