/*
 * Null-tolerant helpers over Gson, plus builders for a config request body. Most keyed getters
 * look a key up and pass the element to the matching asX, which turns a missing, JSON null or
 * wrongly typed value into null, or "" for strings, so callers never see Gson's exceptions.
 * buildRequestBody assembles the body from two UserInfo objects through buildDeviceInfo,
 * buildRegionJson and buildActivationJson, with addStringIfPresent and addObjectIfPresent leaving
 * out empty values. readJsonFile and readJsonAsset open a stream and share readJson, returning an
 * empty object on any error.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * JSON处理工具类
 */
public class GsonUtils {

    /**
     * Log tag for the parse and read errors written through LogcatLogger.
     */
    private static final String TAG = "JsonUtils";

    /**
     * 获取JsonArray类型
     * @param o JsonObject
     * @param key Key
     * @return JsonArray | Null
     */
    @Nullable
    public static JsonArray getJsonArray(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // A missing key gives null through the cast, and a value that is not an array throws and
        // is caught, so callers only ever see an array or null.
        try {
            return o.getAsJsonArray(key);
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException ex) {
            return null;
        }
    }

    /**
     *
     * @param element 值
     * @return 字符串值，为空或解析异常时返回空字符串
     */
    @NonNull
    public static String getString(@Nullable JsonElement element) {
        if (element == null) {
            return "";
        }
        // Any value that cannot be read as one string, such as JSON null or an object, lands in
        // the catch. Callers therefore get "" and never null. A number comes back as its text,
        // e.g. 3 as "3".
        try {
            // A one-element array such as ["x"] reads as "x"; an array of any other size falls
            // into the catch.
            return element.getAsString();
        } catch (ClassCastException | IllegalStateException |
                 UnsupportedOperationException | IndexOutOfBoundsException ex) {
            return "";
        }
    }

    /**
     * 获取Double
     * @param o JsonObject
     * @param key Key
     * @return Double|null
     */
    @Nullable
    public static Double getDouble(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // A missing key and an explicit JSON null both end up as null here: the first because get
        // returns null, the second because getAsDouble throws on JsonNull.
        JsonElement element = o.get(key);
        return asDouble(element);
    }

    /**
     * 获取字符串值，如果字段不存在或解析异常，则返回空字符串
     * @param o JsonObject
     * @param key Key
     * @return 值或者空字符串
     */
    @NonNull
    public static String getStringValue(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return "";
        }

        // A missing key, JSON null or a non-string-like value all give "".
        JsonElement e = o.get(key);
        return GsonUtils.getString(e);
    }

    /**
     * 获取Int
     * @param o JsonObject
     * @param key key
     * @return Int | null
     */
    @Nullable
    public static Integer getInt(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // A missing key gives null from get; a JSON null makes getAsInt throw, which asInt also
        // turns into null.
        JsonElement element = o.get(key);
        return asInt(element);
    }

    /**
     * 获取JsonObject
     * @param o JsonObject
     * @param key key
     * @return JsonObject|null
     */
    @Nullable
    public static JsonObject getJsonObject(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // A value that exists but is not an object, such as an array, also yields null rather than
        // throwing.
        JsonElement element = o.get(key);
        return asJsonObject(element);
    }

    /**
     * 获取JsonArray某一项的字符串
     * @param jsonArray JsonArray
     * @param pos position
     * @return String
     */
    @NonNull
    public static String getStringAt(@Nullable JsonArray jsonArray, int pos) {
        if (jsonArray == null) {
            return "";
        }

        // Only a null array is guarded. pos must be within 0..size-1, because get throws before
        // getString's catch can apply.
        JsonElement e = jsonArray.get(pos);
        return GsonUtils.getString(e);
    }

    /**
     * 转换为JsonObject类型
     * @param e Element
     * @return JsonObject | null
     */
    @Nullable
    public static JsonObject asJsonObject(@Nullable JsonElement e) {
        if (e == null) {
            return null;
        }
        // Arrays, primitives and JSON null throw here and come back as null.
        try {
            return e.getAsJsonObject();
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException ex) {
            return null;
        }
    }

    /**
     * 获取Long
     * @param o JsonObject
     * @param key Key
     * @return Long|null
     */
    @Nullable
    public static Long getLong(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // Same null rules as getInt, applied through asLong.
        JsonElement element = o.get(key);
        return asLong(element);
    }

    /**
     * 转换为Double类型
     * @param e Element
     * @return Double | null
     */
    @Nullable
    public static Double asDouble(@Nullable JsonElement e) {
        if (e == null) {
            return null;
        }
        try {
            // A numeric string such as "1.5" parses to 1.5. A non-numeric string throws
            // NumberFormatException, which gives null.
            return e.getAsDouble();
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException ex) {
            return null;
        }
    }

    /**
     * 将JsonElement转换为String，Null用"null"表示
     * @param e Json Element
     * @return 字符串
     */
    public static String toDisplayString(JsonElement e) {
        // A Java null prints as "null"; a JsonNull element also prints as null, through its
        // toString.
        String str;
        if (e == null) {
            str = "null";
        }
        else {
            // The output is pretty-printed only when debug logging is on; otherwise it is the
            // compact JSON text.
            str = GsonUtils.prettyPrint(e.toString());
        }
        // When AutopilotLogger.debug is false, an element holding a=1 comes back compact, as
        // {"a":1}.
        return str;
    }

    /**
     * 转换为整数类型
     * @param e Element
     * @return Integer | null
     */
    @Nullable
    public static Integer asInt(@Nullable JsonElement e) {
        if (e == null) {
            return null;
        }
        try {
            // A fractional number is truncated, e.g. 2.9 gives 2. A string that is not an integer,
            // such as "2.9", gives null.
            return e.getAsInt();
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException ex) {
            return null;
        }
    }

    /**
     * 转换为长整数类型
     * @param e Element
     * @return Long | null
     */
    @Nullable
    public static Long asLong(@Nullable JsonElement e) {
        if (e == null) {
            return null;
        }
        try {
            // Same rules as asInt: numeric strings parse, non-numeric strings and non-primitives
            // give null.
            return e.getAsLong();
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException ex) {
            return null;
        }
    }

    /**
     * 将List<String>转换为JsonArray
     * @param list String List
     * @return JsonArray | null
     */
    @Nullable
    public static JsonArray toJsonArray(@Nullable List<String> list) {
        if (list == null) {
            return null;
        }

        // The result is a new array filled from the strings, so later changes to the list do not
        // reach it.
        JsonArray arr = new JsonArray();
        for (String s : list) {
            // A null entry becomes JSON null, so the array size always equals the list size.
            arr.add(s);
        }

        return arr;
    }

    /**
     * 字符串转换为JsonObject
     * @param str json string
     * @return JsonObject | null
     */
    @Nullable
    public static JsonObject parseJsonObject(String str) {
        // jo stays null unless both the parse and the object cast succeed.
        JsonObject jo = null;
        try {
            // Malformed text, a null string, or valid JSON that is not an object are all logged
            // and return null.
            jo = new JsonParser().parse(str).getAsJsonObject();
        }
        catch (Exception ex) {
            // Only the exception message is logged, not the input text.
            LogcatLogger.log(TAG, "ERR:" + ex.getMessage());
        }

        return jo;
    }

    /**
     * 构建地区信息
     * @param deviceInfo 基础信息
     * @return JsonObject
     */
    public static JsonObject buildRegionJson(UserInfo deviceInfo) {
        // For locale "en_US" and an empty SIM country, region holds only locale and the result is
        // {"region":{"locale":"en_US"}}.
        JsonObject location = new JsonObject();
        JsonObject region = new JsonObject();

        String locale = deviceInfo.getLocale();
        GsonUtils.addStringIfPresent(region, "locale", locale);
        String sim = deviceInfo.getSimCountry();
        GsonUtils.addStringIfPresent(region, "sim", sim);
        // An empty region is dropped, and the caller then omits "location" entirely.
        GsonUtils.addObjectIfPresent(location, "region", region);

        return location;
    }
    /**
     * 调试模式下格式化输出
     * @param str json字符串
     * @return 格式化后的字符串，非调试模式或解析失败时返回原字符串
     */
    public static String prettyPrint(String str) {
        // Formatting is skipped outside debug mode. Text that fails to parse is returned
        // unchanged.
        if (AutopilotLogger.debug == false) {
            return str;
        }

        try {
            // A new pretty-printing Gson is built on every debug-mode call; it indents nested
            // values, so {"a":1} becomes multi-line text.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            // JsonParser reads this text leniently, so loosely formed JSON such as unquoted keys
            // is reformatted rather than rejected.
            JsonElement je = jp.parse(str);
            return gson.toJson(je);
        }
        catch (Exception ex) {
        }

        return str;
    }

    /**
     * 转换为Boolean类型
     * @param e Element
     * @return Boolean | null
     */
    @Nullable
    public static Boolean asBoolean(@Nullable JsonElement e) {
        if (e == null) {
            return null;
        }
        try {
            // Strings other than "true" (any case) give false, not null. For example "yes" or "1"
            // read as false.
            return e.getAsBoolean();
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException ex) {
            return null;
        }
    }

    /**
     * 获取Boolean
     * @param o JsonObject
     * @param key Key
     * @return Boolean|null
     */
    @Nullable
    public static Boolean getBoolean(@Nullable JsonObject o, @NonNull String key) {
        if (o == null) {
            return null;
        }
        // A missing key gives null, and a JSON null also gives null because getAsBoolean throws on
        // JsonNull.
        JsonElement element = o.get(key);
        return asBoolean(element);
    }

    /**
     * 构建请求参数
     * @param ctx 应用上下文
     * @param occasion 采样信息
     * @param sdkUtils 自己封装的SDK工具类
     * @param deviceInfo 本地封装的基础数据
     * @param customAudience customAudience
     * @param newInitialUser newInitialUser
     * @return JSON请求体
     */
    public static JsonObject buildRequestBody(Context ctx, @NonNull CaseMatcher occasion, UserInfo sdkUtils, UserInfo deviceInfo, JsonObject customAudience, boolean newInitialUser) {
        // Top-level keys carry the code and SDK version from deviceInfo, the audience and
        // activation objects, timestamps, authorization data and, when enabled, attribution.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("autopilot_code", deviceInfo.getAutopilotCode());
        requestBody.addProperty("sdk_version", deviceInfo.getSdkVersion());
        // Request body for the config call. customAudience must be non-null; it is sent only when
        // it has at least one field.
        JsonObject deviceInfoJson = buildDeviceInfo(deviceInfo, sdkUtils.isNewInitialUser(newInitialUser));
        // The sampling fields are written into the audience object, not the top level, each only
        // when occasion returns a non-null value.
        Boolean isSampleUser = occasion.isSampleUser();
        if (isSampleUser != null) {
            deviceInfoJson.addProperty("is_sample_user", isSampleUser);
        }
        Double sampleRandom = occasion.getSampleRandom();
        if (sampleRandom != null) {
            deviceInfoJson.addProperty("sample_random", sampleRandom);
        }
        if (customAudience.size() > 0) {
            requestBody.add("custom_audience", customAudience);
            // The custom audience is also logged under its own tag whenever it is sent.
            LogcatLogger.log("Autopilot-CustomAudience", customAudience.toString());
        }
        // The device clock in epoch milliseconds goes out beside the offset that DeviceUtils
        // reports for this context.
        requestBody.addProperty("local_timestamp", System.currentTimeMillis());
        requestBody.addProperty("local_ServerTime_Offset", DeviceUtils.getServerTimeOffset(ctx));

        // 用户授权相关数据：1为已授权，2为未授权，其余不上报
        int status = sdkUtils.getAuthorizationStatus();
        // isAuthorized stays null for any status other than 1 or 2; status 0, for example, sends
        // neither the flag nor any ID.
        Boolean isAuthorized = null;
        if (status == 1) {
            isAuthorized = true;
        }
        else if (status == 2) {
            isAuthorized = false;
        }

        // 已授权时才上报设备相关ID
        if (isAuthorized != null) {
            // The isAuthorized key is sent for status 1 or 2 and left out for any other status.
            requestBody.addProperty("isAuthorized", isAuthorized);
            if (isAuthorized) {
                // device_id is always added once authorized, as JSON null if absent. The two IDs
                // below are skipped when null or empty.
                requestBody.addProperty("device_id", deviceInfo.getDeviceId());
                GsonUtils.addStringIfPresent(requestBody, "customer_user_id", sdkUtils.getCustomerUserId());
                GsonUtils.addStringIfPresent(requestBody, "advertising_id", deviceInfo.getAdvertisingId());
            }
        }

        // 归因数据
        if (RequestHelper.isAttributionEnabled()) {
            JsonObject attribution = new JsonObject();
            attribution.addProperty("sdk", true);
            AutopilotPublisherData data = deviceInfo.getPublisherData();
            // The attribution object is always sent when enabled. "complete" only tells whether
            // publisher data was available.
            boolean complete = data != null;
            attribution.addProperty("complete", complete);
            requestBody.add("attribution", attribution);

            // These fields go into the audience object, not into attribution, and empty values are
            // skipped.
            if (data != null) {
                // media source, download channel
                GsonUtils.addStringIfPresent(deviceInfoJson, "download_channel", data.getStore());
                GsonUtils.addStringIfPresent(deviceInfoJson, "media_source", data.getMedia());
                // The key names differ from the getters: af_siteid receives getChannel and
                // af_message receives getCustom.
                GsonUtils.addStringIfPresent(deviceInfoJson, "af_siteid", data.getChannel());
                GsonUtils.addStringIfPresent(deviceInfoJson, "agency", data.getAgency());
                GsonUtils.addStringIfPresent(deviceInfoJson, "af_message", data.getCustom());
            }
        }

        // audience receives deviceInfoJson together with the sampling and attribution fields
        // written into it above.
        requestBody.add("audience", deviceInfoJson);
        requestBody.add("audience_extended", buildActivationJson(deviceInfo));
        // appendExtras runs on the finished body, after every other key is in place.
        RequestHelper.appendExtras(ctx, requestBody);

        return requestBody;
    }

    /**
     * 字符串值检查，为一些无效的数据返回空字符串，包括Null,Others,Unknown,None
     * @param s 待检查字符串
     * @return 有效则返回原始字符串，无效则返回空字符串
     */
    public static String sanitizeValue(String s) {
        // Null and "" both return "" before any lowercasing, so toLowerCase never sees null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        // The commas on both sides make only whole values match, case-insensitively. "Unknown"
        // becomes ",unknown," and is dropped, while "unknownX" is kept.
        String skip = ",null,others,unknown,none,";
        // For s = "None", comp is ",none," and matches; for "non", comp is ",non,", which the list
        // does not contain, so "non" is kept.
        String comp = "," + s.toLowerCase() + ",";
        if (skip.contains(comp)) {
            return "";
        }

        return s;
    }

    /**
     * 构建激活数据
     * @param sdkUtils 基础信息
     * @return JsonObject
     */
    public static JsonObject buildActivationJson(UserInfo sdkUtils) {
        JsonObject activation = new JsonObject();
        Boolean oldUser = sdkUtils.isOldUser();
        // The activation day is sent only for a confirmed old user. A null or false result leaves
        // an empty object, which is still added as audience_extended.
        if (oldUser != null && oldUser) {
            activation.addProperty("total_app_activation_day", sdkUtils.getActivationDays());
        }
        return activation;
    }

    /**
     * 构建设备信息
     * @param sdkUtils 自己封装的SDK工具类
     * @return JsonObject
     */
    @NonNull
    public static JsonObject buildDeviceInfo(UserInfo sdkUtils, boolean newInitialUser) {
        // os
        JsonObject json = new JsonObject();
        // new_initial_user comes first and is always present, holding whatever flag the caller
        // computed.
        json.addProperty("new_initial_user", newInitialUser);
        String bundle = sdkUtils.getBundleId();
        // Plain addProperty writes a null string as JSON null, so these keys are always present.
        // install_app_version is omitted when empty instead.
        json.addProperty("bundle_id", bundle);
        String osVersion = sdkUtils.getOsVersion();
        json.addProperty("os_version", osVersion);
        String appVersion = sdkUtils.getAppVersion();
        json.addProperty("app_version", appVersion);
        String installVersion = sdkUtils.getInstallAppVersion();
        GsonUtils.addStringIfPresent(json, "install_app_version", installVersion);
        // location
        JsonObject location = buildRegionJson(sdkUtils);
        // location is left out when buildRegionJson found neither a locale nor a SIM country.
        GsonUtils.addObjectIfPresent(json, "location", location);
        // The offset is sent as a JSON number, not a string.
        long offset = sdkUtils.getTimeZoneOffset();
        json.addProperty("time_zone", offset);
        String platform = sdkUtils.getPlatform();
        json.addProperty("platform", platform);
        String deviceType = sdkUtils.getDeviceType();
        json.addProperty("device_type", deviceType);
        String deviceBrand = sdkUtils.getDeviceBrand();
        json.addProperty("device_brand", deviceBrand);
        String deviceModel = sdkUtils.getDeviceModel();
        json.addProperty("device_model", deviceModel);
        String language = sdkUtils.getLanguage();
        json.addProperty("__language", language);

        Boolean isUpgrade = sdkUtils.isUpgradeFromAppWithoutAutopilot();
        // The upgrade flag is only ever sent as true. It is absent rather than false in every
        // other case.
        if (isUpgrade != null && isUpgrade) {
            json.addProperty("is_upgrade_from_app_version_without_autopilot", true);
        }

        JsonObject appEventJson = sdkUtils.getAppEvents();
        // app_event is omitted when events are null or empty.
        if ((appEventJson != null) && (appEventJson.size() > 0)) {
            json.add("app_event", appEventJson);
        }

        return json;
    }

    public static void addStringIfPresent(JsonObject o, String key, String value) {
        // null and "" are treated alike and skipped. Whitespace-only values are still added.
        if (TextUtils.isEmpty(value) != true) {
            o.addProperty(key, value);
        }
    }

    /**
     * Only the top-level size is checked, so an object that holds just an empty nested object is
     * still added.
     */
    public static void addObjectIfPresent(JsonObject root, String key, JsonObject value) {
        if (value != null && value.size() > 0) {
            root.add(key, value);
        }
    }



    /**
     * 读入Json文件
     * @param path 文件路径
     * @return JsonObject
     */
    @NonNull
    public static JsonObject readJsonFile(String path) {
        // Never returns null. An empty path, a missing file or a parse failure all give an empty
        // object.
        JsonObject json = new JsonObject();
        // An empty path returns before any stream opens, so nothing is logged.
        if (TextUtils.isEmpty(path)) {
            return json;
        }

        InputStream istream = null;
        try {
            istream = new FileInputStream(path);
            // readJson already closes the stream through its reader, so the close in finally runs
            // on a closed stream, which FileInputStream allows.
            json = readJson(istream);
        }
        catch (Exception ex) {
            // Open errors are logged with the message only, and json keeps its empty default.
            LogcatLogger.log(TAG, "err:" + ex.getMessage());
        }
        finally {
            try {
                if (istream != null) {
                    istream.close();
                }
            } catch (Exception ignored) {
            }
        }

        return json;
    }

    /**
     * 读入Json Asset
     * @param ctx Context
     * @param file 文件名
     * @return JsonObject
     */
    public static JsonObject readJsonAsset(Context ctx, String file) {
        // Never returns null. Open or parse failures, including a null ctx, are logged and give an
        // empty object.
        JsonObject json = new JsonObject();

        // An empty asset name returns the empty object without touching ctx.
        if (TextUtils.isEmpty(file)) {
            return json;
        }

        InputStream istream = null;
        try {
            // The name is a path inside the app's assets, opened through the context's
            // AssetManager.
            istream = ctx.getAssets().open(file);
            json = readJson(istream);
        }
        catch (Exception ex) {
            LogcatLogger.log(TAG, "err:" + ex.getMessage());
        }
        finally {
            try {
                if (istream != null) {
                    istream.close();
                }
            }
            catch (Exception ex) {
            }
        }

        return json;
    }

    public static JsonObject readJson(InputStream istream) {
        // Starts as an empty object so that every failure path still returns non-null.
        JsonObject json = new JsonObject();
        JsonReader reader = null;
        try {
            // StandardCharsets exists only from API 19, so older devices name the charset by
            // string.
            if (Build.VERSION.SDK_INT >= 19) {
                // Both branches build the same UTF-8 reader; only the way the charset is named
                // differs.
                InputStreamReader inputStreamReader = new InputStreamReader(istream, StandardCharsets.UTF_8);
                reader = new JsonReader(inputStreamReader);
            }
            else {
                InputStreamReader inputStreamReader = new InputStreamReader(istream, "UTF8");
                reader = new JsonReader(inputStreamReader);
            }

            // An empty stream parses to JsonNull, which fails the object cast and leaves the empty
            // object as the result.
            JsonParser parser = new JsonParser();
            // A top-level array or other non-object fails this cast. The error is logged and the
            // empty object is returned.
            json =  (JsonObject)parser.parse(reader);
        }
        catch (Exception ex) {
            LogcatLogger.log(TAG, "ERR:" + ex.getMessage());
        }
        finally {
            try {
                if (reader != null) {
                    // Closing the JsonReader also closes the wrapped InputStreamReader and the
                    // caller's stream.
                    reader.close();
                }
            }
            catch (Exception exex) {
            }
        }

        return json;
    }

    /**
     * 判断一个json对象是否为空
     * @param json 待检查对象
     * @return 为null或没有字段时返回true
     */
    public static boolean isEmptyObject(JsonObject json) {
        boolean empty = false;
        // A size is never negative, so <= 0 works as an emptiness test; null and {} both give
        // true.
        if (json == null || json.size() <= 0) {
            empty = true;
        }
        return empty;
    }
}
