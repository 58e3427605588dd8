/*
 * Runs the connection over a TCP socket carrying one JSON message per line. connect starts a
 * ReceivingThread that opens the socket, launches a SendingThread to drain the shared outgoing
 * queue and send heartbeats, then reads lines, updates a five-sample latency estimate and forwards
 * non-heartbeat messages to listeners. When the link fails, the receiver stops the sender, sleeps
 * reconnectDelay and retries until reconnectTimeout has passed since the first failure or
 * disconnect is called. send only enqueues.
 */
package com.brisaro.roulette.connection;

import android.os.SystemClock;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessageType;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessageType;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog;

public class TcpConnection extends AbstractConnection {

	/**
	 * This field, socketTimeout, reconnectDelay and the inherited reconnectTimeout are
	 * milliseconds: they are compared with SystemClock.elapsedRealtime or passed to setSoTimeout
	 * and Thread.sleep.
	 */
	public final long heartbeatInterval;

	public final int socketTimeout;

	public final int reconnectDelay;

	public volatile ReceivingThread receivingThread;

	/**
	 * Owned by the connection rather than by a SendingThread, so messages queued while
	 * disconnected stay and are written by the next sender after a reconnect.
	 */
	public volatile BlockingQueue messageQueue;

	public volatile LinkedList latencySamples;

	public final int latencySampleCount;

	public TcpConnection(int connectionType, long reconnectTimeout, long heartbeatInterval, int socketTimeout, int reconnectDelay) {

		super(connectionType, reconnectTimeout);
		this.heartbeatInterval = heartbeatInterval;
		this.socketTimeout = socketTimeout;
		this.reconnectDelay = reconnectDelay;
		messageQueue = new LinkedBlockingQueue();
		latencySamples = new LinkedList();
		latencySampleCount = 5;
	}

	@Override
	public synchronized void connect(String host, int port) {
		// receivingThread is cleared only when the previous run ends, so connect is refused until
		// that session has fully stopped.
		if (receivingThread != null) {
			throw new IllegalStateException("InitialisingAndReceivingThread already running");
		}
		receivingThread = new ReceivingThread(host, port);
		receivingThread.start();
	}

	@Override
	public synchronized void disconnect() {
		// Does not wait: clearing running stops both loops, interrupt wakes the reconnect sleep,
		// and closing the socket makes a blocked readLine fail at once; DISCONNECTED_MANUALLY is
		// reported when run finishes.
		ReceivingThread thread = receivingThread;
		if (thread != null) {
			AppLog.log("TCP_DISCONNECT", "DISCONNECT_BEFORE_JOIN");
			thread.running = false;
			thread.interrupt();
			thread.closeSocket();
			AppLog.log("TCP_DISCONNECT", "DISCONNECT_BEFORE_IS_ALIVE");
		}
	}

	@Override
	public void send(ClientToServerMessage msg) {
		enqueue(msg);
	}

	public synchronized void enqueue(ClientToServerMessage msg) {
		try {
			// The queue is an unbounded LinkedBlockingQueue, so put returns at once.
			messageQueue.put(msg);
		}
		catch (InterruptedException e) {
			// Ha sido despertado por otro hilo mientras estaba esperando
		}
	}

	/**
	 * Integer average of the samples: 80, 90, 150, 120 and 110 ms total 550, giving 110, which is
	 * MEDIUM; below 100 is HIGH, 200 or more LOW. run calls it only after adding a sample.
	 */
	public final Signal currentSignal() {
		long total = 0;

		for (Iterator iter = latencySamples.iterator(); iter.hasNext();) {
			total = total + (Long) iter.next();
		}
		long average = total / latencySamples.size();

		if (average < 100) {
			return Signal.HIGH;
		}

		if (average < 200) {
			return Signal.MEDIUM;
		}

		return Signal.LOW;
	}

	public class ReceivingThread extends Thread {

		public final String host;

		public final int port;

		public volatile boolean running;

		public boolean logging = false;

		public Gson gson = new Gson();

		public Socket socket;

		public BufferedReader reader;

		public SendingThread sendingThread;

		public ReceivingThread(String host, int port) {
			this.host = host;
			this.port = port;
			setName("InitialisingAndReceivingThread");
		}

		public void closeSocket() {
			Socket socket = this.socket;
			if (socket != null) {
				try {
					socket.close();
					this.socket = null;
				}
				catch (IOException e) {
				}
			}
		}

		@Override
		public void run() {
			// The reconnect window starts at the first failure after the last successful connect;
			// timerStarted keeps later failed attempts from moving that start.
			long firstIOExceptionTime = 0;
			boolean alreadyReconnectedOnce = false;
			// Indica si ya se esta contando el tiempo de reconexion
			boolean timerStarted = false;

			try {
				running = true;
				do {

					updateStatus(alreadyReconnectedOnce ? Status.RECONNECTING : Status.INITIALISING);
					try {
						socket = new Socket(InetAddress.getByName(host), port);
						// A read waiting longer than socketTimeout throws an IOException, so a
						// silent server is treated like a dropped link.
						socket.setSoTimeout(socketTimeout);

						sendingThread = new SendingThread(new BufferedOutputStream(socket.getOutputStream()));
						sendingThread.start();

						reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

						updateStatus(Status.CONNECTED);

						// Tras conectar, el tiempo de reconexion vuelve a contarse desde la siguiente desconexion
						timerStarted = false;

						while (running) {
							String next = reader.readLine();
							if (next == null) {
								// Se ha desconectado
								break;
							}

							if (logging && !next.contains("HEARTBEAT")) {
								AppLog.log("MESSAGE_IN", next);
							}

							ServerToClientMessage message = gson.fromJson(next, ServerToClientMessage.class);

							long timeDifference = CommonApplication.getServerTimeMillis() - message.getSentTime();

							// Sliding window: at five samples the oldest is dropped before the new
							// one is added.
							if (latencySamples.size() == latencySampleCount) {
								latencySamples.removeFirst();
							}
							latencySamples.add(timeDifference);
							updateSignal(currentSignal());

							// Heartbeats still feed latency and signal but are not passed to
							// listeners.
							if (message.type != ServerToClientMessageType.HEARTBEAT) {

								notifyMessage(message);
							}

							if (logging) {
								AppLog.log("TCPConnection", "timeDifference: "
										+ timeDifference + " "
										+ currentSignal().toString());
							}
						}

						// Reached when readLine returned null or running was cleared; the next
						// attempt counts as a reconnect.
						alreadyReconnectedOnce = true;
					}
					catch (JsonParseException e) {
						e.printStackTrace();

						alreadyReconnectedOnce = true;
					}
					catch (IOException e) {
						e.printStackTrace();

						alreadyReconnectedOnce = true;
					}
					catch (NullPointerException e) {
						e.printStackTrace();

						alreadyReconnectedOnce = true;
					}
					finally {
						// Runs after a clean end as well as a failure, so the window also starts
						// when a working link closes.
						if (!timerStarted) {
							firstIOExceptionTime = SystemClock.elapsedRealtime();
							timerStarted = true;
						}

						// Cerrar conexion
						if (sendingThread != null) {
							// The sender may be blocked in poll; interrupting and joining until it
							// has ended ensures it is gone before the socket closes and a new
							// sender is made.
							sendingThread.running = false;

							sendingThread.interrupt();
							while (sendingThread.isAlive()) {
								sendingThread.interrupt();
								try {
									sendingThread.join();
								}
								catch (InterruptedException e1) {
								}
							}
							sendingThread = null;

							reader = null;
							closeSocket();
						}
					}

					try {
						AppLog.logDebug("TCPConnection", "Reconnection THREAD SLEEP: " + reconnectDelay);
						// With reconnectTimeout 30000 and reconnectDelay 5000, and each attempt
						// failing at once, a failure at 0 s gives retries near 5, 10, 15, 20 and
						// 25 s; after the next sleep 30 s has passed and the loop ends.
						Thread.sleep(reconnectDelay);
					}
					catch (InterruptedException e) {
					}
				}
				while (running
						&& (SystemClock.elapsedRealtime() - firstIOExceptionTime) < reconnectTimeout);
			}
			finally {
				// Cleared before the status change, so a listener reacting to DISCONNECTED can
				// call connect again without the IllegalStateException.
				receivingThread = null;
				// running still true means the reconnect window ran out; false means disconnect
				// cleared it.
				if (running) {
					updateStatus(Status.DISCONNECTED);
				}
				else {
					updateStatus(Status.DISCONNECTED_MANUALLY);
				}
			}
		}
	}

	public class SendingThread extends Thread {

		public Gson gson;

		public OutputStream output;

		public volatile boolean running;

		public long lastSentTime;

		public SendingThread(OutputStream out) {
			this.output = out;
			this.gson = new Gson();
			setName("SendingThread");
		}

		public final void writeMessage(ClientToServerMessage message) throws IOException {

			// Stamped before serialization, so the sent time travels inside the JSON line.
			message.setSentTime(CommonApplication.getServerTimeMillis());

			// The newline frames the message, matching the line-by-line reads on the receiving
			// side.
			String strMessage = gson.toJson(message) + "\n";

			if (!strMessage.contains("HEARTBEAT")) {

				AppLog.log("MESSAGE_OUT", strMessage);
			}

			output.write(strMessage.getBytes());

			output.flush();

			// Heartbeat timing counts from here, so any written message postpones the next
			// heartbeat.
			lastSentTime = SystemClock.elapsedRealtime();
		}

		@Override
		public void run() {
			running = true;

			// The first heartbeat also sets lastSentTime, which the first poll timeout is computed
			// from.
			try {
				// Send an initial HEARTBEAT
				writeMessage(
						new ClientToServerMessage(
								ClientToServerMessageType.HEARTBEAT, null, 0L));

				// Any exception from a write, such as on a closed socket, leaves this loop and
				// ends the thread without reporting it.
				while (running && !Thread.currentThread().isInterrupted()) {
					try {
						// Waits only until the next heartbeat is due: with heartbeatInterval 5000
						// and 3200 ms since the last write, poll blocks at most 1800 ms, and 0
						// once overdue.
						long timeout = Math.max(
								heartbeatInterval
										- (SystemClock.elapsedRealtime() - lastSentTime),
								0);

						ClientToServerMessage message = (ClientToServerMessage) messageQueue.poll(
								timeout,
								TimeUnit.MILLISECONDS);
						if (message != null) {
							writeMessage(message);
						}
					}
					catch (InterruptedException e) {
						// Restaurar el flag de interrupcion
						Thread.currentThread().interrupt();
					}

					// Sends a heartbeat after heartbeatInterval with nothing written, whether poll
					// timed out or was interrupted.
					if ((SystemClock.elapsedRealtime() - lastSentTime) >= heartbeatInterval) {
						writeMessage(
								new ClientToServerMessage(
										ClientToServerMessageType.HEARTBEAT, null, 0L));
					}
				}
			}
			catch (Exception e) {
				// Ha habido desconexion
			}
		}
	}
}
