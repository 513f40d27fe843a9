/*
 * Describes where a GIF comes from. Each subclass keeps the location it was given, and open()
 * builds a new GifInfoHandle from a file descriptor on every call. One subclass reads a raw or
 * drawable resource and the other reads an asset path.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;

import pl.droidsonroids.gif.GifInfoHandle;

public abstract class GifSource {

    /**
     * Opens {@link GifInfoHandle} from this source.
     *
     * @return opened {@link GifInfoHandle}
     * @throws IOException when opening fails
     */
    public abstract GifInfoHandle open() throws IOException;

    public static class ResourceSource extends GifSource {
        /**
         * Fixed at construction, so open() can be called again for another handle on the same
         * resource.
         */
        public final Resources resources;
        public final int resId;

        public ResourceSource(@NonNull Resources resources, @DrawableRes @RawRes int resId) {
            super();
            this.resources = resources;
            this.resId = resId;
        }

        @Override
        public GifInfoHandle open() throws IOException {
            // A missing or compressed resource fails here with the unchecked
            // Resources.NotFoundException.
            return new GifInfoHandle(resources.openRawResourceFd(resId));
        }
    }

    public static final class AssetSource extends GifSource {
        public final AssetManager assets;
        public final String assetPath;

        public AssetSource(@NonNull AssetManager assets, @NonNull String assetPath) {
            super();
            this.assets = assets;
            this.assetPath = assetPath;
        }

        @Override
        public GifInfoHandle open() throws IOException {
            // AssetManager.openFd throws an IOException when the asset is missing or stored
            // compressed.
            return new GifInfoHandle(assets.openFd(assetPath));
        }
    }
}
