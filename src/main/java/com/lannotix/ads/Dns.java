package com.lannotix.ads;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface Dns {
    /**
     * A DNS that uses {@link InetAddress#getAllByName} to ask the underlying operating system to
     * lookup IP addresses.
     */
    Dns SYSTEM = new Dns() {
        @Override public List<InetAddress> lookup(String hostname) {
            try {
                // A null hostname is reported as UnknownHostException instead of reaching
                // getAllByName.
                if (hostname == null) {
                    throw new UnknownHostException("hostname == null");
                }
                try {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e) {
                    // A NullPointerException from the lookup is wrapped, with the original kept as
                    // the cause, so callers only ever see UnknownHostException.
                    UnknownHostException unknownHostException =
                            new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            } catch (UnknownHostException e) {
                // lookup declares no checked exception, yet UnknownHostException still escapes
                // here. Callers must catch it by type.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception that the interface method does not declare.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so no ClassCastException occurs and the original exception
            // is thrown unchanged.
            throw (T) thrown;
        }
    };

    /**
     * Returns the IP addresses of {@code hostname}.
     */
    List<InetAddress> lookup(String hostname);
}
