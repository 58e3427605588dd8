/*
 * Writes the remaining bytes of a ByteBuffer to an OutputStream and leaves the buffer's position
 * unchanged. writeBuffer tries three routes in order: the backing array if there is one, then a
 * FileOutputStream's channel read through g32 at the offset computed once at class load, then a
 * copy loop through a scratch array. obtainBuffer keeps that scratch array per thread behind a
 * SoftReference in bufferCache. The garbage collector may clear it, and it is then rebuilt on a
 * later call.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public abstract class ByteBufferUtil2 {

    public static final ThreadLocal bufferCache = new ThreadLocal();
    public static final Class fileOutputStreamClass = loadClass("java.io.FileOutputStream");
    /**
     * Stays -1 when the class failed to load, g32.G() was false or the lookup threw.
     * writeViaChannel checks this first, so it never dereferences a null fileOutputStreamClass.
     */
    public static final long channelFieldOffset = channelOffsetOf(fileOutputStreamClass);

    public static byte[] getCachedBuffer() {
        SoftReference ref = (SoftReference) bufferCache.get();
        return ref == null ? null : (byte[]) ref.get();
    }

    public static long channelOffsetOf(Class clazz) {
        try {
            if (clazz != null && g32.G()) {
                Field field = clazz.getDeclaredField("channel");
                return g32.I(field);
            }
        } catch (Throwable t) {
            return -1L;
        }

        return -1L;
    }

    /**
     * Requests below 1024 are raised to 1024. A cached array shorter than the request is still
     * reused unless isTooSmall rejects it, so callers must work in chunks of buff.length. A new
     * array over 16384 is returned but not cached, and the older cached array stays.
     */
    public static byte[] obtainBuffer(int size) {
        int min = Math.max(size, 1024);
        byte[] buff = getCachedBuffer();

        if (buff == null || isTooSmall(min, buff.length)) {
            buff = new byte[min];
            // Only modest buffers are kept for reuse
            if (min <= 16384) {
                cacheBuffer(buff);
            }
        }

        return buff;
    }

    public static boolean isTooSmall(int requested, int cachedLength) {
        // Only an array under half the request counts as too small: for 4096 requested, a cached
        // 3000 is kept and a cached 1024 is replaced.
        return cachedLength < requested && cachedLength < requested * 0.5F;
    }

    public static Class loadClass(String clazzName) {
        try {
            return Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void cacheBuffer(byte[] buffer) {
        SoftReference ref = new SoftReference(buffer);

        bufferCache.set(ref);
    }

    public static void writeBuffer(ByteBuffer byteBuffer, OutputStream outStream) throws IOException {
        int oldPos = byteBuffer.position();

        // The finally block restores the position on every path. The copy loop and a channel write
        // advance it, while the array path does not.
        try {
            if (byteBuffer.hasArray()) {
                outStream.write(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
            } else if (!writeViaChannel(byteBuffer, outStream)) {
                byte[] buffer = obtainBuffer(byteBuffer.remaining());

                // With 5000 bytes remaining and a cached 3000-byte array, this loop writes 3000
                // bytes and then 2000.
                while (byteBuffer.hasRemaining()) {
                    int chunkLen = Math.min(byteBuffer.remaining(), buffer.length);
                    byteBuffer.get(buffer, 0, chunkLen);
                    outStream.write(buffer, 0, chunkLen);
                }
            }
        } finally {
            ((Buffer) byteBuffer).position(oldPos);
        }
    }

    // Writes straight to a FileOutputStream's channel when its field can be read
    public static boolean writeViaChannel(ByteBuffer byteBuffer, OutputStream outStream) throws IOException {
        if (channelFieldOffset >= 0L && fileOutputStreamClass.isInstance(outStream)) {
            WritableByteChannel channel = null;

            try {
                // A ClassCastException leaves channel null, so the method returns false and
                // writeBuffer falls back to copying.
                channel = (WritableByteChannel) g32.E(outStream, channelFieldOffset);
            } catch (ClassCastException ignored) {
            }

            if (channel != null) {
                channel.write(byteBuffer);
                return true;
            }
        }

        return false;
    }
}
