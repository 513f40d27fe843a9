package com.lannotix.ads;

/**
 * Request for an image, as held by a target.
 */
public interface ImageRequest extends Request {
}
