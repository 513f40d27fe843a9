/*
 * Unchecked exception whose message puts a fixed GuideFragment build-failure prefix before the
 * stored detail text.
 */
package com.lannotix.ads;

public class GuideBuildException extends RuntimeException {
    public final String message;

    public GuideBuildException(String message) {
        super();
        this.message = message;
    }

    @Override
    public String getMessage() {
        return "Build GuideFragment failed: " + this.message;
    }
}
