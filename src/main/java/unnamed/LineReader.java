package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {

    public byte[] buffer;

    public final Charset charset;
    public final InputStream stream;
    public int bufferPos;
    public int bufferLimit;


    /**
     * The default buffer capacity is 8192 bytes.
     */
    public LineReader(InputStream in, Charset defaultCharset) {
        this(in, 8192, defaultCharset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     *
     * @param in       The {@code InputStream} to read data from.
     * @param capacity The capacity of the buffer.
     * @param charset  The charset used to decode data. Only
     *                 {@code Encodings.SUPPORTED} is supported.
     * @throws IllegalArgumentException if {@code capacity} is negative.
     * @throws NullPointerException     if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if the specified charset is not supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Only a negative capacity is rejected here.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!(charset.equals(Encodings.SUPPORTED))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        stream = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Reads new input data into the buffer. Call only with lock on {@code stream}.
     */
    public final void fillBuffer() throws IOException {
        // A read may return fewer bytes than the buffer holds. Only -1 ends the stream, and then
        // bufferPos and bufferLimit are left as they were.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        bufferPos = 0;
        bufferLimit = result;
    }

    public static Charset getCharset(LineReader lineReader) {
        return lineReader.charset;
    }

    /**
     * Answers whether this {@code LineReader} is exhausted.
     */
    public boolean isEof() {
        // bufferLimit becomes -1 only in readLine, just before a refill. It stays -1 when that
        // refill hits the end of the stream.
        return bufferLimit == -1;
    }

    /**
     * Closes this reader. This implementation closes the target {@code
     * InputStream}.
     *
     * @throws java.io.IOException if an error occurs while closing this reader.
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line of text data from the underlying stream. A line ends
     * with {@code '\n'}; a {@code '\r'} right before it is dropped. The string
     * does not include the newline.
     *
     * @return the contents of the line.
     * @throws java.io.EOFException if the stream ends before the line ends.
     * @throws java.io.IOException if this reader is closed or some other I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            // A null buffer marks the reader as closed. close and readLine both lock on stream, so
            // they never interleave.
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // The buffer is refilled only once every buffered byte is used. An EOFException here
            // means no bytes of a new line were read.
            if (bufferPos >= bufferLimit) {
                fillBuffer();
            }

            for (int lineEnd = bufferPos; lineEnd != bufferLimit; lineEnd++) {
                // Drop a '\r' that directly precedes the '\n'.
                if (buffer[lineEnd] == '\n') {
                    int lineEndTrim = lineEnd;
                    // The check against bufferPos keeps the lookbehind inside the line. A bare
                    // "\n" gives an empty string.
                    if (lineEndTrim != bufferPos && buffer[lineEndTrim - 1] == '\r') {
                        lineEndTrim--;
                    }
                    String result = new String(buffer, bufferPos,
                            lineEndTrim - bufferPos, charset.name());
                    // Skip past the '\n' so the next call starts on the following line.
                    bufferPos = lineEnd + 1;
                    return result;
                }
            }

            // The line runs past the buffer's end, so its bytes are gathered across refills. The
            // initial size is the leftover bytes plus 80.
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (bufferLimit - bufferPos) + 80) {

                @Override
                public String toString() {
                    int length = count;
                    // Trimming here also catches a '\r' at the end of one buffer whose '\n' begins
                    // the next.
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the
                        // charset this
                        // will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, bufferPos, bufferLimit - bufferPos);
                // Mark the buffer as exhausted in case fillBuffer reaches the end of the stream
                bufferLimit = -1;
                // If the stream ends mid-line, the EOFException propagates and the bytes gathered
                // so far are lost.
                fillBuffer();
                // Try again to find a newline
                for (int lineEnd = bufferPos; lineEnd != bufferLimit; lineEnd++) {
                    if (buffer[lineEnd] == '\n') {
                        // When '\n' is the first byte of the new buffer, nothing more is appended.
                        if (lineEnd != bufferPos) {
                            out.write(buffer, bufferPos, lineEnd - bufferPos);
                        }
                        bufferPos = lineEnd + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
