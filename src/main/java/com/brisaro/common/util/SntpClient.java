/*
 * Queries an SNTP server over UDP and keeps the result in public fields for later reads.
 * requestTime sends a 48-byte client packet carrying the local send time and times the round trip
 * with SystemClock.elapsedRealtime. It then decodes the server's receive and transmit timestamps
 * with readTimestamp and stores the clock offset and the corrected time. getCurrentTime
 * extrapolates from that snapshot, so its result is only meaningful after requestTime has returned
 * true.
 */
package com.brisaro.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import unnamed.AppLog;

public class SntpClient
{
    /**
     * This is the elapsedRealtime reading taken when the response arrived; getCurrentTime measures
     * from it.
     */
    public long responseTicks;
    public long responseTime;
    /**
     * Server-corrected Unix time in milliseconds at the moment of responseTicks.
     */
    public long ntpTime;
    /**
     * Server clock minus local clock, in milliseconds.
     */
    public long clockOffset;

    public long getCurrentTime()
    {
        // elapsedRealtime keeps counting even if the user changes the wall clock. Before any
        // successful request both fields are 0, and this returns milliseconds since boot.
        return ntpTime + (SystemClock.elapsedRealtime() - responseTicks);
    }

    public final long readUInt32(byte[] buffer, int offset)
    {
        // Java bytes are signed, so a negative byte is mapped to its unsigned value; for example,
        // -1 (0xFF) becomes 128 + 127 = 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset+1];
        int b2 = buffer[offset+2];
        int b3 = buffer[offset+3];

        // convert signed bytes to unsigned values
        if(b0 < 0)
            b0 = 128 + (b0 & 0x7f);
        if(b1 < 0)
            b1 = 128 + (b1 & 0x7f);
        if(b2 < 0)
            b2 = 128 + (b2 & 0x7f);
        if(b3 < 0)
            b3 = 128 + (b3 & 0x7f);

        // The bytes are combined big-endian in a long, so values at or above 2^31 stay positive.
        return ((long)b0 << 24) + ((long)b1 << 16) + ((long)b2 << 8) + b3;
    }

    public final long readTimestamp(byte[] buffer, int offset)
    {
        long seconds = readUInt32(buffer,offset);
        long fraction = readUInt32(buffer,offset + 4);
        // NTP seconds count from 1900, so 2208988800 is subtracted to reach the Unix epoch. The
        // fraction is in units of 1/2^32 s, so a fraction of 0x80000000 adds 500 ms.
        return (seconds - 2208988800L) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    public boolean requestTime(String host, int timeout)
    {
        // Send request
        DatagramSocket socket = null;
        InetAddress address;

        try
        {
            AppLog.debug("SntpClient", "Connecting to ntp: " + host);
            socket = new DatagramSocket();
            // The timeout is in milliseconds and bounds the receive; when it expires, an exception
            // is thrown and the method returns false.
            socket.setSoTimeout(timeout);
            address = InetAddress.getByName(host);

            byte[] buffer = new byte[48];
            DatagramPacket requestPacket = new DatagramPacket(buffer, buffer.length, address, 123);
            // Port 123 is the NTP port. 0x1B sets leap indicator 0, version 3 and mode 3 (client).
            buffer[0] = 0x1B;
            long requestTimestamp = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The send time goes into the transmit field at offset 40, and the server echoes it
            // back as the originate timestamp read at offset 24.
            writeTimestamp(buffer, 40, requestTimestamp);
            socket.send(requestPacket);

            // Receive Time
            DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);

            socket.receive(responsePacket);
            responseTicks = SystemClock.elapsedRealtime();
            // This is derived from the request wall time plus elapsed ticks, so a wall-clock
            // change during the exchange does not skew it.
            responseTime = requestTimestamp + (responseTicks - requestTicks);
            // The socket is also closed in the finally block if send or receive throws, for example
            // when the timeout expires.
            socket.close();

            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // The offset averages two differences: (server receive - our send) and (server
            // transmit - our receive). For example, sending at 1000, server receive at 1600,
            // server transmit at 1610 and our receive at 1020 give (600 + 590) / 2 = 595 ms.
            clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime))/2;
            ntpTime = responseTime + clockOffset;

            return true;
        }

        catch(Exception exception)
        {
            AppLog.debug("SntpClient", "Connecting to ntp FAILED: " + host + " with error: " + exception);
            return false;
        }
        finally
        {
            if(socket != null)
                socket.close();
        }
    }

    public final void writeTimestamp(byte[] buffer, int offset, long time)
    {
        // Unix milliseconds are split into whole seconds and leftover milliseconds.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        // Seconds between the NTP epoch (1900) and the Unix epoch (1970)
        seconds += 2208988800L;
        int i = offset;
        buffer[(i++)] = (byte)(int)(seconds >> 24);
        buffer[(i++)] = (byte)(int)(seconds >> 16);
        buffer[(i++)] = (byte)(int)(seconds >> 8);
        buffer[(i++)] = (byte)(int)(seconds >> 0);

        // The leftover milliseconds are scaled to a 32-bit binary fraction, so 500 ms gives
        // 0x80000000. Only its top three bytes are written.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[(i++)] = (byte)(int)(fraction >> 24);
        buffer[(i++)] = (byte)(int)(fraction >> 16);
        buffer[(i++)] = (byte)(int)(fraction >> 8);
        // The lowest fraction byte, worth under 60 nanoseconds, is filled with a random value
        // instead of the computed bits.
        buffer[(i++)] = (byte)(Math.random() * 255.0D);
    }
}
