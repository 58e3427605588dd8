/*
 * Model loader that turns a File model into the file's bytes as a ByteBuffer. The factory makes a
 * new loader each time it is built. handles accepts every model after casting it to File.
 * buildLoadData pairs a FileKey cache key with a FileFetcher. The fetcher reads the whole file
 * through ByteBufferUtil.fromFile when loadData runs, hands the buffer or the IOException to the
 * callback, and labels the data as coming from a local source.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileModelLoader implements ModelLoader {

    public static class Factory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            return new ByteBufferFileModelLoader();
        }
    }

    public static final class FileFetcher implements DataFetcher {
        public final File file;

        /**
         * There is nothing to cancel, because loadData does its read synchronously on the calling
         * thread.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void cleanup() {
        }

        public FileFetcher(File file2) {
            this.file = file2;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.FetcherCallback callback) {
            try {
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", 3);
                callback.onLoadFailed(e);
            }
        }

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public ModelLoader.LoadData buildLoadDataForFile(File file, int width, int height, LoadOptions options) {
        // The key depends only on the file, so width, height and options do not change it.
        return new ModelLoader.LoadData(new FileKey(file), new FileFetcher(file));
    }

    public boolean canHandle(File file) {
        return true;
    }

    @Override
    public boolean handles(Object model) {
        // A model that is not a File makes this cast throw ClassCastException rather than return
        // false.
        return canHandle((File) model);
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return buildLoadDataForFile((File) model, width, height, options);
    }
}
