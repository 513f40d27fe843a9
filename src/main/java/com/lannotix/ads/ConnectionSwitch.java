/*
 * Reads the inner-connection switch from remote config at libCommons, Connection,
 * InnerConnectEnable.
 */
package com.lannotix.ads;

/*
 *  内部互连控制开关
 */
public class ConnectionSwitch {

    public static boolean isConnectionEnabled() {
        return RemoteConfig.getBoolean(true,
                new String[]{"libCommons", "Connection", "InnerConnectEnable"});
    }
}
