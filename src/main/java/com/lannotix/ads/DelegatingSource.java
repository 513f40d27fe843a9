/*
 * A ByteSource wrapper that forwards timeout and close to a required delegate and leaves the other
 * ByteSource members to subclasses. toString nests the delegate, for example "Sub(inner)".
 */
package com.lannotix.ads;

import java.io.IOException;

public abstract class DelegatingSource implements ByteSource {

    public final ByteSource delegate;

    public DelegatingSource(ByteSource delegate) {
        // Rejecting null here means forwarding never meets a null delegate.
        if(delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    public final ByteSource getDelegate() {
        return delegate;
    }

    @Override
    public SourceTimeout timeout() {
        return delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
