/*
 * Saves and loads one string under the preference key tnc_config through PreferenceManager, for
 * configType 1 only.
 */
package com.lannotix.ads;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class TncConfigStore {

  public static void saveTncConfig(Context context, int configType, String data) {
    try {
      Map<String, Object> map = new LinkedHashMap<>();
      // For any other configType the map stays empty, but saveData is still called with it.
      if (configType == 1) {
        map.put("tnc_config", data);
      }
      LevelLogger.debug("MultiProcessFileUtils", "saveData = " + data);

      PreferenceManager.getInstance().saveData(context, map);
    } catch (Exception e) {

    }
  }

  public static String loadTncConfig(Context context, int configType) {
    Object result = "";
    try {
      if (configType == 1) {
        result = PreferenceManager.getInstance().getData(context, "tnc_config", "");
      }
    } catch (Exception e) {

    }
    // A non-String stored value, an exception, or any configType other than 1 gives an empty
    // string.
    return (result instanceof String) ? String.valueOf((String) result) : "";
  }

}
