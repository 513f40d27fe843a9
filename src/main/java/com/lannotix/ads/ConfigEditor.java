/*
 * Edits user properties and publisher data, which commit applies.
 */
package com.lannotix.ads;

import net.vallara.autopilot.AutopilotPublisherData;

public interface ConfigEditor {
    void putProperty(String name, String value);

    void putPublisherData(AutopilotPublisherData data);

    void commit();
}
