/*
 * Specializes BaseAssetFetcher for plain InputStream data: the asset path is opened with
 * AssetManager.open, the stream is closed directly, and getDataClass reports InputStream.
 */
package data.fetch;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends BaseAssetFetcher<InputStream> {

    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected InputStream openAsset(AssetManager assetManager, String assetPath) throws IOException {
        return assetManager.open(assetPath);
    }

    @Override
    protected void closeStream(InputStream inputStream) throws IOException {
        // An IOException from close is passed up to the caller rather than swallowed here.
        inputStream.close();

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
