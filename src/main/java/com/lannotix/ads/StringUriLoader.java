/*
 * Model loader for String models that produces InputStreams by handing the work to a
 * Uri-to-InputStream loader through BaseModelLoader. Its factory gets that loader from the
 * MultiModelFactory.
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class StringUriLoader extends BaseModelLoader<InputStream> implements ModelTypeProvider<String> {
    public StringUriLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class StringUriLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, MultiModelFactory factory) {
            return new StringUriLoader(factory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
