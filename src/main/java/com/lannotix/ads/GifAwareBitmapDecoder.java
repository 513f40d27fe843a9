/*
 * Decodes an image source into an ImageResource that holds either a bitmap or an animated gif.
 * fetch borrows a scratch byte array from ByteArrayPool. decode then picks a path: a source with a
 * stream has its header checked and is tried as a gif first, falling back to the bitmap decoder,
 * and a source without a stream goes straight to the bitmap decoder. A gif with one frame is
 * turned into a pooled bitmap resource, so only multi-frame gifs come back as gifs.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

import com.adcaffe.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GifAwareBitmapDecoder implements Fetcher<ImageSource, ImageResource> {

    public final Fetcher<ImageSource, Bitmap> bitmapDecoder;
    public final Fetcher<InputStream, DecodedGif> gifDecoder;
    public final BitmapPool bitmapPool;
    public String id;

    public final ParserFactory parser;
    public final StreamFactory streamLoader;

    /**
     * Shared defaults used by the three-argument constructor; the five-argument one takes its own
     * header parsing and stream wrapping.
     */
    public static final ParserFactory parserFactory = new ParserFactory();
    public static final StreamFactory streamFactory = new StreamFactory();

    public GifAwareBitmapDecoder(Fetcher<ImageSource, Bitmap> bitmapDecoder,
                                 Fetcher<InputStream, DecodedGif> gifDecoder, BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, parserFactory, streamFactory);
    }

    public GifAwareBitmapDecoder(Fetcher<ImageSource, Bitmap> bitmapDecoder,
                                 Fetcher<InputStream, DecodedGif> gifDecoder, BitmapPool bitmapPool, ParserFactory parser,
                                 StreamFactory streamLoader) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = parser;
        this.streamLoader = streamLoader;
    }

    @Override
    public Resource<ImageResource> fetch(ImageSource source, int width, int height, boolean breakOnException)
            throws IOException {
        ByteArrayPool byteArrayPool = ByteArrayPool.getInstance();
        byte[] tempBytes = byteArrayPool.getBytes();
        ImageResource result = null;
        try {
            result = decode(source, width, height, tempBytes, breakOnException);
        } finally {
            // The buffer is returned to the pool even if decoding throws.
            byteArrayPool.releaseBytes(tempBytes);
        }
        // A null decode result gives a null resource, not an empty wrapper.
        return result != null ? new ImageResourceWrapper(result) : null;
    }

    public final ImageResource decode(ImageSource source, int width, int height, byte[] tempBytes,
                                      boolean breakOnException) throws IOException {
        final ImageResource result;
        if (source.getStream() != null) {
            result = decodeStream(source, width, height, tempBytes, breakOnException);
        } else {
            result = decodeBitmap(source, width, height, breakOnException);
        }
        return result;
    }

    public final ImageResource decodeStream(ImageSource source, int width, int height, byte[] tempBytes,
                                            boolean breakOnException) throws IOException {
        ImageResource result = null;

        InputStream bis = streamLoader.wrapStream(source.getStream(), tempBytes);
        // Marks the start so that reset() after the header check rewinds and the decoders read
        // from the first byte; under the InputStream contract the mark may be lost if more than
        // 2048 bytes are read first.
        bis.mark(2048);

        final ImageHeaderReader.ImageType parserType = parser.createParser(bis);

        bis.reset();
        if (parserType == ImageHeaderReader.ImageType.GIF) {
            result = decodeGif(bis, width, height, breakOnException);
        }

        // Reached for non-gif headers and also when the gif decoder returns null; the bitmap
        // decoder gets the same buffered stream plus the original file source.
        if (result == null) {
            ImageSource bitmapFetcherData = new ImageSource(bis, source.getFileSource());
            result = decodeBitmap(bitmapFetcherData, width, height, breakOnException);
        }
        return result;
    }

    public final ImageResource decodeBitmap(ImageSource source, int width, int height, boolean breakOnException)
            throws IOException {
        ImageResource result = null;
        // Decode it with the bitmap fetcher.
        final Resource<Bitmap> bitmapResource = bitmapDecoder.fetch(source, width, height,
                breakOnException);
        if (bitmapResource != null) {
            result = new ImageResource(bitmapResource, null);
        }
        return result;
    }

    public final ImageResource decodeGif(InputStream is, int width, int height, boolean breakOnException)
            throws IOException {
        ImageResource result = null;
        // Decode it as a gif using the gif decoder.
        final Resource<DecodedGif> decoded = gifDecoder.fetch(is, width, height, breakOnException);
        if (decoded != null) {
            final DecodedGif gifDrawable = decoded.get();
            final Resource<Bitmap> bitmapResource;
            // A frame count of 1 or less takes the bitmap branch, so a gif reporting 0 frames also
            // ends up there.
            if (gifDrawable.getFrameCount() > 1) {
                // Several frames: keep the gif resource as it is.
                result = new ImageResource(null, decoded);
            } else {
                // Single frame: hand out the first frame as a bitmap resource.
                bitmapResource =
                        new PooledBitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
                result = new ImageResource(bitmapResource, null);
            }
        }
        return result;
    }

    @Override
    public String getId() {
        if (id == null) {
            // Built once from the gif decoder's id followed by the bitmap decoder's, then cached
            // in id for later calls.
            this.id = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return id;
    }

    public static class StreamFactory {
        public InputStream wrapStream(InputStream is, byte[] buffer) {
            // Buffered so the stream can be marked and rewound after the header check.
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }

    public static class ParserFactory {

        public ImageHeaderReader.ImageType createParser(InputStream is) throws IOException {
            // Each call builds a new ImageHeaderReader over the stream, which reads header bytes
            // and so advances it.
            return new ImageHeaderReader(is).getType();
        }
    }
}
