package data.fetch;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A DataFetcher superclass for loading data from local Uris.
 *
 * @param <T> The type of data this fetcher will load.
 */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    /**
     * Tag used by Log.isLoggable, so debug output can be switched on for this class alone.
     */
    private static final String TAG = "LocalUriFetcher";

    private final Uri uri;
    private final ContentResolver contentResolver;
    private T resource;

    /**
     * Opens the resource for a given Uri.
     *
     * @param uri      The Uri to open.
     * @param resolver ContentResolver that can be used to open the Uri.
     * @return The opened resource.
     * @throws FileNotFoundException if the Uri cannot be opened
     */
    protected abstract T openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException;

    /**
     * Closes the resource when it is cleaned up.
     */
    protected abstract void closeResource(T data) throws IOException;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(@NonNull Priority priority,
                               @NonNull DataCallback<? super T> callback) {
        try {
            // Kept in a field so cleanup() can close it after the callback has used it.
            resource = openResource(uri, contentResolver);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to open Uri", e);
            }
            // The field is left unassigned, so cleanup() has nothing new to close; the return
            // skips onDataReady.
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(resource);
    }

    @Override
    public void cleanup() {
        // Null when loadData never ran or the first open failed.
        if (resource != null) {
            try {
                // Close errors are swallowed so cleanup() never throws.
                closeResource(resource);
            } catch (IOException e) {
                // Ignored
            }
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
        return DataSource.LOCAL;
    }
}
