/*
 * Describes a list item's layout resource, how its view is created, and its width and span limits.
 */
package com.lannotix.ads;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemLayout {
    int getLayoutRes();

    View createView(LayoutInflater inflater);

    int getMinWidth();
    int getMaxWidth();
    int getSpanCount();
}
