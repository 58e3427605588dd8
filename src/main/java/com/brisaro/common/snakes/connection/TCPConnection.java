/*
 * Keeps a TCP link to a server: a receiving thread connects, reads length-delimited responses and
 * passes each to dispatchResponse, then retries after any drop until reconnectTimeout has passed
 * since the first failure. For each successful socket it starts a sending thread that drains the
 * shared outgoingQueue onto the stream and adds heartbeat messages when they are enabled and
 * nothing has been sent for heartbeatInterval. Callers use connect once, then disconnect, which
 * stops both loops so the final status is DISCONNECTED_MANUALLY.
 */
package com.brisaro.common.snakes.connection;

import android.os.SystemClock;

import unnamed.AppLog;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.google.gson.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TCPConnection extends AbstractConnection
{
	public static final String TAG = "TCPConnection";

	public final long heartbeatInterval;
	public final Client.MessageHolder heartbeatMessage = Client.MessageHolder.newBuilder().setType(Client.MessageType.Heartbeat).build();
	public final int reconnectDelay;
	/**
	 * Outlives each socket, so messages queued while reconnecting wait here for the next sending
	 * thread.
	 */
	public volatile BlockingQueue<Client.MessageHolder> outgoingQueue;
	/**
	 * Non-null while a receiving thread is active; that thread clears it when it ends, which is
	 * what lets connect be called again.
	 */
	public volatile InitialisingAndReceivingThread thread;
	public volatile boolean heartbeatEnabled;

	public TCPConnection(long reconnectTimeout, long heartbeatInterval, int reconnectDelay)
	{
		super(reconnectTimeout);
		this.heartbeatInterval = heartbeatInterval;
		this.reconnectDelay = reconnectDelay;
		this.outgoingQueue = new LinkedBlockingQueue<Client.MessageHolder>();
		this.heartbeatEnabled = false;
	}

	@Override
	public synchronized void connect(final String host, final int port)
	{
		if (thread != null)
		{
			throw new IllegalStateException("InitialisingAndReceivingThread already running");
		}

		thread = new InitialisingAndReceivingThread(host, port);
		thread.start();
	}

	@Override
	public synchronized void disconnect()
	{
		InitialisingAndReceivingThread thread = this.thread;
		if (thread != null)
		{
			AppLog.info("TCP_DISCONNECT", "DISCONNECT_BEFORE_JOIN");
			// Clearing running first stops the reconnect loop, the interrupt cuts short the
			// reconnect sleep, and closing the socket makes a blocked read throw so the read loop
			// exits.
			thread.running = false;
			thread.interrupt();
			thread.closeSocket();
			AppLog.info("TCP_DISCONNECT", "DISCONNECT_BEFORE_IS_ALIVE");
		}
	}

	/**
	 * The queue is unbounded, so put does not wait; an interrupt here is ignored and the message
	 * is not queued.
	 */
	public synchronized void enqueueMessage(final Client.MessageHolder message)
	{
		try
		{
			outgoingQueue.put(message);
		} catch (InterruptedException e)
		{
		}
	}

	@Override
	public void sendMessage(Client.MessageHolder message)
	{
		enqueueMessage(message);
	}

	public class InitialisingAndReceivingThread extends Thread
	{
		public final String host;
		public final int port;
		public Socket socket;
		public SendingThread sendingThread;
		public volatile boolean running;

		private InitialisingAndReceivingThread(String host, int port)
		{
			super();
			this.host = host;
			this.port = port;
			setName("InitialisingAndReceivingThread");
		}

		public final Server.ServerResponseHolder readResponse(Socket socket) throws IOException
		{
			// parseDelimitedFrom returns null at end of stream, which the read loop treats as the
			// server closing the link.
			Server.ServerResponseHolder message = Server.ServerResponseHolder.parseDelimitedFrom(socket.getInputStream());
			return message;
		}

		@Override
		public void run()
		{
			try
			{
				running = true;
				// Start of the current reconnect window, set only when a failure starts a new
				// window.
				long disconnectedSinceTs = 0;
				boolean disconnected = false;
				boolean disconnectTimerStarted = false;
				do
				{
					setStatus(disconnected ? Status.RECONNECTING : Status.INITIALISING);

					try
					{
						socket = new Socket(InetAddress.getByName(host), port);
						socket.setSoLinger(false, -1);
						socket.setTcpNoDelay(true);
						sendingThread = new SendingThread(new BufferedOutputStream(socket.getOutputStream()));
						sendingThread.start();

						@SuppressWarnings("unused")
						BufferedReader streamReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

						setStatus(Status.CONNECTED);
						// A successful connection restarts the reconnect time window
						disconnectTimerStarted = false;

						while (running)
						{
							final Server.ServerResponseHolder message = readResponse(socket);
							if (message != null)
							{
								AppLog.verbose(TAG, "readMessageFromStream: " + message);
								dispatchResponse(message);
							}
							else
							{
								break;
							}
						}
						disconnected = true;
					} catch (JsonParseException e)
					{
						e.printStackTrace();
						disconnected = true;
					} catch (IOException e)
					{
						e.printStackTrace();
						disconnected = true;
					} catch (NullPointerException npe)
					{
						npe.printStackTrace();
						disconnected = true;
					} finally
					{
						// Repeated failed attempts share one window; only a successful connect
						// resets it. With reconnectTimeout 30000 and reconnectDelay 2000, retries
						// run about every 2 s until 30 s after the first drop.
						if (!disconnectTimerStarted)
						{
							disconnectedSinceTs = SystemClock.elapsedRealtime();
							disconnectTimerStarted = true;
						}
						if (sendingThread != null)
						{
							sendingThread.running = false;
							sendingThread.interrupt();

							// Joins until the sender is really dead, so two senders never write to
							// the queue's messages at once.
							while (sendingThread.isAlive())
							{
								sendingThread.interrupt();
								try
								{
									sendingThread.join();
								} catch (InterruptedException ie)
								{
								}
							}
							sendingThread = null;
							closeSocket();
						}
					}

					if (running)
					{
						AppLog.debug(TAG, "Reconnection THREAD SLEEP: " + reconnectDelay);
					}
					try
					{
						// Runs even after disconnect, but the interrupt from disconnect ends it
						// early.
						Thread.sleep(reconnectDelay);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

				} while (running && (SystemClock.elapsedRealtime() - disconnectedSinceTs < reconnectTimeout));
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// running decides the final status: false means disconnect asked for the stop,
				// true means the reconnect window ran out or an error escaped.
				thread = null;
				if (running)
				{
					setStatus(Status.DISCONNECTED);
				}
				else
				{
					setStatus(Status.DISCONNECTED_MANUALLY);
				}
			}
		}

		public void closeSocket()
		{
			// Called from both the caller of disconnect and this thread, so the field is read once
			// into a local.
			Socket socket = this.socket;
			if (socket != null)
			{
				try
				{
					socket.close();
					this.socket = null;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class SendingThread extends Thread
	{
		public BufferedOutputStream outputStream;
		public volatile boolean running;
		public long lastSendTime;

		public SendingThread(BufferedOutputStream outputStream)
		{
			super();
			this.outputStream = outputStream;
			try
			{
				outputStream.flush();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			setName("SendingThread");
		}

		public final void writeMessage(Client.MessageHolder message) throws IOException
		{
			message.writeDelimitedTo(outputStream);
			outputStream.flush();
			if (message.getType() != Client.MessageType.Heartbeat)
			{
				AppLog.verbose(TAG, "writeMessageToStream: " + message);
			}
			// Every write, heartbeats included, pushes back the next heartbeat.
			lastSendTime = SystemClock.elapsedRealtime();
		}

		@Override
		public void run()
		{
			this.running = true;
			try
			{
				while (this.running && !Thread.currentThread().isInterrupted())
				{
					try
					{
						// Waits only until a heartbeat is due: with heartbeatInterval 5000 and the
						// last send 3000 ms ago, poll waits 2000 ms; if overdue the wait is 0.
						long timeoutInMillis = Math.max(heartbeatInterval - (SystemClock.elapsedRealtime() - lastSendTime), 0);
						Client.MessageHolder message = outgoingQueue.poll(timeoutInMillis, TimeUnit.MILLISECONDS);
						if (message != null)
						{
							writeMessage(message);
						}
					} catch (InterruptedException e)
					{
						// Restores the interrupt flag so the loop condition sees it and the thread
						// ends.
						Thread.currentThread().interrupt();
					}
					if (SystemClock.elapsedRealtime() - lastSendTime >= heartbeatInterval && heartbeatEnabled)
					{
						writeMessage(heartbeatMessage);
					}

				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The sending thread reads this volatile flag on each pass, so a change applies to the running
	 * connection.
	 */
	public void setHeartbeatEnabled(boolean enabled)
	{
		heartbeatEnabled = enabled;
	}
}
