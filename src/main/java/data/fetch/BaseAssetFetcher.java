/*
 * Base Glide fetcher for one asset. loadData opens it through the subclass's openAsset on the
 * calling thread and hands the result to Glide's callback. cleanup later closes the same object
 * through closeStream, so both calls must reach the same instance in that order. Open failures go
 * to onLoadFailed; close failures are only logged.
 */
package data.fetch;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

/**
 * A DataFetcher superclass for loading data from a file in the app's assets.
 *
 * @param <T> The type of data this fetcher will load.
 */
public abstract class BaseAssetFetcher<T> implements DataFetcher<T> {
    /**
     * Tag used by Log.isLoggable, so debug output can be switched on for this class alone.
     */
    private static final String TAG = "BaseAssetFetcher";

    private final AssetManager assetManager;
    private final String assetPath;
    /**
     * The last successfully opened object; it stays null until loadData succeeds.
     */
    private T data;

    public BaseAssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    /**
     * Opens the asset at assetPath.
     *
     * @throws IOException if the asset cannot be opened, e.g. there is none at that path
     */
    protected abstract T openAsset(AssetManager assetManager, String assetPath) throws IOException;

    /**
     * Closes what {@link #openAsset(AssetManager, String)} returned.
     */
    protected abstract void closeStream(T data) throws IOException;

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        try {
            // Kept in a field so cleanup() can close it after the callback has used it.
            data = openAsset(assetManager, assetPath);
        } catch (IOException e) {
            // The debug line is written only when TAG is loggable at DEBUG, while the failure
            // itself always reaches the callback.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
            return;
        }
        // Reached only after openAsset returned without throwing, so a failed open never produces
        // onDataReady.
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        // Null when loadData never ran or opening failed.
        if (data == null) {
            return;
        }
        try {
            closeStream(data);
        } catch (IOException e) {
            // Close errors are swallowed so cleanup() never throws.
            Log.w(TAG, "Failed to close asset " + assetPath, e);
        }
    }

    /**
     * Opening runs synchronously inside loadData, so there is no pending work to interrupt.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the bytes came from the device and not from the network.
        return DataSource.LOCAL;
    }
}
