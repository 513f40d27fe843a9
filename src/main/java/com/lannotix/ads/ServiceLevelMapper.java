/*
 * Maps a service level to the implementation class registered for it, keyed by the service type's
 * class name.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

public class ServiceLevelMapper {

    public static final Map<String, Class> buildServiceMap(ServiceLevel level) {
        Map<String, Class> serviceNameClassMap = new HashMap<>();

        if (level == ServiceLevel.LEVEL_LAZY) {
            // The lazy level registers no services.
        } else if (level == ServiceLevel.LEVEL_S) {
            serviceNameClassMap.put(TimeTickService.class.getName(), TimeTickServiceImpl.class);
        } else if (level == ServiceLevel.LEVEL_A) {
            // Level A registers ConfigurationService as its own implementation class.
            serviceNameClassMap.put(ConfigurationService.class.getName(), ConfigurationService.class);
        } else if (level == ServiceLevel.LEVEL_B) {
            serviceNameClassMap.put(TopicServiceBase.class.getName(), TopicConfigManager.class);
        } else if (level == ServiceLevel.LEVEL_C) {
            serviceNameClassMap.put(LevelCService.class.getName(), LevelCServiceImpl.class);
        } else if (level == ServiceLevel.LEVEL_D) {
            serviceNameClassMap.put(LevelDService.class.getName(), LevelDServiceImpl.class);
        }

        // Each level yields at most one entry; the lazy level, null or any unlisted level gives an
        // empty map, and each call returns a new HashMap.
        return serviceNameClassMap;
    }
}
