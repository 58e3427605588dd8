package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Static forwarding helpers. Each call passes its argument unchanged to OkioSocketAdapter or
 * SocketAdapter.
 */
public abstract class SocketExtensionsKt {

    /**
     * Wraps this source in a buffered source.
     */
    public static final BufferedByteSource bufferSource(Source receiver) {
        return OkioSocketAdapter.buffer(receiver);
    }

    /**
     * Delegates the check of whether this AssertionError is the Android getsockname failure.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError receiver) {
        return SocketAdapter.isAndroidGetsocknameError(receiver);
    }

    /**
     * Wraps this sink in a buffered sink.
     */
    public static final BufferedSink buffer(Sink receiver) {
        return OkioSocketAdapter.buffer(receiver);
    }

    public static final Sink sink(Socket receiver) throws IOException {
        return SocketAdapter.sink(receiver);
    }

    public static final Source source(InputStream receiver) {
        return SocketAdapter.source(receiver);
    }

    /**
     * Returns a source that reads from the given socket.
     */
    public static final Source source(Socket receiver) throws IOException {
        return SocketAdapter.source(receiver);
    }
}
