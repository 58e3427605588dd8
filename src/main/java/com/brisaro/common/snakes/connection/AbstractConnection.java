/*
 * Base for game server connections. Subclasses implement connect, disconnect and sendMessage, and
 * report incoming responses and state changes through dispatchResponse and setStatus, which
 * forward them to a single optional listener.
 */
package com.brisaro.common.snakes.connection;

import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;

/**
 * Wraps the underlying game server connection
 */
public abstract class AbstractConnection {

    public interface ConnectionListener {
        void onResponse(Server.ServerResponseHolder response);
        void onStatus(Status status);
    }

    public enum Status { DISCONNECTED, DISCONNECTED_MANUALLY, INITIALISING, RECONNECTING, CONNECTED }

    public final long reconnectTimeout;
    public ConnectionListener listener;
    public Status status;

    public AbstractConnection(long reconnectTimeout) {
        // status starts null, so this always stores DISCONNECTED; no listener is set yet, so
        // nothing is notified.
        setStatus(Status.DISCONNECTED);
        this.reconnectTimeout = reconnectTimeout;
    }

    public abstract void connect(String host, int port);

    public abstract void disconnect();

    public abstract void sendMessage(Client.MessageHolder message);

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void dispatchResponse(Server.ServerResponseHolder serverResponse) {
        // With no listener set, responses are dropped, not queued.
        if (listener != null) listener.onResponse(serverResponse);
    }

    public void notifyStatus(Status status) {
        if (listener != null) listener.onStatus(status);
    }

    public Status getStatus() {
        return status;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setStatus(Status status) {
        // Repeated reports of the same status notify the listener only once.
        if (this.status != status) {
            this.status = status;
            notifyStatus(status);
        }
    }
}
