/*
 * Holds one topic's variations and display rule. It decides whether seeing the topic should be
 * recorded and logged, and it resolves variation values and resources from the variations JSON.
 * updateRecord chains shouldRecord, which may save a Parameter in the ParamStore, into
 * trackVariation, which may log an event carrying the variation field. getVariation tries "langs",
 * then "language", then a "values" array element's "value", then the object's own "value", and
 * finally the caller's default. Every read result is logged through logValue.
 */
package net.vallara.autopilot.core.serviceManager.service.topicConfigService;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannotix.ads.TopicType;
import com.lannotix.ads.LogcatLogger;
import com.lannotix.ads.DebugChecker;
import com.lannotix.ads.Parameter;
import com.lannotix.ads.ParamStore;
import com.lannotix.ads.AutopilotLogger;
import com.lannotix.ads.TopicVariation;
import com.lannotix.ads.Autopilot;
import com.lannotix.ads.GsonUtils;
import com.lannotix.ads.Topic;

import net.vallara.autopilot.core.resource.Resource;

public final class TopicConfig implements Parcelable {
    public final String topicId;
    public final String topicName;
    public final boolean isExclusive;
    public final JsonObject variations;
    public final TopicType displayRule;
    /**
     * The only mutable field. It is sent in the topic event and carried through the Parcel, and it
     * stays null until setVariation is called.
     */
    public String variation;

    public void setVariation(String var) {
        this.variation = var;
    }

    public TopicConfig(@NonNull TopicVariation topicVariation, @NonNull Topic topic) {
        topicId = topicVariation.getTopicId();
        topicName = topicVariation.getTopicName();
        isExclusive = topicVariation.isExclusive();
        variations = topicVariation.getVariations();
        displayRule = topic.getDisplayRule();
    }

    public void updateRecord(@NonNull Context context, @NonNull ParamStore paramStore) {
        Parameter parameter = new Parameter(topicId, topicName, isExclusive);
        // shouldRecord must run first. It both saves the parameter and reports the change that
        // trackVariation needs for the LIFE_TIME and ONE_DAY strategies.
        boolean shouldRecord = shouldRecord(paramStore, parameter);
        trackVariation(context, parameter, shouldRecord);
    }


    public final boolean shouldRecord(@NonNull ParamStore paramStore, Parameter parameter) {
        Parameter stored = paramStore.find(parameter.getTopicId());

        // An exclusive topic that already has any stored record is never recorded again, and
        // nothing is saved.
        if (parameter.isExclusive() && stored != null)
            return false;

        boolean isChanged = false;
        switch (displayRule.getStrategy()) {
            default:
                isChanged = false;
                break;
            case LIFE_TIME:
            case ONE_DAY:
            case ONE_TIME:
            case RTOT_POPUP:
                // For these strategies a change means no stored record, or a stored topic name
                // different from this one. Every other strategy never records.
                isChanged = stored == null || !TextUtils.equals(parameter.getTopicName(), stored.getTopicName());
                break;
        }

        if (isChanged) {
            // Because the save happens here, a second call with the same name finds the stored
            // record and returns false.
            paramStore.save(parameter);
        }

        return isChanged;
    }


    public final void trackVariation(Context context, Parameter parameter, boolean change) {
        boolean sendString = false;
        // ONE_TIME logs on every call, LIFE_TIME and ONE_DAY log only on a reported change,
        // RTOT_POPUP returns without logging, and every other strategy never logs.
        switch (displayRule.getStrategy()) {
            default:
                sendString = false;
                break;
            case ONE_TIME:
                sendString = true;
                break;
            case LIFE_TIME:
            case ONE_DAY:
                sendString = change;
                break;
            case RTOT_POPUP:
                return;
        }

        // An empty topic name suppresses the event even when sendString is true.
        if (sendString && !TextUtils.isEmpty(parameter.getTopicName())) {
            Autopilot.getInstance().logTestTopicEvent(context, parameter.getTopicId(), variation);
        }

    }

    @Nullable
    public final JsonObject getVariationObject(String variationName) {
        return GsonUtils.getJsonObject(variations, variationName);
    }

    public String getVariation(@NonNull  Context context,@NonNull String variationName, @Nullable String defaultValue) {
        JsonObject variationObj = getVariationObject(variationName);
        if (variationObj == null) {
            // A missing variation is reported to the Autopilot log before the default is returned.
            logVariationNotFound(context, topicId, variationName);
            return defaultValue;
        }

        //Deal lang
        String value = null;
        // "langs" takes precedence over "language". An empty result from either falls through to
        // the "values" and "value" lookup below.
        if (variationObj.has("langs")) {
            value = getLangsValue(variationObj, DebugChecker.getLanguage());
        } else if (variationObj.has("language")) {
            value = getLanguageValue(variationObj, DebugChecker.getLanguage());
        }
        if (!TextUtils.isEmpty(value)) {
            return logValue(topicId, variationName, value);
        }

        //no hit
        JsonArray valuesArr = GsonUtils.getJsonArray(variationObj, "values");
        if (valuesArr != null && valuesArr.size() > 0) {
            // The chosen array element replaces the variation object, so "value" is read from that
            // element. An empty array leaves the variation object itself.
            variationObj = GsonUtils.asJsonObject(valuesArr.get(pickIndex(getStrategy(variationObj), valuesArr.size())));
        }
        String variation = GsonUtils.getStringValue(variationObj, "value");

        // An empty or missing "value" returns defaultValue. Both outcomes pass through logValue.
        return TextUtils.isEmpty(variation) ? logValue(topicId, variationName, defaultValue) : logValue(topicId, variationName, variation);
    }

    public Resource getResource(Context context, @NonNull String variationName) {
        JsonObject variationObj = getVariationObject(variationName);
        if (variationObj == null) {
            return null;
        }

        JsonArray valuesArr = GsonUtils.getJsonArray(variationObj, "values");
        // An empty array is not skipped here. pickIndex then yields 0, and the index < size check
        // keeps the variation object itself.
        if (valuesArr != null) {
            int index = pickIndex(getStrategy(variationObj), valuesArr.size());
            if (index < valuesArr.size()) {
                variationObj = GsonUtils.asJsonObject(valuesArr.get(index));
            }
        }

        // The topic id is the subdirectory for remote files, so each topic's downloads sit in
        // their own folder.
        Resource resource = Resource.createFromJson(context, this.topicId, variationObj);
        return logValue(topicId, variationName, resource);
    }

    // Log variation not found.
    public static void logVariationNotFound(Context context,String topicID, String varName) {
        AutopilotLogger.log(context, "getVariation error: variation '" + varName + "' is not found in topic '" + topicID + "'.");
    }

    /**
     * Picks a value for the language from the "langs" arrays. A missing or empty array gives "".
     */
    @NonNull
    public final String getLangsValue(JsonObject variationObj, String pLang) {
        // Looks up variationObj.langs[pLang] as an array. A missing "langs" object or language key
        // gives null and falls to "".
        JsonArray langValues = GsonUtils.getJsonArray(GsonUtils.getJsonObject(variationObj, "langs"), pLang);
        if (langValues != null && langValues.size() > 0) {
            // The strategy comes from the variation object, not from the language array.
            String strategy = getStrategy(variationObj);
            int index = pickIndex(strategy, langValues.size());
            JsonElement jsonElement = langValues.get(index);
            return GsonUtils.getString(jsonElement);
        }
        return "";
    }

    /**
     * Reads the value for the language from the "language" object.
     */
    @NonNull
    public final String getLanguageValue(JsonObject variationObj, String pLang) {
        JsonObject languageObj = GsonUtils.getJsonObject(variationObj, "language");
        if (languageObj != null) {
            // Reads variationObj.language[pLang] directly as a string, with no strategy or array
            // handling.
            return GsonUtils.getStringValue(languageObj, pLang);
        }
        return "";
    }

    public final String getStrategy(JsonObject variationObj) {
        return GsonUtils.getStringValue(variationObj, "strategy");
    }

    /**
     * get Index
     */
    public final int pickIndex(String strategy,int len) {
        int resIndex = 0;

        // "sole" and any unknown strategy give 0. "random" gives floor(Math.random() * len), for
        // example len 3 with 0.7 gives 2, so the result stays in 0..len-1. When len is 0, both
        // give 0.
        switch (strategy) {
            case "sole":
            default:
                resIndex = 0;
                break;
            case "random":
                double pickIndex = Math.random();
                resIndex = (int) (pickIndex * len);
                break;
        }
        return resIndex;
    }

    /**
     * Returns its argument unchanged so that callers can log and return in one expression.
     */
    public static <T> T logValue(String topicID, String varName, @Nullable T var) {
        LogcatLogger.log("Autopilot-Variation", "topicID = '"+ topicID +"', variationName = '"+ varName +"', value = '" + var + "'");
        return var;
    }

    //
    //  Parcelable
    //
    public TopicConfig(Parcel in) {
        // The read order matches writeToParcel. variations and displayRule are rebuilt from their
        // string forms.
        topicId = in.readString();
        topicName = in.readString();
        isExclusive = in.readInt() == 1;
        variations = GsonUtils.parseJsonObject(in.readString());
        displayRule = TopicType.deserialize(in.readString());
        variation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(topicName);
        // The boolean is written as 1 or 0, and only 1 reads back as true.
        dest.writeInt(isExclusive ? 1 : 0);
        dest.writeString(variations.toString());
        dest.writeString(displayRule.serialize());
        dest.writeString(variation);
    }

    public static final Parcelable.Creator<TopicConfig> CREATOR = new Parcelable.Creator<TopicConfig>() {
        @Override
        public TopicConfig createFromParcel(Parcel in) {
            return new TopicConfig(in);
        }

        @Override
        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };
}
