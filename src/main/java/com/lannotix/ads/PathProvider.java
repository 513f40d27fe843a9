/*
 * A shape that can hand out its outline as an android.graphics.Path.
 */
package com.lannotix.ads;

import android.graphics.Path;

public interface PathProvider extends BaseShape {
    Path getPath();
}
