/*
 * Holds two flags as 0/1 integers and copies them through a Parcel in a fixed order. The
 * description string lists both fields in insertion order.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopicStatusImpl implements Parcelable {
    public final int hasGotVariation;
    public final int isRemoteConfig;

    // An instance is built once during class initialization and not kept.
    static {
        new TopicStatusImpl(false, true);
    }

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig) {
        // Booleans are kept as 1 or 0 so that writeToParcel can write them straight out as ints.
        this.hasGotVariation = hasGotVariation ? 1 : 0;
        this.isRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    @Override
    public String toString() {
        Map<String, Object> descriptionMap = new LinkedHashMap<String, Object>();

        // LinkedHashMap keeps insertion order, so the output is always in the form
        // {hasGotVariation=.., isRemoteConfig=..}.
        descriptionMap.put("hasGotVariation", hasGotVariation);
        descriptionMap.put("isRemoteConfig", isRemoteConfig);

        return descriptionMap.toString();
    }

    public TopicStatusImpl(Parcel source) {
        // The read order must match writeToParcel; swapping these two lines would swap the flags
        // after a round trip.
        this.hasGotVariation = source.readInt();
        this.isRemoteConfig = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasGotVariation);
        dest.writeInt(isRemoteConfig);
    }

    public static final Parcelable.Creator<TopicStatusImpl> CREATOR = new Parcelable.Creator<TopicStatusImpl>() {
        @Override
        public TopicStatusImpl createFromParcel(Parcel source) {
            return new TopicStatusImpl(source);
        }

        @Override
        public TopicStatusImpl[] newArray(int size) {
            return new TopicStatusImpl[size];
        }
    };
}
