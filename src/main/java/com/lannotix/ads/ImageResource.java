package com.lannotix.ads;

import android.graphics.Bitmap;

public class ImageResource {
    public final Resource2<Bitmap> bitmapResource;
    public final Resource2<DecodedGif> gifResource;

    /**
     * Exactly one resource must be non-null. Passing both, or neither, throws
     * IllegalArgumentException.
     */
    public ImageResource(Resource2<Bitmap> bitmapResource, Resource2<DecodedGif> gifResource) {
        super();
        if(bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }

        if(bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }

        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }

    public Resource2<DecodedGif> getGifResource() {
        return this.gifResource;
    }

    /**
     * Relies on the exactly-one rule: with no bitmap set, the gif resource is non-null.
     */
    public int getSize() {
        if(this.bitmapResource != null) {
            return this.bitmapResource.getSize();
        }

        return this.gifResource.getSize();
    }

    public Resource2<Bitmap> getBitmapResource() {
        return this.bitmapResource;
    }
}
