/*
 * Simple NTP client. requestTime sends one 48-byte packet to port 123, stamped with the local
 * clock. From the server's receive and transmit timestamps it computes the clock offset, the
 * round-trip delay and an NTP time anchored to the elapsed-realtime clock. getCurrentNtpTime is
 * meaningful only after a successful requestTime, because it advances that anchor by the time
 * elapsed since the response.
 */
package unnamed;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {

	public long sampleElapsed;
	public long clockOffset;
	public long responseElapsed;
	public long responseWallTime;
	public long ntpTime;
	public long roundTripDelay;


	public long getCurrentNtpTime() {
		// Uses elapsedRealtime, so later changes to the device wall clock do not shift the result.
		return ntpTime + (SystemClock.elapsedRealtime() - responseElapsed);
	}

	/**
	 * Parses the NTP time data into long
	 */
	public final long readTimestampSeconds(byte[] buffer, int offset) {
		byte hb1 = buffer[offset], hb2 = buffer[offset + 1],
				hb3 = buffer[offset + 2], hb4 = buffer[offset + 3];
		// Reads four bytes as an unsigned big-endian value; a byte of 0x80 is stored as -128 and
		// becomes (0 + 0x80) = 128.
		return ((long)(((hb1 & 0x80) == 0x80) ? ((hb1 & 0x7f) + 0x80) : hb1) << 24) +
				((long)(((hb2 & 0x80) == 0x80) ? ((hb2 & 0x7f) + 0x80) : hb2) << 16) +
				((long)(((hb3 & 0x80) == 0x80) ? ((hb3 & 0x7f) + 0x80) : hb3) << 8) +
				(long)(((hb4 & 0x80) == 0x80) ? ((hb4 & 0x7f) + 0x80) : hb4);
	}

	/**
	 * Collect fraction and convert to ms
	 */
	public final long readTimestamp(byte[] buffer, int offset) {
		long seconds = readTimestampSeconds(buffer, offset);
		long fraction = readTimestampSeconds(buffer, offset + 4);
		// Shifts from the 1900-based NTP epoch to Unix milliseconds; a fraction of 0x80000000 adds
		// 500 ms.
		return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
	}

	public boolean requestTime(String ntpHost, int timeout) {

		DatagramSocket socket = null;
		try {

			ErrorLogger.log("SntpClient", "Connecting to ntp: " + ntpHost);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);

			InetAddress ntpServerAddr = InetAddress.getByName(ntpHost);
			byte[] buffer = new byte[48];
			DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, ntpServerAddr, 123);
			buffer[0] = 27;
			long requestSystemTime = System.currentTimeMillis();
			long requestElapsedTime = SystemClock.elapsedRealtime();

			// Written into the transmit field at offset 40; the server echoes it as the originate
			// timestamp that is read back at offset 24.
			writeTimestamp(buffer, 40, requestSystemTime);
			socket.send(datagramPacket);

			datagramPacket = new DatagramPacket(buffer, buffer.length);
			socket.receive(datagramPacket);
			responseElapsed = SystemClock.elapsedRealtime();
			// Local wall time at reception, derived from elapsed time so that a clock jump during
			// the request does not distort it.
			responseWallTime = requestSystemTime + (responseElapsed - requestElapsedTime);

			socket.close();


			long originateTime = readTimestamp(buffer, 24);
			long receiveTime = readTimestamp(buffer, 32);
			long transmitTime = readTimestamp(buffer, 40);

			// NTP offset ((T2-T1)+(T3-T4))/2; with T1=1000, T2=1600, T3=1610 and T4=1100 ms it is
			// (600+510)/2 = 555.
			clockOffset = ((receiveTime - originateTime) + (transmitTime - (responseWallTime))) / 2;
			ntpTime = responseWallTime + clockOffset;
			sampleElapsed = responseElapsed;
			roundTripDelay = (responseElapsed - requestElapsedTime) - (transmitTime - receiveTime);

			return true;
		}
		catch (Exception e) {
			ErrorLogger.log("SntpClient", "Connecting to ntp FAILED: " + ntpHost + " with error: " + e);
			return false;
		}
		finally {
			if (socket != null) {
				socket.close();
			}
		}


	}

	public final void writeTimestamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000L;
		long milliseconds = time - seconds * 1000L;
		seconds += 2208988800L;

		buffer[offset++] = (byte)(seconds >> 24);
		buffer[offset++] = (byte)(seconds >> 16);
		buffer[offset++] = (byte)(seconds >> 8);
		buffer[offset++] = (byte)(seconds >> 0);

		long fraction = milliseconds * 0x100000000L / 1000L;
		buffer[offset++] = (byte)(fraction >> 24);
		buffer[offset++] = (byte)(fraction >> 16);
		buffer[offset++] = (byte)(fraction >> 8);
		buffer[offset++] = (byte)(Math.random() * 255.0);
	}
}
