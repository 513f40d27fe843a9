/*
 * The provider's handler unparcels publisher data from the bundle and saves it through the
 * ConfigProvider editor. After committing, it tells the TopicListener with event 1005. The handler
 * returns null on every path.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.AutopilotPublisherData;

public class PublisherDataHandler implements BundleProviderFactory {
    @Override
    public BundleProvider createProvider(Context context) {
        return new BundleProvider(context) {
            @Override
            public int getExecuteMode() {
                return 1;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Bundle handle(Bundle arg) {

                if (null != arg) {
                    // The bundle needs this class loader to unparcel the publisher data type.
                    arg.setClassLoader(AutopilotPublisherData.class.getClassLoader());
                    AutopilotPublisherData data = arg.getParcelable("EXTRA_KEY_PUBLISHER_DATA");
                    if (null != data) {
                        ConfigProvider storage = ServiceLocator.getInstance().getService(ConfigProvider.class);
                        if (storage == null) {
                            return null;
                        }
                        // When the store state is finalized, the data is not saved and no event is
                        // sent.
                        if (storage.getState().isFinalized()) {
                            return null;
                        }
                        ConfigEditor session = storage.edit();
                        session.putPublisherData(data);
                        session.commit();

                        // The listener is told only after commit, so it can read the stored data.
                        TopicListener topicListener = ServiceLocator.getInstance().getService(TopicListener.class);
                        if (null != topicListener) {
                            topicListener.onEvent(1005);
                        }
                    } else {
                        // Null data is only logged; nothing is stored or sent.
                        AutopilotLogger.error(getContext(), "AutopilotPublisherData should not be null");
                    }
                }
                return null;
            }
        };
    }
}
