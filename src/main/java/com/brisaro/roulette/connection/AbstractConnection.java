/*
 * Base for server connections that track a current status and signal level and pass changes and
 * incoming server messages to every registered Listener. Subclasses implement connect, disconnect
 * and send and report through updateStatus, updateSignal and notifyMessage; the update methods
 * notify only when the value actually changes.
 */
package com.brisaro.roulette.connection;

import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractConnection {

	public static enum Status {
		DISCONNECTED, DISCONNECTED_MANUALLY, INITIALISING, RECONNECTING, CONNECTED
	}

	public static enum Signal {
		HIGH, MEDIUM, LOW;
	}

	public interface Listener {

		void onMessage(ServerToClientMessage message);

		void onSignalChanged(Signal signal);

		void onStatusChanged(Status status);
	}

	public Status status;

	public Signal signal;

	public Set listeners = new HashSet();

	public final int connectionType;

	public final long reconnectTimeout;

	public AbstractConnection(int connectionType, long reconnectTimeout) {
		// The listeners set already exists but is empty here, so status starts as DISCONNECTED
		// without notifying anyone.
		updateStatus(Status.DISCONNECTED);
		this.connectionType = connectionType;
		this.reconnectTimeout = reconnectTimeout;
	}

	public abstract void connect(String host, int port);

	public abstract void disconnect();

	/**
	 * Backed by a HashSet, so adding the same listener twice registers it once, and notification
	 * order is not defined.
	 */
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void notifyMessage(ServerToClientMessage message) {
		for (Listener l : (Set<Listener>) listeners) {
			l.onMessage(message);
		}
	}

	public void notifySignal(Signal signal) {
		for (Listener l : (Set<Listener>) listeners) {
			l.onSignalChanged(signal);
		}
	}

	public void notifyStatus(Status status) {
		for (Listener l : (Set<Listener>) listeners) {
			l.onStatusChanged(status);
		}
	}

	public void updateSignal(Signal signal) {

		// signal starts null, so the first level reported is always delivered.
		if (this.signal != signal) {
			this.signal = signal;
			notifySignal(signal);
		}

	}

	public void updateStatus(Status status) {

		if (this.status != status) {
			this.status = status;
			notifyStatus(status);
		}
	}

	public abstract void send(ClientToServerMessage msg);
}
