/*
 * Wraps exactly one resource, either a bitmap or a decoded GIF, rejecting both or neither, and
 * reports the size of whichever one it holds.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

public class ImageResource {
    public final Resource<Bitmap> bitmapResource;
    public final Resource<DecodedGif> gifResource;

    public ImageResource(Resource<Bitmap> bitmapResource, Resource<DecodedGif> gifResource) {
        super();
        // Exactly one argument must be non-null: both set or both null throws
        // IllegalArgumentException.
        if(bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }

        if(bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }

        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }

    public Resource<DecodedGif> getGifResource() {
        return this.gifResource;
    }

    public int getSize() {
        // The constructor guarantees that when bitmapResource is null, gifResource is not, so this
        // fallback cannot reach a null resource.
        if(this.bitmapResource != null) {
            return this.bitmapResource.getSize();
        }

        return this.gifResource.getSize();
    }

    public Resource<Bitmap> getBitmapResource() {
        return this.bitmapResource;
    }
}
