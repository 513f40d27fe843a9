/*
 * Pairs building a launch intent with reporting whether its target is available.
 */
package com.lannotix.ads;

import android.content.Intent;

/**
 * Something launched by an intent that tells whether it is available.
 */
public interface AvailabilityCheck {
    Intent createIntent();

    boolean isAvailable();
}
