package net.vallara.autopilot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's install attribution: store, media source, channel, agency and a custom value.
 * Getters and the builder's setters share names: auX store, AUx media, Aux channel, aux agency,
 * aUx custom; the builder's aux() builds.
 */
public class AutopilotPublisherData implements Parcelable {
    public String store;
    public String media;
    public String channel;
    public String agency;
    public String custom;

    public AutopilotPublisherData() {
    }

    public String auX() {
        return store;
    }

    public String AUx() {
        return media;
    }

    public String Aux() {
        return channel;
    }

    public String aux() {
        return agency;
    }

    public String aUx() {
        return custom;
    }

    public AutopilotPublisherData(Parcel in) {
        store = in.readString();
        media = in.readString();
        channel = in.readString();
        agency = in.readString();
        custom = in.readString();
    }

    @Override
    public int describeContents() {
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

    public static final Creator<AutopilotPublisherData> CREATOR = new Creator<AutopilotPublisherData>() {
        @Override
        public AutopilotPublisherData createFromParcel(Parcel in) {
            return new AutopilotPublisherData(in);
        }

        @Override
        public AutopilotPublisherData[] newArray(int size) {
            return new AutopilotPublisherData[size];
        }
    };

    public static class Aux {
        public final AutopilotPublisherData data = new AutopilotPublisherData();

        public Aux auX(String store) {
            data.store = store;
            return this;
        }

        public Aux AUx(String media) {
            data.media = media;
            return this;
        }

        public Aux Aux(String channel) {
            data.channel = channel;
            return this;
        }

        public Aux aux(String agency) {
            data.agency = agency;
            return this;
        }

        public Aux aUx(String custom) {
            data.custom = custom;
            return this;
        }

        public AutopilotPublisherData aux() {
            return data;
        }
    }
}
