package com.lannotix.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads device identifiers from TelephonyManager. Each getter returns an empty string or an empty
 * set instead of throwing when the service is absent, READ_PHONE_STATE is denied, or a
 * SecurityException occurs.
 */
public class DeviceIds {

    /**
     * Filled by addImeiInfo and reused after that. An empty set counts as not loaded, so a device
     * with no readable ids is queried again on every call.
     */
    public static Set<String> cachedImeis = new HashSet<>();

    /**
     * Prefers getImei on API 26 and above, and falls back to getDeviceId when that is empty or the
     * API is older.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @NonNull
    public static String getPrimaryImei(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            LogcatLogger.log("IMEI", "No READ_PHONE_STATE permission");
            return "";
        }
        try {
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                String imei = telephonyManager.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
            String deviceId = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (SecurityException ignored) {
        }
        return "";
    }

    /**
     * Adds an "imei" object holding "primary" and a sorted "others" array. Each key is left out
     * when empty, and the whole object is left out when both are. Synchronized because it
     * reassigns the shared cache.
     */
    public static synchronized void addImeiInfo(Context context, JsonObject jsonObject) {
        if (context == null) return;

        JsonObject data = new JsonObject();

        if (cachedImeis.size() == 0) {
            cachedImeis = getAllImeis(context);
        }

        String primary = getPrimaryImei(context);
        if (!TextUtils.isEmpty(primary)) {
            data.addProperty("primary", primary);
        }

        // Works on a copy so that removing the primary id leaves the cache unchanged.
        Set<String> imeis = new HashSet<>(cachedImeis);
        imeis.remove(primary);
        // getAllImeis adds the default getDeviceId result without an empty check, so the set may
        // contain null.
        imeis.remove(null);

        List<String> others = new ArrayList<>(imeis);
        // Sorting keeps the output order stable whatever order the HashSet iterates in.
        Collections.sort(others);

        JsonArray jsonArray = new JsonArray();
        for (String value : others) {
            jsonArray.add(value);
        }

        if (jsonArray.size() > 0) {
            data.add("others", jsonArray);
        }

        if (data.size() > 0) {
            jsonObject.add("imei", data);
        }
    }

    /**
     * Unions IMEI, MEID and device id values from every slot. A value returned by several getters
     * appears once.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @NonNull
    public static Set<String> getAllImeis(@NonNull Context context) {
        Set<String> result = new HashSet<>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return result;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            LogcatLogger.log("IMEI", "No READ_PHONE_STATE permission");
            return result;
        }
        try {
            int phoneCount = getPhoneCount(telephonyManager);

            // Older API levels only expose the per-slot getters through reflection
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                result.addAll(collectImeis(telephonyManager, phoneCount, new ImeiFetcher() {
                    @Override
                    public String fetch(TelephonyManager telephonyManager, int index) {
                        return telephonyManager.getImei(index);
                    }
                }));
            } else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                result.addAll(collectImeisReflect(telephonyManager, phoneCount, "getImei"));
            }

            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                result.addAll(collectImeis(telephonyManager, phoneCount, new ImeiFetcher() {
                    @Override
                    public String fetch(TelephonyManager telephonyManager, int index) {
                        return telephonyManager.getMeid(index);
                    }
                }));
            }

            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                result.addAll(collectImeis(telephonyManager, phoneCount, new ImeiFetcher() {
                    @Override
                    public String fetch(TelephonyManager telephonyManager, int index) {
                        return telephonyManager.getDeviceId(index);
                    }
                }));
            } else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                result.addAll(collectImeisReflect(telephonyManager, phoneCount, "getDeviceId"));
            }
            // Adds the default-slot id as well. Unlike the per-slot values, this one may be null
            // or empty.
            result.add(telephonyManager.getDeviceId());
            return result;
        }
        catch (SecurityException ignored) {
            return result;
        }
    }

    /**
     * Skips null and empty values. NewApi is suppressed because callers choose fetchers behind
     * SDK_INT checks.
     */
    @SuppressLint("NewApi")
    public static Set<String> collectImeis(TelephonyManager telephonyManager, int phoneCount, ImeiFetcher fetcher) {
        Set<String> imeis = new HashSet<>();
        for (int i = 0; i < phoneCount; i++) {
            String fetched = fetcher.fetch(telephonyManager, i);
            if (!TextUtils.isEmpty(fetched)) {
                imeis.add(fetched);
            }
        }
        return imeis;
    }

    /**
     * Calls the public method name(int) by reflection. Any lookup or invoke failure stops the loop
     * and returns the values gathered so far. Non-String and empty results are skipped.
     */
    public static Set<String> collectImeisReflect(TelephonyManager telephonyManager, int phoneCount,
                                                  String getImeiMethodName) {
        Set<String> imeis = new HashSet<>();
        try {
            Method method = telephonyManager.getClass().getMethod(getImeiMethodName, int.class);
            method.setAccessible(true);
            for (int i = 0; i < phoneCount; i++) {
                Object result = method.invoke(telephonyManager, i);
                if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                    imeis.add((String) result);
                }
            }
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        return imeis;
    }

    /**
     * Returns 0 below API 21 or when reflection fails. The per-slot loops then do nothing, and
     * only the plain getDeviceId value is collected.
     */
    public static int getPhoneCount(TelephonyManager telephonyManager) {
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            return telephonyManager.getPhoneCount();
        } else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            try {
                Method method = telephonyManager.getClass().getMethod("getPhoneCount");
                method.setAccessible(true);
                Object result = method.invoke(telephonyManager);
                if (result instanceof Integer) {
                    return (Integer) result;
                }
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
        return 0;
    }

    public interface ImeiFetcher {
        String fetch(TelephonyManager telephonyManager, int index);
    }
    public static String getVersionKey() {
        return "cn.vallara.autopilot.version";
    }

    public static String getHostOne() {
        return "http://host-one.example";
    }

    public static String getHostTwo() {
        return "http://host-two.example";
    }

    public static boolean isEnabled() {
        return true;
    }

    public static String getHostThree() {
        return "http://host-three.example";
    }

    public static String getHostFour() {
        return "http://host-four.example";
    }

    public static String getConsoleUrl() {
        return "https://console.example";
    }
}
