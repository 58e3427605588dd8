/*
 * Loads an asset for a resource-fetch callback. loadData opens the asset through the subclass's
 * openData, keeps the result in data, and passes it to onDataReady. An IOException goes to
 * onLoadFailed instead. cleanup later hands the stored object to closeData. cancel does nothing,
 * and the source is always reported as LOCAL.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;

public abstract class AssetPathFetcher implements ResourceFetcher {
    private static final String TAG = "AssetPathFetcher";
    public final AssetManager assetManager;
    public final String assetPath;
    public Object data;

    public AssetPathFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(Priority priority, ResourceFetcher.Callback callback) {
        try {
            // The field is assigned before the callback runs, so cleanup can reach the opened
            // object after delivery.
            this.data = openData(this.assetManager, this.assetPath);
            callback.onDataReady(this.data);
        } catch (IOException e) {
            Log.isLoggable(TAG, 3);
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        Object obj = this.data;
        // Data is still null if loadData never ran or openData threw, and then there is nothing to
        // close.
        if (obj == null) {
            return;
        }

        try {
            closeData(obj);
        } catch (IOException e) {
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    public abstract void closeData(Object data) throws IOException;

    public abstract Object openData(AssetManager assetManager, String path) throws IOException;
}
