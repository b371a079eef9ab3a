/*
 * Runs data.fetch's LocalUriFetcher and AssetStreamFetcher through Glide's DataFetcher contract:
 * load() hands each fetcher a recording Callback and then calls cleanup, and the test reads back
 * either the UTF-8 text delivered or the exception passed to onLoadFailed. One case serves a file
 * through the app's FileProvider as a content URI, the other reads an app asset, each with a found
 * and a missing target.
 */
package data.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FetchersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Glide's callback: what it is handed. */
    private static class Callback implements DataFetcher.DataCallback<InputStream> {
        /**
         * Set by onDataReady and onLoadFailed; each test expects one of them filled and null in
         * the other.
         */
        String data;
        Exception failure;

        @Override
        public void onDataReady(@Nullable InputStream stream) {
            try {
                // The whole stream is read here, since load() calls cleanup() as soon as loadData
                // returns.
                data = new String(stream.readAllBytes(), "UTF-8");
            } catch (IOException e) {
                // A read error fails the test instead of being counted as a load failure.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            failure = e;
        }
    }

    private static Callback load(DataFetcher<InputStream> fetcher) {
        Callback callback = new Callback();
        // The asserts after load() only see a result delivered before loadData returns.
        fetcher.loadData(Priority.NORMAL, callback);
        fetcher.cleanup();
        return callback;
    }

    private static LocalUriFetcher<InputStream> streamFetcher(ContentResolver resolver, Uri uri) {
        return new LocalUriFetcher<InputStream>(resolver, uri) {
            @Override
            protected InputStream openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
                // Opens through the resolver, so a file missing behind a content URI surfaces as
                // the FileNotFoundException the second half of the test expects.
                return resolver.openInputStream(uri);
            }

            @Override
            protected void closeResource(InputStream data) throws IOException {
                data.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }
        };
    }

    @Test
    public void localUriFetcherReadsContentUri() throws Exception {
        com.zalvolio.college.TestHost.forgetFileProviderFolders();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("课程资料".getBytes("UTF-8"));
        }
        // getUriForFile throws IllegalArgumentException for a file outside the folders the
        // provider is configured with, so the Downloads folder must be one of them.
        Uri uri = FileProvider.getUriForFile(context, "com.zalvolio.college.filepath", file);
        assertEquals("content", uri.getScheme());

        Callback found = load(streamFetcher(context.getContentResolver(), uri));
        assertEquals("课程资料", found.data);
        assertNull(found.failure);

        // No file is written here; building the URI still works, and the open fails instead.
        Uri gone = FileProvider.getUriForFile(context, "com.zalvolio.college.filepath", new File(dir, "gone.txt"));
        Callback missing = load(streamFetcher(context.getContentResolver(), gone));
        assertNull(missing.data);
        assertTrue(missing.failure instanceof FileNotFoundException);
    }

    @Test
    public void assetStreamFetcherReadsAsset() {
        Callback found = load(new AssetStreamFetcher(context.getAssets(), "ralreno_pwd.pub"));
        // Only the start of the asset's text is compared.
        assertTrue(found.data.startsWith("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQ"));

        Callback missing = load(new AssetStreamFetcher(context.getAssets(), "missing.pub"));
        assertNull(missing.data);
        assertTrue(missing.failure instanceof IOException);
    }
}
