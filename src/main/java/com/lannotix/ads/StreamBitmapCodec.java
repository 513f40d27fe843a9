/*
 * Groups the four parts needed to decode and cache bitmaps that come from streams. These are a
 * source stream encoder, a bitmap encoder, a stream decoder, and a file decoder that wraps that
 * same stream decoder. Cached files are therefore decoded with the same bitmap pool and format as
 * the source streams. Each getter returns the instance that was built once per codec.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class StreamBitmapCodec implements ResourceCodec<InputStream, Bitmap> {
  public final InputStreamEncoder sourceEncoder = new InputStreamEncoder();
  public final BitmapEncoder encoder;
  public final StreamBitmapDecoder sourceDecoder;
  public final FileToBitmapDecoder<Bitmap> cacheDecoder;

  public StreamBitmapCodec(BitmapPool bitmapPool, DecodeFormat decodeFormat) {
    sourceDecoder = new StreamBitmapDecoder(bitmapPool, decodeFormat);
    encoder = new BitmapEncoder();
    // This must run after sourceDecoder is assigned, because the file decoder wraps it.
    cacheDecoder = new FileToBitmapDecoder<Bitmap>(sourceDecoder);
  }

  @Override
  public Fetcher<File, Bitmap> getCacheDecoder() {
    return cacheDecoder;
  }

  @Override
  public ResourceEncoder<Bitmap> getEncoder() {
    return encoder;
  }

  @Override
  public Fetcher<InputStream, Bitmap> getSourceDecoder() {
    return sourceDecoder;
  }

  @Override
  public DataEncoder<InputStream> getSourceEncoder() {
    return sourceEncoder;
  }
}
