/*
 * Turns raw byte-array models into loadable data: buildLoadData pairs an ObjectKey of the array
 * (the cache key) with a BytesFetcher that converts the bytes through a ByteDecoder. The two
 * nested factories differ only in that decoder, producing either an InputStream or a ByteBuffer
 * over the same array. Conversion happens synchronously inside loadData, so cleanup and
 * cancellation have nothing to do.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader implements ModelLoader {
    /**
     * Shared by every BytesFetcher this loader builds; it fixes both the output type and how bytes
     * become it.
     */
    public final ByteDecoder decoder;

    public ByteArrayLoader(ByteDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(
            Object model, int width, int height, Options options) {
        // The cast means a model that is not a byte[] fails with ClassCastException instead of
        // being rejected.
        return buildBytesLoadData((byte[]) model, width, height, options);
    }

    public ModelLoader.LoadData buildBytesLoadData(
            byte[] model, int width, int height, Options options) {
        return new ModelLoader.LoadData(new ObjectKey(model), new BytesFetcher(model, decoder));
    }

    @Override
    public boolean handles(Object model) {
        // Same cast as in buildLoadData, so a non-array model throws here rather than returning
        // false.
        return handlesBytes((byte[]) model);
    }

    public boolean handlesBytes(byte[] model) {
        return true;
    }

    /** Loads an {@link java.io.InputStream} from a byte[]. */
    public static class InputStreamFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory registry) {
            return new ByteArrayLoader(
                    new ByteDecoder() {
                        @Override
                        public Class getDataClass() {
                            return InputStream.class;
                        }

                        @Override
                        public InputStream decode(byte[] model) {
                            // ByteArrayInputStream reads the given array directly, so later
                            // changes to those bytes show through.
                            return new ByteArrayInputStream(model);
                        }
                    });
        }
    }

    /** Loads a {@link ByteBuffer} from a byte[]. */
    public static class ByteBufferFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory registry) {
            return new ByteArrayLoader(
                    new ByteDecoder() {
                        @Override
                        public Class getDataClass() {
                            return ByteBuffer.class;
                        }

                        @Override
                        public ByteBuffer decode(byte[] model) {
                            // ByteBuffer.wrap shares the array rather than copying it, so the
                            // buffer and the model see the same bytes.
                            return ByteBuffer.wrap(model);
                        }
                    });
        }
    }

    public interface ByteDecoder {
        Class getDataClass();

        Object decode(byte[] model);
    }

    public static class BytesFetcher implements DataFetcher {
        public final byte[] data;
        public final ByteDecoder converter;

        public BytesFetcher(byte[] data, ByteDecoder converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public void loadData(
                Priority priority,
                DataFetcher.DataCallback callback) {
            // The result reaches the callback before loadData returns; an exception from the
            // decoder propagates instead of reaching the callback.
            callback.onDataReady(converter.decode(data));
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class getDataClass() {
            return converter.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because the bytes are already in memory.
            return DataSource.LOCAL;
        }
    }
}
