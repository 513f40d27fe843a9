/*
 * Adapts an ImageResource to the Resource interface by forwarding size and recycling to it.
 */
package com.lannotix.ads;

/**
 * Resource of an ImageResource. Its size and recycling are those of the resource it contains.
 */
public class ImageResourceWrapper implements Resource<ImageResource> {
    public final ImageResource data;

    public ImageResourceWrapper(ImageResource data) {
        this.data = data;
    }

    @Override
    public ImageResource get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.getSize();
    }

    @Override
    public void recycle() {
        // Either or both of the bitmap and gif resources may be present; each non-null one is
        // recycled.
        if (data.getBitmapResource() != null) {
            data.getBitmapResource().recycle();
        }
        if (data.getGifResource() != null) {
            data.getGifResource().recycle();
        }
    }
}
