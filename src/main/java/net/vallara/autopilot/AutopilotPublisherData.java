/*
 * Holds five nullable strings, set through Builder and carried across processes as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, since a parcel stores
 * values by position, not by name.
 */
package net.vallara.autopilot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's install attribution: store, media source, channel, agency and a custom value.
 */
public class AutopilotPublisherData implements Parcelable {
    public String store;
    public String media;
    public String channel;
    public String agency;
    public String custom;

    /**
     * Used by Builder; all fields start null.
     */
    public AutopilotPublisherData() {
    }

    public String getStore() {
        return store;
    }

    public String getMedia() {
        return media;
    }

    public String getChannel() {
        return channel;
    }

    public String getAgency() {
        return agency;
    }

    public String getCustom() {
        return custom;
    }

    public AutopilotPublisherData(Parcel in) {
        // Reads in the order writeToParcel writes: store, media, channel, agency, custom. Changing
        // one order without the other mixes up the fields.
        store = in.readString();
        media = in.readString();
        channel = in.readString();
        agency = in.readString();
        custom = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 says the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store);
        dest.writeString(media);
        dest.writeString(channel);
        dest.writeString(agency);
        dest.writeString(custom);
    }

    /**
     * Parcel looks up this static CREATOR field by name to rebuild the object.
     */
    public static final Creator<AutopilotPublisherData> CREATOR = new Creator<AutopilotPublisherData>() {
        @Override
        public AutopilotPublisherData createFromParcel(Parcel in) {
            return new AutopilotPublisherData(in);
        }

        @Override
        public AutopilotPublisherData[] newArray(int size) {
            // Gives a typed array of nulls when Parcel reads an array of these objects.
            return new AutopilotPublisherData[size];
        }
    };

    public static class Builder {
        /**
         * Each builder wraps one instance and build returns that same object, so setters called
         * after build still change it.
         */
        public final AutopilotPublisherData data = new AutopilotPublisherData();

        public Builder setStore(String store) {
            data.store = store;
            return this;
        }

        public Builder setMedia(String media) {
            data.media = media;
            return this;
        }

        public Builder setChannel(String channel) {
            data.channel = channel;
            return this;
        }

        public Builder setAgency(String agency) {
            data.agency = agency;
            return this;
        }

        public Builder setCustom(String custom) {
            data.custom = custom;
            return this;
        }

        public AutopilotPublisherData build() {
            return data;
        }
    }
}
